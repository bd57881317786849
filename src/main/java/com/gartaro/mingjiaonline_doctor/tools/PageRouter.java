/*
 * Maps a page URL to an Intent: web addresses open in WebviewActivity and the patient-info page
 * name opens PatientInfo2Activity. Any other name is logged and false is returned.
 */
package com.gartaro.mingjiaonline_doctor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gartaro.mingjiaonline_doctor.main.activity.PatientInfo2Activity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;

import java.util.Map;

/**
 * 页面路由：按页面名（可带参数）打开对应界面，网页地址用WebviewActivity打开
 */
public class PageRouter {

    public static final String PATIENT_INFO_PAGE = "PatientInfoPage";

    public static boolean openPageByUrl(Context context, String url, Map<String, ?> params) {
        // Only the part before the first '?' is matched, so "PatientInfoPage?x=1" routes as
        // PatientInfoPage; the web branch still passes the whole URL with its query.
        String pageName = url.split("\\?")[0];
        Intent intent = new Intent();
        // The prefix test also accepts https addresses.
        if (pageName.startsWith("http")) {
            intent.setClass(context, WebviewActivity.class);
            intent.putExtra(WebviewActivity.URL_PATH, url);
        } else if (PATIENT_INFO_PAGE.equals(pageName)) {
            intent.setClass(context, PatientInfo2Activity.class);
            Object accId = params == null ? null : params.get("accId");
            // Any value type is turned into text, e.g. Integer 42 becomes "42"; with no map or no
            // accId key the "accid" extra is set to null.
            intent.putExtra("accid", accId == null ? null : String.valueOf(accId));
        } else {
            Log.w("PageRouter", "unknown page: " + url);
            return false;
        }
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
