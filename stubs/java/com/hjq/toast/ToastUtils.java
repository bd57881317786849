// Stand-in for Toast utils (com.hjq.toast): shows a toast from any thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /** The code never calls an init, so the application is taken from the framework. */
    public static void show(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Application app = (Application) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null);
                    Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
