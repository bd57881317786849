/*
 * Pivots are given as fractions of the view's size, and posting runs the update later on the UI
 * thread, typically after layout, when width and height are known.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.util;

import android.view.View;

/**
 * View工具
 */
public class ViewUtil {

    //按宽高比例设置旋转缩放中心点
    public static void setViewPivotRatio(final View view, final float pivotX, final float pivotY) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // For a 200 by 100 view with ratios 0.5 and 1, the pivot becomes (100, 100).
                view.setPivotX(view.getWidth() * pivotX);
                view.setPivotY(view.getHeight() * pivotY);
            }
        });
    }
}
