/*
 * Wraps one IM SDK message search record as a list row of type 4; its fixed group key "?" means
 * the row is shown only when the grouping strategy registers that key.
 */
package com.netease.nim.uikit.contact.core.item;

import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

/**
 * 聊天记录搜索结果
 */
public class MsgItem extends AbsContactItem {
    private final MsgIndexRecord record;

    public MsgItem(MsgIndexRecord record) {
        this.record = record;
    }

    public MsgIndexRecord getRecord() {
        return record;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public String belongsGroup() {
        return "?";
    }
}
