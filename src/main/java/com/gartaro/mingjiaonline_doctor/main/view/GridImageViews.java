/*
 * Lays out children in a grid of four equal square cells per row with a fixed gap, and sizes its
 * own height to fit the rows. onMeasure and onLayout both take the cell side from the width
 * through cellSize, so children are measured at the same size they are placed at.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 图片九宫格：子控件按每行 4 个、正方形排列，控件间隔 5dp
 */
public class GridImageViews extends ViewGroup {

    private static final int COLUMNS = 4;
    /**
     * Gap between cells in pixels: 5dp scaled by the screen density, so density 3 gives 15.
     */
    private final int mSpace;

    public GridImageViews(Context context) {
        this(context, null);
    }

    public GridImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = (int) (5 * context.getResources().getDisplayMetrics().density);
    }

    private int cellSize(int width) {
        // Width minus horizontal padding minus the three gaps, split four ways. With width 1000,
        // no padding and a gap of 15, (1000 - 45) / 4 = 238 by integer division.
        return (width - getPaddingLeft() - getPaddingRight() - mSpace * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = Math.max(0, cellSize(width));
        int count = getChildCount();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Ceiling division: 5 children give (5 + 3) / 4 = 2 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        // Gaps go only between rows, so two rows of 238 with a gap of 15 are 491 high. No children
        // means zero content height.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mSpace;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The column is the index mod 4 and the row is the index div 4. The sixth child (index
            // 5) sits in row 1, column 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mSpace);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mSpace);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
