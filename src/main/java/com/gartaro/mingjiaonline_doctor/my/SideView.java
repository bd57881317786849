/*
 * Adds no behaviour of its own: both constructors pass straight to TianJiaHuanZheLetterIndexView,
 * so all drawing and touch handling come from that parent view.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.util.AttributeSet;

import com.gartaro.mingjiaonline_doctor.mypatient.view.TianJiaHuanZheLetterIndexView;

/**
 * 患者列表右侧的字母索引条，触摸字母时回调 OnTouchingLetterChangedListener
 */
public class SideView extends TianJiaHuanZheLetterIndexView {

    public SideView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from a layout, which supplies the attribute set.
     */
    public SideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
