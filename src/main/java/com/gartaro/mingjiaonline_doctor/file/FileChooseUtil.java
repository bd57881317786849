/*
 * Wraps a Context so a chosen file's Uri can be turned into a path; getInstance builds a new
 * wrapper on every call and delegates the work to UriUtils.getFileAbsolutePath.
 */
package com.gartaro.mingjiaonline_doctor.file;

import android.content.Context;
import android.net.Uri;

/**
 * 文件选择结果的路径解析
 */
public class FileChooseUtil {
    private final Context context;

    private FileChooseUtil(Context context) {
        this.context = context;
    }

    public static FileChooseUtil getInstance(Context context) {
        return new FileChooseUtil(context);
    }

    public String getChooseFileResultPath(Uri uri) {
        return UriUtils.getFileAbsolutePath(context, uri);
    }
}
