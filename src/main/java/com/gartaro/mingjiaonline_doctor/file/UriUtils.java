/*
 * Resolves a chosen Uri to a file path. File Uris return their path, and document and content Uris
 * are looked up through FileUtils. If no existing file results, main.util UriUtils.getFileFromUri
 * is tried as a fallback.
 */
package com.gartaro.mingjiaonline_doctor.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * 选择文件返回的Uri转为绝对路径；查不到路径的content Uri复制到缓存目录
 */
public class UriUtils {

    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id like "primary:Download/a.pdf" splits into "primary" and
            // "Download/a.pdf", giving the external storage root plus "/Download/a.pdf"; parts
            // after a second colon are dropped.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (FileUtils.isExternalStorageDocument(uri) && split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (FileUtils.isMediaDocument(uri) && split.length > 1) {
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                path = FileUtils.getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = FileUtils.getDataColumn(context, uri, null, null);
        }
        // A looked-up path is returned only when that file exists; otherwise the fallback's file
        // is used, and if that is null the unchecked path, possibly null, is returned.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) return path;
        File copy = com.gartaro.mingjiaonline_doctor.main.util.UriUtils.getFileFromUri(context, uri);
        return copy == null ? path : copy.getAbsolutePath();
    }
}
