/*
 * Turns a picked Uri into a local File. File and scheme-less Uris map straight to their path, and
 * other Uris are copied into the app cache directory under their display name. getPdfPath returns
 * the result's absolute path, or null when no file could be made.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择文件返回的Uri转为本地文件（content类型复制到缓存目录）
 */
public class UriUtils {

    public static String getPdfPath(Context context, Uri uri) {
        File file = getFileFromUri(context, uri);
        return file == null ? null : file.getAbsolutePath();
    }

    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return new File(uri.getPath());
        // Fallback name, used when the provider gives no display name or the query fails.
        String name = "file_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getName strips any path segments from the display name, so the copy stays directly in
        // the cache directory; an existing file with that name is overwritten.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            // Any open, read or write failure yields null.
            return null;
        }
        return file;
    }
}
