/*
 * Shows a toast with the given text by delegating to CommonUtils.showToast.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.content.Context;

/**
 * 提示工具
 */
public class ToastHelper {

    public static void showToast(Context context, String text) {
        CommonUtils.showToast(context, text);
    }
}
