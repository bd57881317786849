/*
 * Serves one fixed file, temp_photo.jpg in the app's internal files directory, as a read-write
 * descriptor for any URI. This lets another app, such as a camera, write a photo into private
 * storage. All other provider operations do nothing: query and insert return null, and delete and
 * update return 0.
 */
package com.gartaro.mingjiaonline_doctor.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 没有外部存储时拍照的输出地址：CONTENT_URI 指向应用私有目录下的 temp_photo.jpg
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.gartaro.mingjiaonline_doctor.internalstorage/");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), "temp_photo.jpg");
        try {
            // createNewFile does nothing if the file exists, so every request shares the same
            // file.
            file.createNewFile();
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so the I/O error is rethrown as one.
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
