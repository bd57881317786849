// Stand-in for the NetEase IM SDK: a friend request
package com.netease.nimlib.sdk.friend.model;

import com.netease.nimlib.sdk.friend.constant.VerifyType;

public class AddFriendData {
    private final String account, msg;
    private final VerifyType verifyType;

    public AddFriendData(String account, VerifyType verifyType, String msg) {
        this.account = account;
        this.verifyType = verifyType;
        this.msg = msg;
    }

    public String getAccount() { return account; }

    public VerifyType getVerifyType() { return verifyType; }

    public String getMsg() { return msg; }
}
