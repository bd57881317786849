/*
 * Singleton that fans two timeout sources out to registered observers, each receiving the value 0.
 * One source is the SDK's call timeout event; the other is a 45-second main-thread timer started
 * when an incoming-call observer registers.
 */
package com.gartaro.mingjiaonline_doctor.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫超时：去电由 SDK 报告无人接听；来电 45 秒内未接也算超时
 */
public class AVChatTimeoutObserver {

    private static final int INCOMING_TIMEOUT = 45000;

    private static final AVChatTimeoutObserver instance = new AVChatTimeoutObserver();

    private final List<Observer<Integer>> observers = new ArrayList<>();
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    private final Observer<AVChatTimeOutEvent> sdkObserver = new Observer<AVChatTimeOutEvent>() {
        @Override
        public void onEvent(AVChatTimeOutEvent event) {
            notifyObservers();
        }
    };

    private final Runnable incomingTimeout = new Runnable() {
        @Override
        public void run() {
            notifyObservers();
        }
    };

    public static AVChatTimeoutObserver getInstance() {
        return instance;
    }

    public void observeTimeoutNotification(Observer<Integer> observer, boolean register, boolean isIncoming) {
        // Removing first keeps one entry per observer when it registers twice, and also handles
        // unregistering.
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
        // The SDK subscription stays on while at least one observer remains.
        AVChatManager.getInstance().observeTimeoutNotification(sdkObserver, !observers.isEmpty());
        // Every call cancels the pending incoming timer. Registering again restarts the full 45 s,
        // and unregistering leaves it cancelled.
        handler.removeCallbacks(incomingTimeout);
        if (register && isIncoming) {
            handler.postDelayed(incomingTimeout, INCOMING_TIMEOUT);
        }
    }

    private void notifyObservers() {
        // Iterates over a copy so an observer can unregister inside its callback without a
        // ConcurrentModificationException.
        for (Observer<Integer> observer : new ArrayList<>(observers)) {
            observer.onEvent(0);
        }
    }
}
