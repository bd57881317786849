/*
 * Gives friend data by reading the SDK's friend service on each call, storing no friend data
 * itself; the only state is the observer list. notifyFriendsChanged reports the current friend
 * list to every observer as added or updated; nothing in this class calls the other three observer
 * methods.
 */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友关系缓存，数据来自 SDK 的好友服务
 */
public class FriendDataCache {
    private static final FriendDataCache instance = new FriendDataCache();

    private final List<FriendDataChangedObserver> observers = new ArrayList<>();

    public static FriendDataCache getInstance() {
        return instance;
    }

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> account);

        void onRemoveUserFromBlackList(List<String> account);
    }

    public List<String> getMyFriendAccounts() {
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        // Blacklisted accounts are dropped, so someone who is both a friend and blacklisted is not
        // listed; isMyFriend below does no such filtering.
        accounts.removeAll(NIMClient.getService(FriendService.class).getBlackList());
        return accounts;
    }

    public boolean isMyFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    public void registerFriendDataChangedObserver(FriendDataChangedObserver o, boolean register) {
        // Removing first means registering twice keeps one entry, and unregistering an absent
        // observer does nothing.
        observers.remove(o);
        if (register) {
            observers.add(o);
        }
    }

    /** 好友同步后通知观察者 */
    public void notifyFriendsChanged() {
        List<String> accounts = getMyFriendAccounts();
        // Iterates over a copy so an observer can unregister itself during the callback; all
        // observers receive the same list object.
        for (FriendDataChangedObserver o : new ArrayList<>(observers)) {
            o.onAddedOrUpdatedFriends(accounts);
        }
    }
}
