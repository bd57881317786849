// Stand-in for the NetEase video call SDK: call timeouts
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatTimeOutEvent { OUTGOING_TIMEOUT, INCOMING_TIMEOUT, NET_BROKEN_TIMEOUT }
