/*
 * Turns single taps on RecyclerView rows into onItemClick calls with the adapter, the tapped row's
 * view and its adapter position. Every touch event goes to a GestureDetector, and a tap is matched
 * to a row by its coordinates.
 */
package com.netease.nim.uikit.common.ui.recyclerview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 条目点击：点按某个条目时回调 onItemClick(适配器, 条目视图, 位置)
 */
public abstract class OnItemClickListener<T> extends RecyclerView.SimpleOnItemTouchListener {
    private GestureDetector gestureDetector;

    public abstract void onItemClick(T adapter, View view, int position);

    @Override
    @SuppressWarnings("unchecked")
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        // The detector is created on the first touch and keeps the rv captured then, so one
        // instance should serve one RecyclerView.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = rv.findChildViewUnder(event.getX(), event.getY());
                    // A tap on empty space, or on a row without a settled position (such as one
                    // being removed), gives NO_POSITION and is dropped.
                    int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick((T) rv.getAdapter(), child, position);
                    }
                    return true;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Never intercepts, so rows and their children still get the touch and handle their own
        // clicks.
        return false;
    }
}
