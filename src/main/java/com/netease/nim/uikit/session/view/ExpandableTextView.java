/*
 * A text view that starts capped at two lines and toggles between that cap and no limit. Its own
 * click does not toggle; it only forwards to the LeftClick callback, so the caller decides when to
 * call toggle.
 */
package com.netease.nim.uikit.session.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开、收起的文字；收起时最多显示两行
 */
public class ExpandableTextView extends AppCompatTextView {
    public static final int STATE_SHRINK = 1;
    public static final int STATE_EXPAND = 2;
    private static final int SHRINK_LINES = 2;

    public interface LeftClick {
        void onClick();
    }

    /** 当前状态：STATE_SHRINK 或 STATE_EXPAND */
    public int mCurrState = STATE_SHRINK;
    private LeftClick leftClick;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(SHRINK_LINES);
        // The listener is set in the constructor, so a later setOnClickListener on this view
        // replaces the LeftClick forwarding.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClick != null) {
                    leftClick.onClick();
                }
            }
        });
    }

    public void setLeftClick(LeftClick leftClick) {
        this.leftClick = leftClick;
    }

    /** 在展开与收起之间切换 */
    public void toggle() {
        mCurrState = mCurrState == STATE_SHRINK ? STATE_EXPAND : STATE_SHRINK;
        // Integer.MAX_VALUE lifts the line cap while expanded; shrinking restores the two-line
        // cap.
        setMaxLines(mCurrState == STATE_SHRINK ? SHRINK_LINES : Integer.MAX_VALUE);
    }
}
