/*
 * Persists notification settings in the shared Demo preferences file: a toggle that defaults to
 * on, and a StatusBarNotificationConfig flattened to a JSON string. setStatusConfig writes the
 * fields under fixed keys and getStatusConfig rebuilds a config from them, so both methods must
 * use the same key names.
 */
package com.gartaro.mingjiaonline_doctor.config.preference;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONObject;

/**
 * 用户的消息提醒设置
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    /**
     * Defaults to true, so notifications count as on until false is stored under the key.
     */
    public static boolean getNotificationToggle() {
        return Preferences.getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    //未保存过时返回null
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        // An empty stored string counts as unsaved and also yields null.
        if (TextUtils.isEmpty(json)) return null;
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String entrance = jsonObject.optString("notificationEntrance");
            // The entrance is stored as a class name and loaded back with Class.forName; a class
            // that cannot be found throws, and the whole method then returns null.
            if (!TextUtils.isEmpty(entrance)) config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            // optInt and optBoolean give 0 and false for absent keys, so missing fields fall back
            // to those values rather than failing.
            config.notificationSmallIconId = jsonObject.optInt("notificationSmallIconId");
            config.notificationColor = jsonObject.optInt("notificationColor");
            config.notificationSound = jsonObject.optString("notificationSound", null);
            config.ledARGB = jsonObject.optInt("ledARGB");
            config.ledOnMs = jsonObject.optInt("ledOnMs");
            config.ledOffMs = jsonObject.optInt("ledOffMs");
            config.notificationFolded = jsonObject.optBoolean("notificationFolded");
            config.showBadge = jsonObject.optBoolean("showBadge");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null entrance writes no key, and a null notificationSound removes its key, which
            // getStatusConfig reads back as null.
            if (config.notificationEntrance != null) jsonObject.put("notificationEntrance", config.notificationEntrance.getName());
            jsonObject.put("notificationSmallIconId", config.notificationSmallIconId);
            jsonObject.put("notificationColor", config.notificationColor);
            jsonObject.put("notificationSound", config.notificationSound);
            jsonObject.put("ledARGB", config.ledARGB);
            jsonObject.put("ledOnMs", config.ledOnMs);
            jsonObject.put("ledOffMs", config.ledOffMs);
            jsonObject.put("notificationFolded", config.notificationFolded);
            jsonObject.put("showBadge", config.showBadge);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Preferences.getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, jsonObject.toString()).apply();
    }
}
