// Stand-in for the NetEase video call SDK: call events
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType { CALLEE_ACK_AGREE, CALLEE_ACK_REJECT, CALLEE_ACK_BUSY, CALLEE_ONLINE_CLIENT_ACK_AGREE, PEER_HANG_UP }
