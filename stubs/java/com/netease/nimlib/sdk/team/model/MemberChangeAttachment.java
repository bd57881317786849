// Stand-in for the NetEase IM SDK: team notification about members
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import java.util.ArrayList;

public class MemberChangeAttachment extends NotificationAttachment {
    public ArrayList<String> getTargets() { return new ArrayList<>(); }
}
