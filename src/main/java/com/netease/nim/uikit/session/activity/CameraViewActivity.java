/*
 * Launches the system camera, saves the returned bitmap as a JPEG in the cache directory, and
 * finishes with action "captureSuccess" and the file path in "tempFilestr". A missing camera app,
 * a cancelled capture or a failed save ends without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照：调起系统相机，返回 action 为 captureSuccess、tempFilestr 为照片路径的结果
 */
public class CameraViewActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        // On re-creation savedInstanceState is non-null, so the camera is not launched a second
        // time.
        if (savedInstanceState == null) {
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap in the "data"
        // extra, which is what gets saved.
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap != null) {
            // External cache is preferred, with internal cache as the fallback; the millisecond
            // timestamp keeps file names distinct between captures.
            File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                    "capture_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Intent result = new Intent("captureSuccess");
                result.putExtra("tempFilestr", file.getPath());
                setResult(RESULT_OK, result);
            } catch (Exception ignored) {
                // 保存失败，按取消处理
            }
        }
        // Finishes in every case, with or without a result.
        finish();
    }
}
