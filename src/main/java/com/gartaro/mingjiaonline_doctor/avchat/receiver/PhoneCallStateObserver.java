/*
 * Keeps one process-wide list of observers that want to know when the phone goes off-hook. It also
 * keeps one PhoneStateListener, created when the first observer registers and detached when an
 * unregister leaves the list empty. The telephony callback passes the state to a copy of the list,
 * so an observer may unregister itself while it is being notified.
 */
package com.gartaro.mingjiaonline_doctor.avchat.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话中本机来电接通时，通知通话界面自动挂断
 */
public class PhoneCallStateObserver {

    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();

    private final List<Observer<Integer>> autoHangUpObservers = new ArrayList<>();
    private PhoneStateListener listener;

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        // Removing first makes registration idempotent: registering the same observer twice leaves
        // one entry.
        autoHangUpObservers.remove(observer);
        if (register) {
            autoHangUpObservers.add(observer);
        }
        TelephonyManager tm = (TelephonyManager) DemoCache.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (register && listener == null) {
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    // Only CALL_STATE_OFFHOOK is forwarded; ringing and idle states are ignored.
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        for (Observer<Integer> o : new ArrayList<>(autoHangUpObservers)) {
                            o.onEvent(state);
                        }
                    }
                }
            };
            try {
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                // 没有读取电话状态的权限时不自动挂断
            }
        } else if (autoHangUpObservers.isEmpty() && listener != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
    }
}
