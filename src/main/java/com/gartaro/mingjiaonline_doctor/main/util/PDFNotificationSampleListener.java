/*
 * Same download notification as the parent listener, titled for PDF downloads; the title is set
 * before initNotification reads it.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.content.Context;

/**
 * PDF下载进度通知栏
 */
public class PDFNotificationSampleListener extends NotificationSampleListener {

    public PDFNotificationSampleListener(Context context) {
        super(context);
        title = "PDF下载";
    }
}
