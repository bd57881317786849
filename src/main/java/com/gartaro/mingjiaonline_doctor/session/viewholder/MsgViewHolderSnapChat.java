/*
 * Renders this message type as a fixed label, so its content is never shown in the list.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;

/**
 * 阅后即焚
 */
public class MsgViewHolderSnapChat extends MsgViewHolderText {

    public MsgViewHolderSnapChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        return "[阅后即焚]";
    }
}
