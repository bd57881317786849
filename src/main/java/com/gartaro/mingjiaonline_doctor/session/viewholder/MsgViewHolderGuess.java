/*
 * Text row for a guess message: a fixed prefix plus the hand's description, so code 2 shows [猜拳]
 * 剪刀.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import com.gartaro.mingjiaonline_doctor.session.extension.GuessAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;

/**
 * 猜拳：显示出的是哪一手
 */
public class MsgViewHolderGuess extends MsgViewHolderText {

    public MsgViewHolderGuess(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        // The attachment is cast to GuessAttachment. Its value is never null, because both the
        // constructor and parsing set one.
        return "[猜拳] " + ((GuessAttachment) message.getAttachment()).getValue().getDesc();
    }
}
