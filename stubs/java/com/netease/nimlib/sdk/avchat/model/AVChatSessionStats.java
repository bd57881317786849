// Stand-in for the NetEase video call SDK: AVChatSessionStats (never produced here)
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
