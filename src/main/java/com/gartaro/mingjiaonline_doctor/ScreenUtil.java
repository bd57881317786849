/*
 * Reads the screen's display metrics from a context and converts dp values to pixels; getInStance
 * builds a new instance on every call.
 */
package com.gartaro.mingjiaonline_doctor;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {
    private final DisplayMetrics metrics;

    private ScreenUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenUtil getInStance(Context context) {
        return new ScreenUtil(context);
    }

    //屏幕宽度（像素）
    public int getWidth() {
        return metrics.widthPixels;
    }

    //dp 换算为像素
    public int getValue(int dp) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * metrics.density + 0.5f);
    }
}
