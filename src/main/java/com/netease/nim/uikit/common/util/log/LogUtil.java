/*
 * Thin wrappers over android.util.Log. String.valueOf makes a null message log as the text "null".
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    /**
     * The fixed tag used by ui().
     */
    private static final String UI = "ui";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void ui(String msg) {
        Log.i(UI, String.valueOf(msg));
    }
}
