// Stand-in for the NetEase video call SDK: the call engine, plain (no media): rooms are joined alone, commands
// succeed, nobody else ever joins or answers, so a call times out (after 45 s) through the timeout observers
package com.netease.nimlib.sdk.avchat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AVChatManager {
    private static final AVChatManager I = new AVChatManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AVChatStateObserver> observers = new ArrayList<>();
    private final List<Observer<AVChatTimeOutEvent>> timeouts = new ArrayList<>();
    private final Set<String> mutedAudio = new HashSet<>();
    private long chatId;
    private boolean localAudioMuted, localVideoMuted, speaker;

    public static AVChatManager getInstance() {
        return I;
    }

    public static List<String> checkPermission(Context context) {
        return new ArrayList<>();
    }

    public void createRoom(String roomName, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        if (callback != null) main.post(() -> callback.onSuccess(new AVChatChannelInfo()));
    }

    public void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        chatId = System.currentTimeMillis();
        final AVChatData data = new AVChatData(chatId, Im.I.account, type, null);
        main.post(() -> {
            if (callback != null) callback.onSuccess(data);
            for (AVChatStateObserver o : new ArrayList<>(observers)) o.onJoinedChannel(200, null, null, 0);
        });
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        chatId = 0;
        main.post(() -> {
            if (callback != null) callback.onSuccess(null);
            for (AVChatStateObserver o : new ArrayList<>(observers)) o.onLeaveChannel();
        });
    }

    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        final long id = chatId = System.currentTimeMillis();
        final AVChatData data = new AVChatData(id, account, type, option == null ? null : option.extendMessage);
        if (callback != null) main.post(() -> callback.onSuccess(data));
        main.postDelayed(() -> {
            if (chatId == id) for (Observer<AVChatTimeOutEvent> o : new ArrayList<>(timeouts)) o.onEvent(AVChatTimeOutEvent.OUTGOING_TIMEOUT);
        }, 45000);
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        if (callback != null) main.post(() -> callback.onSuccess(null));
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        this.chatId = 0;
        if (callback != null) main.post(() -> callback.onSuccess(null));
    }

    public long getCurrentChatId() { return chatId; }

    public boolean enableRtc() { return true; }

    public boolean disableRtc() { return true; }

    public boolean enableVideo() { return true; }

    public boolean disableVideo() { return true; }

    public boolean enableAudienceRole(boolean enable) { return true; }

    public boolean startVideoPreview() { return true; }

    public boolean stopVideoPreview() { return true; }

    public boolean setupVideoCapturer(AVChatCameraCapturer capturer) { return true; }

    public boolean setupLocalVideoRender(IVideoRender render, boolean mirror, int scalingType) { return true; }

    public boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int scalingType) { return true; }

    public void muteLocalAudio(boolean mute) { localAudioMuted = mute; }

    public void muteLocalVideo(boolean mute) { localVideoMuted = mute; }

    public void muteRemoteAudio(String account, boolean mute) {
        if (mute) mutedAudio.add(account);
        else mutedAudio.remove(account);
    }

    public boolean isLocalAudioMuted() { return localAudioMuted; }

    public boolean isLocalVideoMuted() { return localVideoMuted; }

    public boolean isRemoteAudioMuted(String account) { return mutedAudio.contains(account); }

    public boolean isRemoteVideoMuted(String account) { return false; }

    public void setSpeaker(boolean on) { speaker = on; }

    public boolean speakerEnabled() { return speaker; }

    public void selectAudioDevice(int device) {
    }

    public void setParameter(String key, Object value) {
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        if (callback != null) main.post(() -> callback.onSuccess(null));
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observers.remove(observer);
        if (register) observers.add(observer);
    }

    public void observeTimeoutNotification(Observer<AVChatTimeOutEvent> observer, boolean register) {
        timeouts.remove(observer);
        if (register) timeouts.add(observer);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
    }
}
