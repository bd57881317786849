/*
 * Vertical scroll view that caps its height at three rows of its inner layout, using the first row
 * as the size of each row. It also stops its parents from taking its touch gestures.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class HuanZheScrollView extends ScrollView {

    public HuanZheScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup viewGroup = (ViewGroup) getChildAt(0);
        if (viewGroup.getChildCount() <= 0)
            return;
        View childItem = viewGroup.getChildAt(0);
        // Assumes the first row has margin layout params. Its top margin is counted both above and
        // below each row.
        int margin = ((MarginLayoutParams) childItem.getLayoutParams()).topMargin;
        int sHeight = margin * 2 + childItem.getMeasuredHeight();
        int vHeight = viewGroup.getMeasuredHeight();

        // Limit the visible height to three rows
        int targetHeight = sHeight * 3 - margin;
        // Example: a top margin of 10 and a row height of 80 give 100 per row and a cap of 290.
        // Content measuring 400 is clamped to 290; content of 250 keeps its own height.
        if (vHeight > targetHeight) {
            setMeasuredDimension(getMeasuredWidth(), targetHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs on each intercept check, so an outer scrolling parent leaves the gesture to this
        // view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
