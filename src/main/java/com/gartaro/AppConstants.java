/*
 * Holds app-wide constants: an app id placeholder, integer message codes, a content provider URI
 * prefix, storage paths under external storage, and web viewer URL prefixes.
 */
package com.gartaro;

import android.os.Environment;

public  class  AppConstants {

    /**
     * 微信APPID
     */
    public final static String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 解析json出错的异常
     */
    public static final int JSONPARSEEXPERTION = 0x10000;
    public static final int OBTAIN_HELP_UPLOAD_PROGRESS_SUCCESS = 0X100;
    public static final int OBTAIN_HELP_UPLOAD_PROGRESS_FAIL = 0X101;
    /**
     * Prefix for content URIs; it ends with a slash so a path segment can be appended directly.
     */
    public static final String authorities = "content://com.gartaro.provider.SqlitProviders/";

    /**
     * Resolved once when the class loads, by appending a folder name to
     * Environment.getExternalStorageDirectory(), so a later change of storage location is not
     * reflected here.
     */
    public final static String APP_PARENT_PATH = Environment.getExternalStorageDirectory() + "/mingjiaonline/";

    //记录照片地址
    public static final String MY_PHOTO_NAME = "myphoto_";

    public static final int NOTIFY_IMAGE_DOCTOR_SUCCESS = 0X0000010;
    public static final int NOTIFY_IAMGE_DOCTOR_FAIL = 0X0000011;
    public static final int NOTIFY_SUMMARY_DOCTOR_SUCCESS = 0X0000012;
    public static final int NOTIFY_SUMMARY_DOCTOR_FAIL = 0X0000013;
    public static final int NOTIFY_INSPECTION_DOCTOR_SUCCESS = 0X0000014;
    public static final int NOTIFY_INSPECTION_DOCTOR_FAIL = 0X0000015;
    public static final String savePicPath = Environment.getExternalStorageDirectory() + "/mingjiaonline_save/";
    public static final String savePdfPath = Environment.getExternalStorageDirectory() + "/爱加健康PDF/";

    /**
     * PDF阅读器
     */
    public static String PDFWebREADER = "http://pdfviewer.example/pdfjs/web/viewer.html?file=";
    /**
     * Like PDFWebREADER this prefix is not final and can be reassigned at run time; each ends with
     * a query parameter name, so a document address is appended after it.
     */
    public static String WorDWebREADER = "https://view.officeapps.live.com/op/view.aspx?src=";

}
