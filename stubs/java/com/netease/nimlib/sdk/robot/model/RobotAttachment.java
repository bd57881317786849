// Stand-in for the NetEase IM SDK: attachment of a robot message
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RobotAttachment implements MsgAttachment {
    private String fromRobotAccount;

    public boolean isRobotSend() { return fromRobotAccount != null; }

    public String getFromRobotAccount() { return fromRobotAccount; }

    public String toJson(boolean send) { return null; }
}
