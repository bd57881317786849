// Stand-in for the NetEase video call SDK: a control command from the other side
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {
    private final long chatId;
    private final String account;
    private final byte controlCommand;

    public AVChatControlEvent(long chatId, String account, byte controlCommand) {
        this.chatId = chatId;
        this.account = account;
        this.controlCommand = controlCommand;
    }

    public long getChatId() { return chatId; }

    public String getAccount() { return account; }

    public byte getControlCommand() { return controlCommand; }
}
