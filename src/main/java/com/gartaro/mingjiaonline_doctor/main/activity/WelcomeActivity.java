/*
 * Runs once, invisibly, on a first launch: it stores the version name and first-run flag in shared
 * preferences, starts the SDK, opens login and closes itself.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.os.Bundle;

import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

/**
 * 首次安装：记下当前版本（AppstartActivity 读 locationVersion），启动 SDK（此后 MyApplication 读 isFirst 自行启动），进入登录
 */
public class WelcomeActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesUtil.setShareString("locationVersion", CommonUtils.getVersionName(this), this);
        // Set before initSdk so the stored flag is already true when the SDK starts.
        SharedPreferencesUtil.setSharedBoolen("isFirst", this, true);
        MyApplication.getInstance().initSdk();
        LoginActivity.start(this);
        // Finishing removes this screen from the back stack, so Back from login does not return
        // here.
        finish();
    }
}
