/*
 * Detects the soft keyboard showing or hiding by checking the window's visible height on every
 * global layout pass of the activity's decor view. The first pass records a baseline. After that,
 * a drop of more than 200 pixels counts as shown and a rise of more than 200 as hidden, and each
 * of these moves the baseline. setListener is the only way to create one, and each call adds a new
 * detector.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        //height：可见区域高度，keyboardHeight：键盘高度
        void keyBoardShow(int height, int keyboardHeight);

        void keyBoardHide(int height);
    }

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only sets the baseline and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight || listener == null) return;
                // E.g. baseline 1920 and now 1100: the drop of 820 is over 200, so show is
                // reported with keyboard height 820; changes of 200 or less keep the old baseline.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    listener.keyBoardShow(visibleHeight, rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    listener.keyBoardHide(visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
