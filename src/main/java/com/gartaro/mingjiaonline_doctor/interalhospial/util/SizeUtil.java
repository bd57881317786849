/*
 * Converts sizes to pixels; dp2px reads the system display density, so it needs no Context.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class SizeUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimenSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
