/*
 * Every entry point forwards the context, peer account, call type and source unchanged to
 * AVChatActivity2.launch, so callers differ only in which method they name, and the call screen
 * cannot tell them apart.
 */
package com.gartaro.mingjiaonline_doctor.avchat.activity;

import android.content.Context;

/**
 * 单人音视频通话的启动入口。各聊天入口（普通、我的患者、健康咨询、远程检查）都打开同一个通话界面 AVChatActivity2
 */
public class AVChatActivity {

    /**
     * Plain entry; the other launchers do exactly the same, so any change to how a call starts
     * belongs in AVChatActivity2.
     */
    public static void launch(Context context, String account, int callType, int source) {
        AVChatActivity2.launch(context, account, callType, source);
    }

    public static void launchByWodeHuanZhe(Context context, String account, int callType, int source) {
        AVChatActivity2.launch(context, account, callType, source);
    }

    public static void launchByJianKangZiXun(Context context, String account, int callType, int source) {
        AVChatActivity2.launch(context, account, callType, source);
    }

    public static void launchByPreJianKangZiXun(Context context, String account, int callType, int source) {
        AVChatActivity2.launch(context, account, callType, source);
    }

    /**
     * 远程检查：检查单号和科室不传给通话界面，通话本身与普通通话相同
     */
    public static void launchByRemoteCheck(Context context, String account, int callType, int source, String checkId, String departmentId) {
        AVChatActivity2.launch(context, account, callType, source);
    }
}
