/*
 * Renders an OtherServiceAttachment's msg as a single notification line in the shared notification
 * layout, shown as a middle item with no read receipt.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.OtherServiceAttachment;

public class MsgViewHolderOtherServiceTip extends MsgViewHolderBase {
    protected TextView notificationTextView;
    public MsgViewHolderOtherServiceTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {

        // The cast requires this holder to be used only for messages carrying an
        // OtherServiceAttachment; any other attachment type throws ClassCastException.
        OtherServiceAttachment   attachment = (OtherServiceAttachment) message.getAttachment();
        String msg  =attachment.getMsg();
        notificationTextView.setText(msg);
    }

    @Override
    public void setReadReceipt() {
        // Calling super before hiding means the read receipt ends up GONE regardless of what the
        // base implementation set.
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
