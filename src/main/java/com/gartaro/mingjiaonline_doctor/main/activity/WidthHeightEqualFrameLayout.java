/*
 * Measures with the width spec in place of the height spec, so height is held to the same limit as
 * width; for example, an exact 300 px width also makes it 300 px tall.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 宽高相等的 framelayout
 */
public class WidthHeightEqualFrameLayout extends FrameLayout {
    public WidthHeightEqualFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
