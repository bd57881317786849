/*
 * A ViewPager whose touch interception swallows IllegalArgumentException from the superclass and
 * reports the event as not intercepted, so the gesture carries on to the child instead of
 * throwing.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片浏览用的 ViewPager：图片缩放的多指手势偶尔抛出的 IllegalArgumentException 在此忽略
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
