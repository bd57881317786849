// Stand-in for UIWidget (com.aries.ui): a row of tab titles for a ViewPager, with a line under the current one.
package com.aries.ui.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends LinearLayout {
    private final Delegate delegate = new Delegate();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public Delegate getDelegate() {
        return delegate;
    }

    /** One tab per title; a tap turns the pager, and the pager moves the selection. */
    public void setViewPager(ViewPager vp, String[] titles) {
        viewPager = vp;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) delegate.tabPadding, 0, (int) delegate.tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            addView(tab, delegate.tabSpaceEqual ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1) : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(vp.getCurrentItem());
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? delegate.textSelectColor : delegate.textUnselectColor);
            tab.getPaint().setFakeBoldText(delegate.textBold == 2 || (delegate.textBold == 1 && i == position));
            tab.invalidate();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(current);
        if (tab == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float width = delegate.indicatorWidth > 0 ? delegate.indicatorWidth : tab.getWidth() - 2 * delegate.tabPadding;
        // The indicator height is fixed here at 2 dp. In this stub it cannot be changed, unlike
        // the real tab layout, where indicator height is a setting of its own.
        float height = 2 * density;
        float left = tab.getLeft() + (tab.getWidth() - width) / 2;
        float bottom = getHeight() - delegate.indicatorMarginBottom;
        // The indicator takes the selected text colour in this stub. The real tab layout has a
        // separate indicator colour.
        paint.setColor(delegate.textSelectColor);
        canvas.drawRoundRect(new RectF(left, bottom - height, left + width, bottom), delegate.indicatorCornerRadius,
                delegate.indicatorCornerRadius, paint);
    }

    /** The tabs' look. */
    public class Delegate {
        float indicatorWidth;
        float indicatorCornerRadius;
        float indicatorMarginBottom;
        float tabPadding;
        boolean tabSpaceEqual;
        int textBold;
        int textSelectColor = Color.rgb(0, 206, 204);
        int textUnselectColor = Color.GRAY;

        public Delegate setIndicatorWidth(float width) {
            indicatorWidth = width;
            invalidate();
            return this;
        }

        public Delegate setIndicatorCornerRadius(float radius) {
            indicatorCornerRadius = radius;
            invalidate();
            return this;
        }

        public Delegate setIndicatorMarginBottom(float margin) {
            indicatorMarginBottom = margin;
            invalidate();
            return this;
        }

        public Delegate setTabSpaceEqual(boolean equal) {
            tabSpaceEqual = equal;
            return this;
        }

        public Delegate setTabPadding(float padding) {
            tabPadding = padding;
            return this;
        }

        /** 0 none, 1 the selected tab, 2 every tab. */
        public Delegate setTextBold(int bold) {
            textBold = bold;
            select(current);
            return this;
        }

        public Delegate setTextSelectColor(int color) {
            textSelectColor = color;
            select(current);
            return this;
        }
    }
}
