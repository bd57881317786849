/*
 * Process-wide static store for the app context, the current account and token, a notification
 * config and a main-task launching flag. Nothing is persisted, so values vanish when the process
 * dies. NIMInitManager reads the context from here, so setContext must run before it.
 */
package com.gartaro.mingjiaonline_doctor;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 全局缓存：应用上下文、当前云信账号、token、通知栏配置
 */
public class DemoCache {

    private static Context context;

    private static String account;

    private static String token;

    private static StatusBarNotificationConfig notificationConfig;

    /**
     * False until set.
     */
    private static boolean mainTaskLaunching;

    /**
     * Clears only the account and token; the context, notification config and launching flag
     * survive.
     */
    public static void clear() {
        account = null;
        token = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        DemoCache.token = token;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        DemoCache.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }

    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        DemoCache.mainTaskLaunching = mainTaskLaunching;
    }
}
