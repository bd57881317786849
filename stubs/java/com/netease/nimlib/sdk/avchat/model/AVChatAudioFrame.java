// Stand-in for the NetEase video call SDK: AVChatAudioFrame (never produced here)
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
