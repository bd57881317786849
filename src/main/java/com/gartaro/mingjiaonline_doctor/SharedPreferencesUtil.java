/*
 * Static typed getters and setters over one private preferences file. Every call looks the file up
 * again from the given context. Writes use apply(), so they return before the disk write finishes.
 * Each getter supplies a fixed default when the key is absent.
 */
package com.gartaro.mingjiaonline_doctor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具
 */
public class SharedPreferencesUtil {

    private static final String NAME = "mingjiaonline_doctor";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setShareString(String key, String value, Context context) {
        // Reading a key stored as one type with the getter for another type throws
        // ClassCastException, so each key must keep a single type.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getShareString(String key, Context context) {
        // A missing key yields the empty string, not null.
        return sp(context).getString(key, "");
    }

    public static void setShareInt(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getShareInt(String key, Context context) {
        // A missing key yields 0.
        return sp(context).getInt(key, 0);
    }

    public static void setShareLong(String key, long value, Context context) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getShareLong(String key, Context context) {
        return sp(context).getLong(key, 0);
    }

    //字体倍数，默认标准1.0
    public static void setShareFloat(String key, float value, Context context) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static float getShareFloat(String key, Context context) {
        // A missing key yields 1.0, the standard font scale.
        return sp(context).getFloat(key, 1.0f);
    }

    public static void setSharedBoolen(String key, Context context, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanString(String key, Context context) {
        return sp(context).getBoolean(key, false);
    }

    //专注模式默认开启
    public static boolean getBooleanString_isfocus_mode(String key, Context context) {
        // Reads the same store as getBooleanString, but an unset key reads as true instead of
        // false.
        return sp(context).getBoolean(key, true);
    }
}
