/*
 * Reads the system display metrics once at class load and converts dp to pixels.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp 换算
 */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Width is the shorter side and height the longer, so both stay the same in portrait and
        // landscape.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
    }

    public static int dip2px(float dipValue) {
        // Rounds to the nearest pixel: 14 dp at density 2.75 is 38.5, plus 0.5 gives 39 px.
        return (int) (dipValue * density + 0.5f);
    }
}
