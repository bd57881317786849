// Stand-in for the NetEase whiteboard (RTS) SDK: tunnel kinds
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTunnelType { AUDIO, DATA }
