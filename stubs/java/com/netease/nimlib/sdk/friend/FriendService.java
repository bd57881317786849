// Stand-in for the NetEase IM SDK: friend service
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

public interface FriendService {
    InvocationFuture<Void> addFriend(AddFriendData data);

    List<String> getFriendAccounts();

    List<String> getBlackList();

    boolean isMyFriend(String account);

    boolean isInBlackList(String account);
}
