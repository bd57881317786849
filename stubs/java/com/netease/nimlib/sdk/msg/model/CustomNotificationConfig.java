// Stand-in for the NetEase IM SDK: per-notification switches (kept, not used)
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {
    public boolean enablePush = true, enablePushNick, enableUnreadCount = true;
}
