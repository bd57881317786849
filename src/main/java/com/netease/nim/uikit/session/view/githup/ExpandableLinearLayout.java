/*
 * A vertical LinearLayout that shows or hides all of its children at once. The expanded flag
 * records the last call so that toggle can flip it.
 */
package com.netease.nim.uikit.session.view.githup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可展开、收起的竖排布局：收起时隐藏全部内容
 */
public class ExpandableLinearLayout extends LinearLayout {
    private boolean expanded = true;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 内容填好后调用：以展开状态开始 */
    public void initLayout() {
        expand();
    }

    /**
     * Changes only the children present at call time; children added later keep their own
     * visibility, which is why initLayout runs after the content is filled.
     */
    public void expand() {
        expanded = true;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    public void collapse() {
        expanded = false;
        for (int i = 0; i < getChildCount(); i++) {
            // Uses GONE rather than INVISIBLE, so hidden children take no space and the layout
            // shrinks to its padding.
            getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }
}
