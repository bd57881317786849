/*
 * Static helpers that compare a Uri's authority with three Android document providers and read the
 * _data column for a Uri through the ContentResolver; UriUtils combines them to map document Uris
 * to paths.
 */
package com.gartaro.mingjiaonline_doctor.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 文档Uri的类型判断与查询
 */
public class FileUtils {

    //查询Uri对应文件的_data列（本地路径）
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns null when the resolver gives no cursor or no rows, or when anything throws, for
        // example when the provider has no _data column.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
