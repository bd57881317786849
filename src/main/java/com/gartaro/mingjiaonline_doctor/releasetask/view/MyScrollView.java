/*
 * Lets the content decide the height up to a 110dp cap; taller content scrolls inside it.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 已选医生标签区：高度随内容，最多 110dp，超出后可滚动
 */
public class MyScrollView extends ScrollView {

    private final int mMaxHeight;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 110dp in pixels, truncated: a density of 3 gives 330px.
        mMaxHeight = (int) (110 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced entirely by AT_MOST mMaxHeight, so the view wraps
        // shorter content and stops at the cap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
    }
}
