/*
 * Renders an audio or video call record as a fixed text label, whatever the message holds.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;

/**
 * 音视频通话记录
 */
public class MsgViewHolderAVChat extends MsgViewHolderText {

    public MsgViewHolderAVChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        return "[音视频通话]";
    }
}
