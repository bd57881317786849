/*
 * Settings the app supplies to the call module. The class is abstract, so each app must provide
 * its own logout(Context).
 */
package com.gartaro.mingjiaonline_doctor;

import android.app.Activity;
import android.content.Context;

/**
 * 音视频通话的配置：通知栏点击后进入的界面、通知图标、被踢下线时的登出
 */
public abstract class AVChatOptions {

    public Class<? extends Activity> entranceActivity;

    public int notificationIconRes;

    public abstract void logout(Context context);
}
