/*
 * Overlays one full-size white TextView on top of the layout's children to show a status hint. The
 * view is created on the first show or setHint call and then reused, and hide only makes it GONE.
 * A tap on it goes to whichever retry listener is set at that moment.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 状态布局：在内容之上盖一层提示（加载中、加载失败等），点失败提示回调 OnRetryListener
 */
public class StatusLayout extends FrameLayout {

    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }

    private TextView mHintView;
    private OnRetryListener mListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        // Created lazily, so a layout that never shows a hint gets no extra child.
        if (mHintView == null) {
            mHintView = new TextView(getContext());
            mHintView.setGravity(Gravity.CENTER);
            mHintView.setTextColor(0xFF999999);
            mHintView.setBackgroundColor(Color.WHITE);
            // The listener is read at tap time, so setting or clearing it later takes effect
            // without rebuilding the view.
            mHintView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onRetry(this);
                }
            });
            addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mHintView.setVisibility(VISIBLE);
        // bringToFront keeps the hint above children that were added after it was created.
        mHintView.bringToFront();
    }

    public void hide() {
        if (mHintView != null) {
            // Before the first show this does nothing, because there is no hint view yet.
            mHintView.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return mHintView != null && mHintView.getVisibility() == VISIBLE;
    }

    public void setHint(CharSequence text) {
        // show runs first so the hint view exists and is visible before its text is set.
        show();
        mHintView.setText(text);
    }

    /** 设置重试监听，为 null 时点提示不响应 */
    public void setOnRetryListener(OnRetryListener listener) {
        mListener = listener;
    }
}
