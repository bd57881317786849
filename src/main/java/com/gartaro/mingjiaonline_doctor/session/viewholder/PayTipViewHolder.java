/*
 * Shows a payment tip chat item whose only content is the msgB text of its PayTipAttachment, drawn
 * without bubble, head image or read receipt.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.PayTipAttachment;

public class PayTipViewHolder extends MsgViewHolderBase {

    private TextView tvTipss;

    public PayTipViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        tvTipss = findViewById(R.id.tvTipss);
    }

    @Override
    public void bindContentView() {
        // The cast assumes this holder is bound only to messages whose attachment is a
        // PayTipAttachment.
        PayTipAttachment attachment = (PayTipAttachment) message.getAttachment();
        tvTipss.setText(attachment.getMsgB());
    }

    @Override
    public void setReadReceipt() {
        // The base implementation runs first and the receipt view is hidden afterwards, so it
        // stays hidden whatever the base decided.
        super.setReadReceipt();
        readReceiptTextView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    public int getContentResId() {
        return R.layout.viewholder_paytip;
    }
}
