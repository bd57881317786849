/*
 * Stores the given version code under the shownVersion preference, marking that version's update
 * prompt as shown.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.content.Context;

import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;

/**
 * 记录已提示过的新版本号
 */
public class VersionUpdateManager {

    public static void markVersionAsShown(Context context, int versionCode) {
        SharedPreferencesUtil.setShareInt("shownVersion", versionCode, context);
    }
}
