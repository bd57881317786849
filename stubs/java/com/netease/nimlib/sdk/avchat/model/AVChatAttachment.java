// Stand-in for the NetEase video call SDK: AVChatAttachment (never produced here)
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAttachment implements com.netease.nimlib.sdk.msg.attachment.MsgAttachment {
    public String toJson(boolean send) { return null; }
}
