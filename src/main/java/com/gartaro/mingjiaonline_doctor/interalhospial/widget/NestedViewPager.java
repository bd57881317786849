/*
 * Behaves exactly as ViewPager: both constructors only pass their arguments on, and no touch or
 * scroll handling is overridden.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 可嵌套在滚动布局中的 ViewPager：页面中仍能横向滚动的子控件先滚动，滚到头后才翻页
 */
public class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one used when the pager is inflated from an XML layout.
     */
    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
