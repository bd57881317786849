/*
 * Keeps the observers of user-info changes in a list guarded by this object's lock. Registration
 * ignores null and duplicates.
 */
package com.netease.nim.uikit.uinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料变更的观察者列表
 */
public class UserInfoObservable {
    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }

    private final List<UserInfoObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(UserInfoObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(List<String> accounts) {
        List<UserInfoObserver> l;
        synchronized (this) {
            // Copies the list under the lock and calls the observers outside it. An observer can
            // therefore register or unregister during its callback without a
            // ConcurrentModificationException, and callbacks never run while the lock is held.
            l = new ArrayList<>(observers);
        }
        for (UserInfoObserver o : l) {
            o.onUserInfoChanged(accounts);
        }
    }
}
