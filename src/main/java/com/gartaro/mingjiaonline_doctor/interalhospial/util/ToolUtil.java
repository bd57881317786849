/*
 * Copies text to the system clipboard through the app-wide context from DemoCache, so it works
 * without an Activity, and then shows a toast.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

/**
 * 通用工具
 */
public class ToolUtil {

    //复制到剪贴板并提示
    public static void copyToClipboardAndToast(String text, String toast) {
        ClipboardManager cm = (ClipboardManager) DemoCache.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, the copy is skipped but the toast still
        // appears; "text" is only the clip's label.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showText(DemoCache.getContext(), toast);
    }
}
