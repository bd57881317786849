/*
 * Singleton that tracks the SDK's login data-sync status once registerLoginSyncDataStatus has
 * subscribed it. Callers ask observeSyncDataCompletedEvent whether they can go ahead now or must
 * wait; waiters are kept in a list. When sync completes it builds the UIKit caches, then calls
 * each waiter once and forgets them. reset returns it to the not-started state for the next login.
 */
package com.netease.nim.uikit;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后数据同步状态：同步完成时通知等待者
 */
public class LoginSyncDataStatusObserver {
    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    /**
     * Starts as not begun; a status counts as finished both before any sync and after it
     * completes.
     */
    private LoginSyncStatus syncStatus = LoginSyncStatus.NO_BEGIN;
    private final List<Observer<Void>> observers = new ArrayList<>();

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    private final Observer<LoginSyncStatus> loginSyncStatusObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {
            syncStatus = status;
            if (status == LoginSyncStatus.SYNC_COMPLETED) {
                NimUIKit.buildCache();
                // Snapshot and clear before calling, so a callback that changes the list does not
                // disturb the loop and each waiter runs only once per completion.
                List<Observer<Void>> l = new ArrayList<>(observers);
                observers.clear();
                for (Observer<Void> o : l) {
                    // Waiters receive null as the event value.
                    o.onEvent(null);
                }
            }
        }
    };

    public void registerLoginSyncDataStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncStatusObserver, register);
    }

    /**
     * 同步已完成返回 true；否则等同步完成时通知一次
     */
    public boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        // Before any sync event arrives the status is NO_BEGIN, so callers are told to go ahead
        // without waiting.
        if (syncStatus == LoginSyncStatus.NO_BEGIN || syncStatus == LoginSyncStatus.SYNC_COMPLETED) {
            return true;
        }
        // contains uses equals, so the same observer added twice while waiting is notified once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        return false;
    }

    /**
     * Waiters still in the list are dropped without being notified.
     */
    public void reset() {
        syncStatus = LoginSyncStatus.NO_BEGIN;
        observers.clear();
    }
}
