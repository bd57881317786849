/*
 * ViewPager with swiping turned off: scrollble is always false, so it never intercepts touches
 * from its pages and consumes the ones it gets without paging.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipeViewPager extends ViewPager {

    private boolean scrollble = false;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollble) {
            // Returning true swallows the event so it does not travel up to the parent.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollble) {
            return false;
        }else
         return super.onInterceptTouchEvent(event);
    }

}
