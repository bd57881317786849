/*
 * Process-wide list of open message lists to notify when a session's history is cleared; each
 * observer checks the account itself.
 */
package com.netease.nim.uikit.session.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知打开着的消息列表：某会话的聊天记录已清空
 */
public class MessageListPanelHelper {
    public interface LocalMessageObserver {
        void onClearMessages(String account);
    }

    private static final MessageListPanelHelper instance = new MessageListPanelHelper();

    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public static MessageListPanelHelper getInstance() {
        return instance;
    }

    public void registerObserver(LocalMessageObserver observer, boolean register) {
        // Removing first keeps at most one entry per observer: registering twice adds it once, and
        // unregistering an absent observer does nothing.
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public void notifyClearMessages(String account) {
        // Iterates over a copy so an observer can unregister inside its callback without a
        // ConcurrentModificationException.
        for (LocalMessageObserver o : new ArrayList<>(observers)) {
            o.onClearMessages(account);
        }
    }
}
