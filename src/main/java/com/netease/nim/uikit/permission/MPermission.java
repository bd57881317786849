/*
 * Runs Android runtime permission requests for an activity. It routes the outcome to the
 * activity's public methods marked OnMPermissionGranted, OnMPermissionDenied or
 * OnMPermissionNeverAskAgain whose value equals the request code. A request is built with with(),
 * setRequestCode() and permissions(), then sent with request(). The activity must forward its
 * onRequestPermissionsResult arguments to the static method here, which picks the handler.
 * Handlers are found by reflection and called with no arguments.
 */
package com.netease.nim.uikit.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：请求缺少的权限，结果交给带对应注解（值为请求码）的方法
 */
public class MPermission {
    private static final String TAG = "MPermission";

    private final Activity activity;
    private int requestCode;
    /**
     * Null until permissions() is called; request() then finds nothing denied and calls the
     * granted handler at once.
     */
    private String[] permissions;

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** 都已授予时直接回调授予方法，否则请求缺少的权限 */
    public void request() {
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result array has nothing denied, yet it skips this branch and ends at the
        // denied handler.
        if (denied.isEmpty() && grantResults.length > 0) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
            return;
        }
        boolean neverAsk = false;
        for (String p : denied) {
            // A denied permission that should show no rationale is treated as never ask again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                neverAsk = true;
            }
        }
        // E.g. CAMERA granted and RECORD_AUDIO denied with no rationale makes neverAsk true, so a
        // matching never-ask handler runs; the denied handler runs only if none did.
        if (!neverAsk || !invoke(activity, OnMPermissionNeverAskAgain.class, requestCode)) {
            invoke(activity, OnMPermissionDenied.class, requestCode);
        }
    }

    public static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        return denied;
    }

    /** 日志打印权限状态；denied 为 true 时只打印未授予的 */
    public static void printMPermissionResult(boolean denied, Activity activity, String[] permissions) {
        List<String> deniedList = getDeniedPermissions(activity, permissions);
        // E.g. with denied true only lines ending " denied" are logged; with false every
        // permission is logged.
        for (String p : permissions) {
            boolean isDenied = deniedList.contains(p);
            if (!denied || isDenied) {
                Log.i(TAG, p + (isDenied ? " denied" : " granted"));
            }
        }
    }

    /** 调用带该注解且值等于请求码的方法；找到返回 true */
    private static boolean invoke(Object target, Class<? extends Annotation> annotation, int requestCode) {
        boolean found = false;
        // getMethods lists public methods only, inherited ones included. Every match runs, not
        // just the first, and a call that throws is logged and doesn't count as found.
        for (Method m : target.getClass().getMethods()) {
            Annotation a = m.getAnnotation(annotation);
            if (a == null || value(a) != requestCode) {
                continue;
            }
            try {
                m.invoke(target);
                found = true;
            } catch (Exception e) {
                Log.e(TAG, "invoke " + m.getName(), e);
            }
        }
        return found;
    }

    private static int value(Annotation a) {
        if (a instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) a).value();
        } else if (a instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) a).value();
        }
        // Anything that is neither Granted nor Denied is taken as NeverAskAgain, the only other
        // annotation invoke receives.
        return ((OnMPermissionNeverAskAgain) a).value();
    }
}
