/*
 * Pairs a fixed id with a mutable unread count that stays 0 until setUnread replaces it.
 */
package com.gartaro.mingjiaonline_doctor.main.reminder;

/**
 * 未读数提醒项：id 0 会话，1 联系人（系统消息）
 */
public class ReminderItem {
    private final int id;
    private int unread;

    public ReminderItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
