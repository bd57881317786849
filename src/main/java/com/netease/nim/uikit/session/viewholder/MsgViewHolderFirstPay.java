/*
 * Displays a notification-style line whose text is the msg of a FirstPayAttachment, using the
 * shared notification layout, marked as a middle item, with its read receipt always hidden.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.FirstPayAttachment;

public class MsgViewHolderFirstPay extends MsgViewHolderBase {

    protected TextView notificationTextView;

    public MsgViewHolderFirstPay(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {

        FirstPayAttachment   attachment = (FirstPayAttachment) message.getAttachment();
        String msg  =attachment.getMsg();
        notificationTextView.setText(msg);
    }

    @Override
    public void setReadReceipt() {
        // The base call runs first, and whatever visibility it gives the read receipt is then
        // overridden to GONE, so this message type never shows one.
        super.setReadReceipt();
        readReceiptTextView.setVisibility(View.GONE);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
