/*
 * Keeps the audio/video options handed over at start-up and sends each incoming call to one of two
 * call screens. init stores the options that getAvChatOptions returns and registers the
 * incoming-call observer with the call manager.
 */
package com.gartaro.mingjiaonline_doctor;

import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity2;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity3;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.json.JSONObject;

/**
 * 音视频通话模块的入口，保存 MyApplication 给的配置，并监听来电
 */
public class AVChatKit {

    /**
     * Null until init runs.
     */
    private static AVChatOptions avChatOptions;

    /**
     * 来电：呼叫附带的 JSON 里 tasktype 为 8（远程内镜）时打开 AVChatActivity3，其余（远程超声 7 或没有任务）打开 AVChatActivity2
     */
    private static final Observer<AVChatData> inComingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(AVChatData data) {
            // A missing, empty or malformed extra leaves taskType empty, which routes the call to
            // AVChatActivity2.
            String taskType = "";
            if (!TextUtils.isEmpty(data.getExtra())) {
                try {
                    // optString gives an empty string when tasktype is absent. It turns a numeric
                    // 8 into "8", so number and string forms both match below.
                    taskType = new JSONObject(data.getExtra()).optString("tasktype");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if ("8".equals(taskType)) {
                AVChatActivity3.launch(MyApplication.getInstance(), data, AVChatActivity3.FROM_BROADCASTRECEIVER);
            } else {
                AVChatActivity2.launch(MyApplication.getInstance(), data, AVChatActivity2.FROM_BROADCASTRECEIVER);
            }
        }
    };

    public static void init(AVChatOptions options) {
        avChatOptions = options;
        // Calls only reach the observer after this registration, so a call that arrives before
        // init opens no screen.
        AVChatManager.getInstance().observeIncomingCall(inComingCallObserver, true);
    }

    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }
}
