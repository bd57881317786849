/*
 * Answers network questions from the active network that ConnectivityManager reports. Each check
 * returns false when there is no active network.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {
    private static NetworkInfo info(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = info(context);
        // isAvailable only says a network could be used, while isConnected below also needs an
        // established connection.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = info(context);
        return info != null && info.isConnected();
    }

    /**
     * Gives the same result as isNetworkConnected.
     */
    public static boolean getNetworkConnectionStatus(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = info(context);
        // Only the active network counts, so with Wi-Fi and mobile both up this reflects whichever
        // one the system is using.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
