// Stand-in for the camera QR scanner activity (com.google.zxing.activity.CaptureActivity): no camera here.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Finishes at once: RESULT_CANCELED, or RESULT_OK with the "result" extra it was started with. */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        if (result == null) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
