/*
 * RecyclerView that tells a tap from a scroll and, on a tap, asks the hosting ChatroomActivity to
 * show its controls. A scroll listener sets a flag that each touch-down clears and each touch-up
 * checks. While a linked DoodleView is enabled, touch-downs right of its left edge are refused so
 * that gesture is not handled by this list. setmDoodleView has to be called before any touch
 * arrives.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.my.ChatroomActivity;
import com.gartaro.mingjiaonline_doctor.rts.doodle.DoodleView;

public class MyRecyclerView extends RecyclerView {
    private boolean scrolled;
    public void setmDoodleView(DoodleView mDoodleView) {
        this.mDoodleView = mDoodleView;
    }

    private DoodleView mDoodleView;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor attaches the listener; with the other constructors scrolled stays
        // false, so every touch-up counts as a tap.
        addOnScrollListener(new OnScrollListener());
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mDoodleView.isEnableView()) {
            if (ev.getX() > mDoodleView.getLeft()) {
                // Returning false on the down event declines the whole gesture, so the rest of it
                // is not delivered here.
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                scrolled = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!scrolled){
                    ((ChatroomActivity)getContext()).showControl();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private class OnScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolled = true;
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
