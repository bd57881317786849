/*
 * Callback interface for the recent-sessions list, through which the host learns about loading,
 * unread-total changes and item clicks, and supplies digest text.
 */
package com.netease.nim.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近会话列表的回调
 */
public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    /**
     * Receives the sum of unread counts over all rows currently shown.
     */
    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** 自定义消息在列表里显示的摘要 */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /** 提示消息在列表里显示的摘要 */
    String getDigestOfTipMsg(RecentContact recent);
}
