/*
 * Counts activities between onStart and onStop to tell when the app as a whole becomes visible or
 * hidden; the other lifecycle callbacks are empty. The count depends on each start having a
 * matching stop, and the listener may be null, in which case only counting happens.
 */
package com.netease.nim.uikit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 按可见 Activity 计数判断应用前后台切换
 */
public class AppForegroundCallback implements Application.ActivityLifecycleCallbacks {
    public interface OnAppStatusListener {
        void onAppForeground();

        void onAppBackground();
    }

    private final OnAppStatusListener listener;
    /**
     * Number of activities currently started.
     */
    private int started;

    public AppForegroundCallback(OnAppStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Compares the value before the increment, so only the 0 to 1 step fires; when activity B
        // opens over A, B starts (1 to 2) before A stops (2 to 1), so no background or foreground
        // event fires in between.
        if (started++ == 0 && listener != null) {
            listener.onAppForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Fires only on the step down to 0, when the last started activity stops.
        if (--started == 0 && listener != null) {
            listener.onAppBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
