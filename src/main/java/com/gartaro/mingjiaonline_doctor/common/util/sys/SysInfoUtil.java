/*
 * Static helpers that read the device id, screen state and the app's task list. The helpers that
 * use system services return false or skip a step when a service is missing.
 */
package com.gartaro.mingjiaonline_doctor.common.util.sys;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.List;

/**
 * 系统信息：设备标识、屏幕状态、任务栈
 */
public class SysInfoUtil {

    //设备唯一标识（ANDROID_ID）
    public static String getTelephonyDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    //点亮屏幕（来电时）
    @SuppressWarnings("deprecation")
    public static void wakeUpAndUnlock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null && !pm.isInteractive()) {
            // The wake lock is held for at most 10000 ms and then released by the system, so no
            // explicit release is needed.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "doctor:wakeup");
            wl.acquire(10000);
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is disabled whether or not the screen was already on.
        if (km != null) km.newKeyguardLock("doctor").disableKeyguard();
    }

    //应用已有其他界面在任务栈中（从后台恢复）
    public static boolean stackResumed(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager == null ? null : manager.getAppTasks();
        if (tasks == null || tasks.isEmpty()) return false;
        ActivityManager.RecentTaskInfo info = tasks.get(0).getTaskInfo();
        // True only when the front task holds more than one activity and its root is another
        // class; an activity started as the task root yields false.
        return info.numActivities > 1 && info.baseActivity != null
                && !info.baseActivity.getClassName().equals(activity.getClass().getName());
    }
}
