// Stand-in for the NetEase whiteboard (RTS) SDK: a joined session
package com.netease.nimlib.sdk.rts.model;

public class RTSData {
    private final String extra;

    public RTSData(String extra) {
        this.extra = extra;
    }

    public String getExtra() { return extra; }
}
