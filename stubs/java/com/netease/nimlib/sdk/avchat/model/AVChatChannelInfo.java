// Stand-in for the NetEase video call SDK: a created room
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
