// Stand-in for the NetEase whiteboard (RTS) SDK, plain: sessions are joined alone, sent data goes nowhere
package com.netease.nimlib.sdk.rts;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RTSManager2 {
    private static final RTSManager2 I = new RTSManager2();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> sessions = new HashSet<>();
    private final Map<String, RTSChannelStateObserver> observers = new HashMap<>();

    public static RTSManager2 getInstance() {
        return I;
    }

    public void createSession(String sessionId, String extra, RTSCallback<Void> callback) {
        sessions.add(sessionId);
        if (callback != null) main.post(() -> callback.onSuccess(null));
    }

    public void joinSession(String sessionId, boolean enableRecord, RTSCallback<RTSData> callback) {
        boolean known = sessions.contains(sessionId);
        main.post(() -> {
            if (!known) {
                // Only a session made by createSession in this process can be joined here, so any
                // other ID fails with 404; in the real SDK a peer joins a session another client
                // created.
                if (callback != null) callback.onFailed(404);
                return;
            }
            if (callback != null) callback.onSuccess(new RTSData(null));
            RTSChannelStateObserver o = observers.get(sessionId);
            if (o != null) o.onChannelEstablished(sessionId, RTSTunnelType.DATA);
        });
    }

    public void leaveSession(String sessionId, RTSCallback<Void> callback) {
        if (callback != null) main.post(() -> callback.onSuccess(null));
    }

    public boolean sendData(RTSTunData data) {
        return true;
    }

    public void observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register) {
        if (register) observers.put(sessionId, observer);
        else observers.remove(sessionId);
    }

    /**
     * Ignores the observer, so no whiteboard data ever arrives here, unlike the real SDK.
     */
    public void observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register) {
    }
}
