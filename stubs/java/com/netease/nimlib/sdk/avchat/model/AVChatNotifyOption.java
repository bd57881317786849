// Stand-in for the NetEase video call SDK: push options of a call invitation (kept, not used)
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage, apnsContent;
    public boolean apnsInuse = true, apnsBadge = true, apnsWithNick = true, forceKeepCalling = true;
}
