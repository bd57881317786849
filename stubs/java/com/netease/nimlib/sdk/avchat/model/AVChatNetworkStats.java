// Stand-in for the NetEase video call SDK: AVChatNetworkStats (never produced here)
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
