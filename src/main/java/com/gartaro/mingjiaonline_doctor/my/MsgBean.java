/*
 * One row of a multi-type list. The item type, fixed at construction, selects the row layout;
 * sender name and text are set afterwards and stay null until then.
 */
package com.gartaro.mingjiaonline_doctor.my;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A chat-room list row: 1 is a chat line, 2 a system line. */
public class MsgBean implements MultiItemEntity {
    /**
     * Set only in the constructor, with no setter.
     */
    private int itemType;
    private String username;
    private String content;

    public MsgBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
