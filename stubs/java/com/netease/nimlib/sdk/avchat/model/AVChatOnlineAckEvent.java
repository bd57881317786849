// Stand-in for the NetEase video call SDK: the answer from another client of the same account
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent extends AVChatCommonEvent {
    public AVChatOnlineAckEvent(long chatId, String account, AVChatEventType event) {
        super(chatId, account, event);
    }

    public int getClientType() { return 1; }
}
