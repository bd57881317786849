/*
 * On every global layout, compares the bottom of the visible window frame with the root view's
 * height. When the keyboard covers the screen it sets the content view's height to the visible
 * part, and it goes back to MATCH_PARENT when the keyboard closes. assistActivity must run after
 * setContentView, because the content's first child has to exist; the registered listener keeps
 * the instance alive.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸式界面里 adjustResize 不起作用：软键盘弹出时把内容高度缩到可见区域
 */
public class AndroidBug5497Workaround {
    private final View content;
    private final ViewGroup.LayoutParams params;
    /**
     * The last visible bottom handled; an equal value returns early, which stops requestLayout
     * from looping through another global layout.
     */
    private int lastHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
        content = root.getChildAt(0);
        params = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom;
        if (visible == lastHeight) {
            return;
        }
        // With a 2000 px root, a visible bottom of 1200 hides 800 > 500, so the height becomes
        // 1200; a bottom of 1900 hides only 100, so MATCH_PARENT returns.
        int full = content.getRootView().getHeight();
        // 被遮住超过四分之一才当作键盘弹出
        params.height = full - visible > full / 4 ? visible : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        lastHeight = visible;
    }
}
