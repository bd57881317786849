// Stand-in for the NetEase IM SDK: status bar notification settings (kept, not used)
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public Class<? extends android.app.Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int notificationColor;
    public String notificationSound;
    public boolean notificationFolded;
    public int ledARGB = -1, ledOnMs = -1, ledOffMs = -1;
    public boolean showBadge = true;
}
