/*
 * Declares a broadcast receiver whose onReceive does nothing, together with a set of public static
 * string keys for notification, friend, task and page events.
 */
package com.gartaro.mingjiaonline_doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Private and not read anywhere in this class.
     */
    private static final String TAG = "JPush";
    /**
     * These keys are public and not final, so any class can reassign them at runtime, and readers
     * see whatever was written last. Each key holds a distinct string value.
     */
    public static String NOTIFY = "notify";    //通知
    public static String ACTION_BACK = "back";    //更新背景
    public static String FRIEND_ADD = "friend";    //好友验证消息
    public static String FRIEND_ACCEPT = "friend_accept";    //已通过好友消息
    public static String FRIEND_DELETE = "friend_delete";    //删除好友
    public static String task_change_status = "task_change_status";    //任务状态变更
    /**
     * task1 through task5 form one numbered group of task-status values, separate from the
     * task_change_status key above.
     */
    public static String TASK_CHANGE_STATUS_to_1 = "task1";    //看病
    public static String TASK_CHANGE_STATUS_to_2 = "task2";    //拒绝
    public static String TASK_CHANGE_STATUS_to_3 = "task3";    //已成交
    public static String TASK_CHANGE_STATUS_to_4 = "task4";    //专家取消
    public static String TASK_CHANGE_STATUS_to_5 = "task5";
    public static String CREATE_WORKROOM = "workroom";
    public static String HELP_TASK = "help_task";    //帮助单
    public static String CONSULT = "consult";    //会诊单
    public static String MARKET = "market";    //广场
    public static String TASK = "task";
    public static String EXPERT_OPTION = "expert_option";    //表情回复
    public static String CHANGE_EXPERT = "change_expert";    //交接会诊单
    public static String REMOVE_FROM_TASK = "remove_from_task";    //专家离开任务组
    public static String ADD_TO_TASK = "add_to_task";    //专家加入任务组
    public static String PCENTER = "pcenter";    //我的
    public static String NEARBY = "nearby";    //附近
    public static String RECIVENOTICE = "reciveNotice";    //所有通知消息
    public static String TASK_FACE = "task_face";    //音视频人脸识别
    public static String UPDATE_SUPPLEMENT_DOCUMENT = "update_supplement_document";    //更新补充资料

    /**
     * The body is empty, so any intent delivered to this receiver has no effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
