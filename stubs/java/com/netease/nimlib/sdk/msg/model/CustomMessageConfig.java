// Stand-in for the NetEase IM SDK: per-message switches (kept, not used)
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enableHistory = true, enableRoaming = true, enablePush = true, enablePushNick = true, enableUnreadCount = true;
}
