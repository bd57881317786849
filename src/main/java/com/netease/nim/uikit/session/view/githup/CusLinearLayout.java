/*
 * A horizontal row that measures its second child first, then measures the first child in the
 * width the second leaves free. It sizes itself to the sum of their widths and the smaller of
 * their heights, and it requires at least two children.
 */
package com.netease.nim.uikit.session.view.githup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CusLinearLayout extends LinearLayout {
    public CusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(getChildAt(1),widthMeasureSpec,0,heightMeasureSpec,0);
        measureChildWithMargins(getChildAt(0),widthMeasureSpec, getChildAt(1).getMeasuredWidth(),heightMeasureSpec,0);
        setMeasuredDimension(getChildAt(0).getMeasuredWidth()+getChildAt(1).getMeasuredWidth(), Math.min(getChildAt(0).getMeasuredHeight(),getChildAt(1).getMeasuredHeight()));
    }
}
