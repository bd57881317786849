/*
 * Renders a whiteboard record as a fixed text label; the attachment's content is not shown.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;

/**
 * 白板记录
 */
public class MsgViewHolderRTS extends MsgViewHolderText {

    public MsgViewHolderRTS(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        return "[白板]";
    }
}
