/*
 * Enum singleton that tracks the most recently resumed activity through application lifecycle
 * callbacks; the callbacks other than resume and destroy do nothing.
 */
package com.gartaro.mingjiaonline_doctor.avchat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记住当前在前台的界面
 */
public enum ActivityMgr implements Application.ActivityLifecycleCallbacks {
    INST;

    private Activity currentActivity;

    public void init(Application application) {
        // Unregistering first keeps a repeated init from registering the callbacks twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The last resumed activity wins; pausing does not clear it, so a backgrounded activity is
        // still returned.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the tracked activity itself is destroyed, so destroying an older
        // activity late keeps the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
