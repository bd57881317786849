/*
 * Wraps one private SharedPreferences file holding two values: the language choice as an int and
 * the system locale as a language-tag string. One lazily created instance serves the whole
 * process. The Context of the first getInstance call decides which preferences are opened, and
 * later Contexts are ignored.
 */
package com.gartaro.mingjiaonline_doctor.my.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 语言设置的存储
 */
public class SPUtil {

    private static final String SP_NAME = "language_setting";
    private static final String TAG_LANGUAGE = "language_select";
    private static final String TAG_SYSTEM_LANGUAGE = "system_language";
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile SPUtil instance;
    private final SharedPreferences mSharedPreferences;

    private SPUtil(Context context) {
        //Application.attachBaseContext时getApplicationContext()还是null
        Context app = context.getApplicationContext();
        mSharedPreferences = (app != null ? app : context).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) instance = new SPUtil(context);
            }
        }
        return instance;
    }

    //0:自动选择,1:中文,2:英文
    public void saveLanguage(int select) {
        // commit writes to disk before returning, unlike the apply used for the locale.
        mSharedPreferences.edit().putInt(TAG_LANGUAGE, select).commit();
    }

    public int getSelectLanguage() {
        // Never saved means 0, the automatic mode.
        return mSharedPreferences.getInt(TAG_LANGUAGE, 0);
    }

    public void setSystemCurrentLocal(Locale local) {
        mSharedPreferences.edit().putString(TAG_SYSTEM_LANGUAGE, local.toLanguageTag()).apply();
    }

    public Locale getSystemCurrentLocal() {
        // When nothing was saved, the current default locale's tag, for example "zh-CN", is parsed
        // back into a Locale.
        return Locale.forLanguageTag(mSharedPreferences.getString(TAG_SYSTEM_LANGUAGE, Locale.getDefault().toLanguageTag()));
    }
}
