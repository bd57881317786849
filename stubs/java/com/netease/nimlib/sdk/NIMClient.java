// Stand-in for the NetEase IM SDK: entry point; its services talk to the stand-in server (setting app.server / APP_SERVER)
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Im.storage = options != null && options.sdkStorageRootPath != null ? options.sdkStorageRootPath
                : context.getFilesDir() + "/nim";
        if (info != null) Im.I.login(info);
    }

    public static void config(Context context, LoginInfo info, SDKOptions options) {
        init(context, info, options);
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(Im.I);
    }

    public static String getSdkStorageDirPath() {
        return Im.storage;
    }

    /**
     * Does nothing in this stub; the SDK turns status bar notifications on or off here.
     */
    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
