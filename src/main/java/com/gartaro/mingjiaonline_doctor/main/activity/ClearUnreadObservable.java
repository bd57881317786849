/*
 * Keeps a static, lazily created list of observers and calls onUnreadClear with the given session
 * id on each one when notifyClearUnread runs; the list holds observers until they are explicitly
 * unregistered.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import java.util.ArrayList;
import java.util.List;

public class ClearUnreadObservable {
    static List<ClearUnreadObserver> clearUnreadObservers;

    /**
     * Null is ignored; registering the same observer twice adds it twice, so it is then notified
     * twice.
     */
    public static void registerUnreadObser(ClearUnreadObserver unreadObserver) {
        if (unreadObserver != null) {
            if (clearUnreadObservers == null) {
                clearUnreadObservers = new ArrayList<>();
            }
            clearUnreadObservers.add(unreadObserver);
        }
    }

    public static void unregisterUnreadObserver(ClearUnreadObserver unreadObserver) {
        if (unreadObserver != null && clearUnreadObservers != null) {
            clearUnreadObservers.remove(unreadObserver);
        }
    }

    public static void notifyClearUnread(String accid) {
        // nothing registered yet
        if (clearUnreadObservers == null) {
            return;
        }
        // Calls observers in registration order.
        for (int index = 0; index < clearUnreadObservers.size(); index++) {
            clearUnreadObservers.get(index).onUnreadClear(accid);
        }
    }

    public interface ClearUnreadObserver {
        void onUnreadClear(String sessionId);
    }
}
