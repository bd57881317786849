/*
 * Reuses the inherited text-message view holder and changes only where the shown text comes from,
 * which is the msg of the message's AITextAttachment.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.gartaro.mingjiaonline_doctor.session.extension.AITextAttachment;

public class AITextViewHolder extends MsgViewHolderText {
    private AITextAttachment attachment;
    private TextView tv_content;

    public AITextViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        // The cast requires that this holder is bound only to messages carrying an
        // AITextAttachment; any other attachment type throws ClassCastException.
        AITextAttachment attachment = (AITextAttachment) message.getAttachment();
        return attachment.getMsg();
    }
}
