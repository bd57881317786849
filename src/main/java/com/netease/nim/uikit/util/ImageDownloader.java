/*
 * Downloads an image over HTTP and stores it as a new JPEG in the shared Pictures collection
 * through MediaStore, returning its content Uri. The gallery entry is created before the download,
 * so the bytes stream straight into it. Any exception deletes that entry and returns null.
 * RELATIVE_PATH is a MediaStore column added in API 29.
 */
package com.netease.nim.uikit.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片并存入相册；须在子线程调用
 */
public class ImageDownloader {
    /** 返回相册里新图片的 Uri，失败返回 null */
    public static Uri downloadAndSaveToGallery(Context context, String imageUrl) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // 10 s to connect and 20 s between reads; either timeout throws and ends in the catch
            // block.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            ContentValues values = new ContentValues();
            // The name comes from the current time in milliseconds. The MIME type is always
            // image/jpeg, whatever format the server sends.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            // Both streams close before the Uri is returned, so all bytes are written first; the
            // loop ends when read returns -1.
            try (InputStream in = connection.getInputStream(); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return uri;
        } catch (Exception e) {
            // Deletes the partly written entry, so a failed download leaves no empty picture
            // behind.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }
}
