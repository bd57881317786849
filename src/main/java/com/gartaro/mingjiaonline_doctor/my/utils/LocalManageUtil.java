/*
 * Resolves the app language from the choice stored in SPUtil. A stored 1 gives simplified Chinese,
 * 2 gives English, and any other value falls back to the system locale saved by
 * saveSystemCurrentLanguage. setLocal returns a Context wrapped in a copy of the configuration
 * with that locale. saveSelectLanguage and onConfigurationChanged write the locale into the
 * application Resources and into Locale.getDefault.
 */
package com.gartaro.mingjiaonline_doctor.my.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * 应用内语言切换：0自动（跟随系统），1中文，2英文
 */
public class LocalManageUtil {

    //当前实际显示的语言：1中文，2英文
    public static int getRealdisplayLanguageStr(Context context) {
        int select = SPUtil.getInstance(context).getSelectLanguage();
        // An explicit choice wins. For 0 or an unknown value, the saved system locale decides:
        // language "zh" gives 1, anything else, such as "fr", gives 2.
        if (select == 1 || select == 2) return select;
        return "zh".equals(SPUtil.getInstance(context).getSystemCurrentLocal().getLanguage()) ? 1 : 2;
    }

    private static Locale getSetLanguageLocale(Context context) {
        // The default branch covers both 0 and any value other than 1 or 2.
        switch (SPUtil.getInstance(context).getSelectLanguage()) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.ENGLISH;
            default:
                return SPUtil.getInstance(context).getSystemCurrentLocal();
        }
    }

    //保存系统语言，供"自动"时使用
    public static void saveSystemCurrentLanguage(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, the first entry of the user's locale list is saved. Before N,
            // Locale.getDefault is read, which setApplicationLanguage overwrites, so the call has
            // to happen before a language is applied.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        SPUtil.getInstance(context).setSystemCurrentLocal(locale);
    }

    public static void saveSelectLanguage(Context context, int select) {
        SPUtil.getInstance(context).saveLanguage(select);
        // The save comes first so that getSetLanguageLocale reads the new choice when the language
        // is applied.
        setApplicationLanguage(context);
    }

    //返回带所选语言的Context，用于attachBaseContext
    public static Context setLocal(Context context) {
        // A copy is taken so the incoming context's own configuration is left untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getSetLanguageLocale(context));
        return context.createConfigurationContext(configuration);
    }

    public static void onConfigurationChanged(Context context) {
        setApplicationLanguage(context);
    }

    private static void setApplicationLanguage(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        // The configuration object returned by Resources is changed in place, then pushed back
        // through updateConfiguration.
        Configuration config = resources.getConfiguration();
        Locale locale = getSetLanguageLocale(context);
        config.setLocale(locale);
        // Also changes the JVM default locale, which affects later formatting that uses
        // Locale.getDefault.
        Locale.setDefault(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
