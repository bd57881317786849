/*
 * Pushes a status-bar notification config to the NIM client and pushes it again whenever a locale
 * broadcast arrives. init(true) applies the config and registers the receiver on DemoCache's
 * context. init(false) applies it and unregisters. DemoCache's context must be set first, and
 * unregisterReceiver throws if no matching init(true) came before.
 */
package com.gartaro.mingjiaonline_doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.gartaro.mingjiaonline_doctor.config.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信初始化：应用保存的消息提醒配置，切换语言后重新应用
 */
public class NIMInitManager {

    private static final NIMInitManager INSTANCE = new NIMInitManager();

    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationConfig();
        }
    };

    public static NIMInitManager getInstance() {
        return INSTANCE;
    }

    private NIMInitManager() {
    }

    public void init(boolean register) {
        updateNotificationConfig();
        if (register) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            // Also accepts an app-defined action with that literal name. RECEIVER_NOT_EXPORTED
            // keeps other apps from sending it, while system broadcasts such as the locale change
            // still arrive.
            filter.addAction("ACTION_LOCALE_CHANGED");
            ContextCompat.registerReceiver(DemoCache.getContext(), localeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            DemoCache.getContext().unregisterReceiver(localeReceiver);
        }
    }

    private void updateNotificationConfig() {
        // A saved user config takes priority and the cached config is only a fallback; with
        // neither, nothing is pushed.
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config == null) config = DemoCache.getNotificationConfig();
        if (config != null) NIMClient.updateStatusBarNotificationConfig(config);
    }
}
