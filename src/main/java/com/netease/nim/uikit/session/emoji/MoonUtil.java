/*
 * Sets the given text on the TextView as is; the context and align parameters are not read.
 */
package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.widget.TextView;

/**
 * 显示带表情与 @ 标记的文字；本应用没有表情资源，按原文显示
 */
public class MoonUtil {
    public static void identifyFaceExpressionAndATags(Context context, TextView textView, String value, int align) {
        textView.setText(value);
    }
}
