// Stand-in for the NetEase video call SDK: the call engine, plain (no media), commands succeed; 1:1 calls are signalled
// through the stand-in server (im/avchat/: call, accept, hang up, and a poll that brings incoming calls, the callee's
// answer and the peer's hang-up); an unanswered call times out after 45 s. Rooms are kept by the server: joining one
// reports each member already in it (onUserJoined), and the poll brings who joins or leaves it later (onUserLeave)
package com.netease.nimlib.sdk.avchat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.AVChatSignal;
import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AVChatManager {
    private static final AVChatManager I = new AVChatManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AVChatStateObserver> observers = new ArrayList<>();
    private final List<Observer<AVChatTimeOutEvent>> timeouts = new ArrayList<>();
    private final List<Observer<AVChatData>> incoming = new ArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> acks = new ArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUps = new ArrayList<>();
    private final Set<String> mutedAudio = new HashSet<>();
    // signalling requests go out in order (a call's answer comes before a later hang-up)
    private final ExecutorService signal = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "avchat");
        t.setDaemon(true);
        return t;
    });
    private final Map<Long, String> peers = new HashMap<>();
    // the room asked for, the room whose join the server answered, and the others in it as last reported (main thread)
    private String room, joined;
    private final Set<String> inRoom = new LinkedHashSet<>();
    private volatile long chatId, lastId;
    private long talking;
    private Thread poller;
    private boolean localAudioMuted, localVideoMuted, speaker;

    public static AVChatManager getInstance() {
        return I;
    }

    /**
     * Always an empty list in this stub; the SDK returns the permissions the app still lacks for
     * calls.
     */
    public static List<String> checkPermission(Context context) {
        return new ArrayList<>();
    }

    public void createRoom(String roomName, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        // Succeeds at once with an empty channel info and sends nothing anywhere, unlike the SDK,
        // which creates the room remotely and can fail.
        if (callback != null) main.post(() -> callback.onSuccess(new AVChatChannelInfo()));
    }

    public void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        chatId = System.currentTimeMillis();
        final AVChatData data = new AVChatData(chatId, Im.I.account, type, null);
        final String me = AVChatSignal.account();
        room = roomName;
        joined = null;
        inRoom.clear();
        poll();
        signal.execute(() -> {
            try {
                final JsonArray members = AVChatSignal.post("room/join", "accid", me, "room", roomName).getAsJsonArray("members");
                main.post(() -> {
                    if (callback != null) callback.onSuccess(data);
                    for (AVChatStateObserver o : new ArrayList<>(observers)) o.onJoinedChannel(200, null, null, 0);
                    if (!roomName.equals(room)) return; // left meanwhile
                    joined = roomName;
                    members(roomName, members);
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (roomName.equals(room)) room = null;
                    if (callback != null) callback.onFailed(AVChatSignal.code(e));
                });
            }
        });
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        chatId = 0;
        room = joined = null;
        inRoom.clear();
        final String me = AVChatSignal.account();
        signal.execute(() -> {
            try {
                if (me != null) AVChatSignal.post("room/leave", "accid", me, "room", roomName);
            } catch (Exception ignored) {
            }
        });
        main.post(() -> {
            if (callback != null) callback.onSuccess(null);
            for (AVChatStateObserver o : new ArrayList<>(observers)) o.onLeaveChannel();
        });
    }

    /** The server's list of the others in that room: who is new has joined, who is missing has left. */
    private void members(String roomName, JsonArray members) {
        if (roomName == null || !roomName.equals(joined)) return;
        Set<String> now = new LinkedHashSet<>();
        for (JsonElement e : members) now.add(e.getAsString());
        for (String a : new ArrayList<>(inRoom)) {
            if (now.contains(a)) continue;
            inRoom.remove(a);
            for (AVChatStateObserver o : new ArrayList<>(observers)) o.onUserLeave(a, 0);
        }
        for (String a : now) {
            if (!inRoom.add(a)) continue;
            for (AVChatStateObserver o : new ArrayList<>(observers)) o.onUserJoined(a);
        }
    }

    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        final String extra = option == null ? null : option.extendMessage;
        final long pending = chatId = -System.currentTimeMillis();
        poll();
        signal.execute(() -> {
            try {
                final long id = lastId = AVChatSignal.post("call", "from", AVChatSignal.account(), "to", account, "type", type.getValue(), "extra", extra).get("chatId").getAsLong();
                main.post(() -> {
                    if (chatId != pending) return; // hung up meanwhile
                    chatId = id;
                    peers.put(id, account);
                    if (callback != null) callback.onSuccess(new AVChatData(id, account, type, extra));
                });
                main.postDelayed(() -> {
                    if (chatId == id && talking != id) for (Observer<AVChatTimeOutEvent> o : new ArrayList<>(timeouts)) o.onEvent(AVChatTimeOutEvent.OUTGOING_TIMEOUT);
                }, 45000);
            } catch (Exception e) {
                main.post(() -> {
                    if (chatId == pending) chatId = 0;
                    if (callback != null) callback.onFailed(AVChatSignal.code(e));
                });
            }
        });
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        signal.execute(() -> {
            try {
                AVChatSignal.post("accept", "accid", AVChatSignal.account(), "chatId", chatId);
                main.post(() -> {
                    this.chatId = chatId;
                    if (callback != null) callback.onSuccess(null);
                    joined(chatId);
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (callback != null) callback.onFailed(AVChatSignal.code(e));
                });
            }
        });
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        this.chatId = 0;
        talking = 0;
        final String me = AVChatSignal.account();
        signal.execute(() -> {
            long id = chatId > 0 ? chatId : lastId;
            try {
                if (id > 0 && me != null) AVChatSignal.post("hangup", "accid", me, "chatId", id);
            } catch (Exception ignored) {
            }
        });
        if (callback != null) main.post(() -> callback.onSuccess(null));
    }

    /** The call is connected: both sides are in it. */
    private void joined(long id) {
        talking = id;
        for (AVChatStateObserver o : new ArrayList<>(observers)) {
            if (peers.containsKey(id)) o.onUserJoined(peers.get(id));
            o.onCallEstablished();
        }
    }

    /** Polls the server's call events and room for the logged-in account (afresh when it changes); starts with the first incoming-call observer, call or room. */
    private synchronized void poll() {
        if (poller != null) return;
        poller = new Thread(() -> {
            String account = null;
            long since = 0;
            while (true) {
                String a = AVChatSignal.account();
                if (a != null && !a.equals(account)) since = 0;
                account = a;
                if (a != null) {
                    try {
                        JsonObject r = AVChatSignal.post("poll", "accid", a, "since", since);
                        since = r.get("now").getAsLong();
                        for (JsonElement e : r.getAsJsonArray("events")) {
                            final JsonObject v = e.getAsJsonObject();
                            main.post(() -> dispatch(v));
                        }
                        final String in = r.get("room").getAsString();
                        final JsonArray members = r.getAsJsonArray("members");
                        main.post(() -> members(in, members));
                    } catch (Exception ignored) {
                    }
                }
                try {
                    Thread.sleep(1000); // a real wait: under the tests SystemClock.sleep only moves the main looper's clock on
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "avchat-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void dispatch(JsonObject v) {
        long id = v.get("chatId").getAsLong();
        String from = v.get("from").getAsString(), extra = v.get("extra").getAsString();
        switch (v.get("event").getAsString()) {
            case "call":
                peers.put(id, from);
                AVChatData data = new AVChatData(id, from, AVChatType.typeOfValue(v.get("type").getAsInt()), extra.isEmpty() ? null : extra);
                for (Observer<AVChatData> o : new ArrayList<>(incoming)) o.onEvent(data);
                break;
            case "accept":
                for (Observer<AVChatCalleeAckEvent> o : new ArrayList<>(acks)) o.onEvent(new AVChatCalleeAckEvent(id, from, AVChatEventType.CALLEE_ACK_AGREE));
                if (chatId == id) joined(id);
                break;
            case "reject":
                if (chatId == id) chatId = 0;
                for (Observer<AVChatCalleeAckEvent> o : new ArrayList<>(acks)) o.onEvent(new AVChatCalleeAckEvent(id, from, AVChatEventType.CALLEE_ACK_REJECT));
                break;
            case "hangup":
                if (chatId == id) chatId = 0;
                for (Observer<AVChatCommonEvent> o : new ArrayList<>(hangUps)) o.onEvent(new AVChatCommonEvent(id, from, AVChatEventType.PEER_HANG_UP));
                break;
            default:
                break;
        }
    }

    public long getCurrentChatId() { return chatId; }

    /**
     * These engine, video, capture and render calls only return true in this stub; the SDK starts
     * or stops real media work here and can report failure.
     */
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

    /**
     * Muting here only records a flag or an account for the getters below; no audio or video is
     * affected, unlike the SDK, which mutes the actual stream.
     */
    public void muteLocalAudio(boolean mute) { localAudioMuted = mute; }

    public void muteLocalVideo(boolean mute) { localVideoMuted = mute; }

    public void muteRemoteAudio(String account, boolean mute) {
        if (mute) mutedAudio.add(account);
        else mutedAudio.remove(account);
    }

    public boolean isLocalAudioMuted() { return localAudioMuted; }

    public boolean isLocalVideoMuted() { return localVideoMuted; }

    public boolean isRemoteAudioMuted(String account) { return mutedAudio.contains(account); }

    /**
     * Always false in this stub, since remote video muting is not tracked; the SDK reports the
     * real state for that account.
     */
    public boolean isRemoteVideoMuted(String account) { return false; }

    public void setSpeaker(boolean on) { speaker = on; }

    public boolean speakerEnabled() { return speaker; }

    /**
     * Ignored in this stub; the SDK switches audio output to the chosen device.
     */
    public void selectAudioDevice(int device) {
    }

    /**
     * Ignored in this stub; the SDK applies the parameter to the call engine.
     */
    public void setParameter(String key, Object value) {
    }

    /**
     * Reports success without delivering anything to the peer in this stub; the SDK sends the
     * control command to the other side.
     */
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

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        incoming.remove(observer);
        if (register) incoming.add(observer);
        poll();
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        acks.remove(observer);
        if (register) acks.add(observer);
    }

    /**
     * Registration is ignored, so online-ack observers never fire in this stub; the SDK notifies
     * them when another of the callee's clients answers.
     */
    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
    }

    /**
     * Registration is ignored, so control observers never fire in this stub, unlike the SDK, which
     * passes on the peer's control commands.
     */
    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        hangUps.remove(observer);
        if (register) hangUps.add(observer);
    }
}
