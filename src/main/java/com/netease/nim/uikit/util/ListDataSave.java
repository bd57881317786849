/*
 * Saves a list as a JSON string under a caller-chosen key in a private SharedPreferences file
 * named by the caller.
 */
package com.netease.nim.uikit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * 把列表以 JSON 存进 SharedPreferences
 */
public class ListDataSave {
    private final SharedPreferences preferences;

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public <T> void setDataList(String tag, List<T> dataList) {
        // A null list leaves any stored value unchanged, and an empty list is saved as an empty
        // JSON array. apply writes asynchronously.
        if (dataList == null) {
            return;
        }
        preferences.edit().putString(tag, new Gson().toJson(dataList)).apply();
    }
}
