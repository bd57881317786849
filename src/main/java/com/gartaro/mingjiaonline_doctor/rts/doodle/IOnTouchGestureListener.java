package com.gartaro.mingjiaonline_doctor.rts.doodle;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 画板触摸手势回调：单指（点击、滚动、抛掷）与双指缩放
 */
public interface IOnTouchGestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScaleGestureDetectorApi27.OnScaleGestureListener {

    //所有手指抬起或取消
    void onUpOrCancel(MotionEvent e);
}
