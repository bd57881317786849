/*
 * Shows a toast with the given text by delegating to CommonUtils.showToast.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.content.Context;

/**
 * 短提示
 */
public class ToastUtils {

    public static void showText(Context context, String text) {
        CommonUtils.showToast(context, text);
    }
}
