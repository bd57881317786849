// Stand-in for the NetEase IM SDK: session types
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None(-1), P2P(0), Team(1), ChatRoom(10001);

    private final int value;

    SessionTypeEnum(int value) { this.value = value; }

    public int getValue() { return value; }
}
