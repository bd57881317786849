// Stand-in for the NetEase IM SDK: attachment of a team notification message
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

public class NotificationAttachment implements MsgAttachment {
    private NotificationType type = NotificationType.undefined;

    public NotificationType getType() { return type; }

    public void setType(NotificationType type) { this.type = type; }

    public String toJson(boolean send) { return null; }
}
