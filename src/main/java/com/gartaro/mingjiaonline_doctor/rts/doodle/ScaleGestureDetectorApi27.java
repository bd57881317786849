package com.gartaro.mingjiaonline_doctor.rts.doodle;

import android.view.MotionEvent;

/**
 * 双指缩放识别，最小跨度和触发阈值可设置（系统ScaleGestureDetector不开放这两项）
 */
public class ScaleGestureDetectorApi27 {

    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetectorApi27 detector);

        boolean onScaleBegin(ScaleGestureDetectorApi27 detector);

        void onScaleEnd(ScaleGestureDetectorApi27 detector);
    }

    private final OnScaleGestureListener listener;
    private int minSpan;
    private int spanSlop;
    private float focusX;
    private float focusY;
    private float initialSpan;
    private float prevSpan;
    private float currSpan;
    private boolean inProgress;

    public ScaleGestureDetectorApi27(OnScaleGestureListener listener, int minSpan, int spanSlop) {
        this.listener = listener;
        this.minSpan = minSpan;
        this.spanSlop = spanSlop;
    }

    public void setMinSpan(int minSpan) {
        this.minSpan = minSpan;
    }

    public void setSpanSlop(int spanSlop) {
        this.spanSlop = spanSlop;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean ending = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2);
        if (ending || event.getPointerCount() < 2) {
            if (inProgress) {
                listener.onScaleEnd(this);
                inProgress = false;
            }
            initialSpan = 0;
            return true;
        }
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        focusX = sumX / count;
        focusY = sumY / count;
        float devSum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            devSum += Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
        }
        float span = devSum / count * 2;
        if (initialSpan == 0 || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            initialSpan = prevSpan = currSpan = span;
            return true;
        }
        currSpan = span;
        if (!inProgress && span >= minSpan && Math.abs(span - initialSpan) > spanSlop) {
            prevSpan = span;
            inProgress = listener.onScaleBegin(this);
            return true;
        }
        if (inProgress && action == MotionEvent.ACTION_MOVE && listener.onScale(this)) {
            prevSpan = currSpan;
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getScaleFactor() {
        return prevSpan > 0 ? currSpan / prevSpan : 1;
    }
}
