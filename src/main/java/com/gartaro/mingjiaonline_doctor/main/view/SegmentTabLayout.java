/*
 * Builds a row of equal-width text tabs from an array of titles inside a rounded outlined frame
 * and paints the selected tab filled. A click on a tab that is not current calls setCurrentTab and
 * then onTabSelect. A click on the current tab only calls onTabReselect. Calling setCurrentTab
 * directly only repaints and fires no callback.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.main.listener.OnTabSelectListener;

/**
 * 分段标签：setTabData 生成等宽标签，选中项填充主题色；点击时回调 onTabSelect，点已选中项回调 onTabReselect
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int COLOR = 0xFF00CECC;
    /**
     * Index of the selected tab. It survives setTabData and is clamped there to the new tab count.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float dp = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        // 1dp border and 4dp corners in the accent colour.
        bg.setStroke((int) dp, COLOR);
        bg.setCornerRadius(4 * dp);
        setBackground(bg);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> {
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection while it still fits, otherwise selects the last tab. Selection 3
        // with two new titles becomes 1. An empty array gives 0, with no tabs to paint.
        setCurrentTab(Math.min(mCurrentTab, Math.max(0, titles.length - 1)));
    }

    public void setCurrentTab(int currentTab) {
        // Any index is stored; one outside the tabs leaves every tab unselected.
        mCurrentTab = currentTab;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setBackgroundColor(selected ? COLOR : Color.TRANSPARENT);
            tab.setTextColor(selected ? Color.WHITE : COLOR);
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }
}
