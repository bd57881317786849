/*
 * A RecyclerView that never starts a fling: fling returns false to report that no fling was done,
 * so scrolling stops when the finger lifts.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 不惯性滑动的 RecyclerView：手指离开后立即停下
 */
public class NewRecyclerViewNoFling extends RecyclerView {

    public NewRecyclerViewNoFling(Context context) {
        super(context);
    }

    public NewRecyclerViewNoFling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
