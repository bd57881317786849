/*
 * Shifts the horizontal translation of its child at index 2 when the layout's width changes, so an
 * already moved indicator is adjusted by the width difference.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CusConstraintLayout extends ConstraintLayout {
    public CusConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        View indicator = getChildAt(2);
        // Skips the first sizing (oldw 0) and an untranslated indicator, and assumes a child
        // exists at index 2. For example, old width 1000, new width 800 and translation 500 give a
        // change of -200 and a new translation of 700.
        if (oldw != w && oldw > 0 && indicator.getTranslationX() != 0) {
            int wChange = w - oldw;
            if (Math.abs(indicator.getTranslationX()) >= Math.abs(wChange))
                indicator.setTranslationX(indicator.getTranslationX() - wChange);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
