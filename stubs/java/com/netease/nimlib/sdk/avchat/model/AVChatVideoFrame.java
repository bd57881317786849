// Stand-in for the NetEase video call SDK: AVChatVideoFrame (never produced here)
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
