/*
 * Holds the system-message unread count in one process-wide instance. The count starts at 0, and
 * each setSysMsgUnreadCount call replaces it rather than adding to it.
 */
package com.gartaro.mingjiaonline_doctor.main.helper;

/**
 * 系统消息（好友验证等）未读数
 */
public class SystemMessageUnreadManager {
    private static final SystemMessageUnreadManager INSTANCE = new SystemMessageUnreadManager();
    private int sysMsgUnreadCount;

    public static SystemMessageUnreadManager getInstance() {
        return INSTANCE;
    }

    public int getSysMsgUnreadCount() {
        return sysMsgUnreadCount;
    }

    public synchronized void setSysMsgUnreadCount(int unreadCount) {
        sysMsgUnreadCount = unreadCount;
    }
}
