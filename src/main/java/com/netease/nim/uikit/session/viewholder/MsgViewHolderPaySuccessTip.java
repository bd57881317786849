/*
 * Renders a PaySuccessAttachment's message text as a middle-item notification row in the shared
 * notification layout, and hides the read-receipt label after the base class has set it up.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.PaySuccessAttachment;

public class MsgViewHolderPaySuccessTip extends MsgViewHolderBase {
    protected TextView notificationTextView;

    public MsgViewHolderPaySuccessTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) findViewById(R.id.message_item_notification_label);

    }

    @Override
    protected void bindContentView() {
        PaySuccessAttachment paySuccessAttachment = (PaySuccessAttachment) message.getAttachment();

        // This attachment's text comes from getMsg, unlike the tip holders, which read getDesc.
        String desc = paySuccessAttachment.getMsg();


        notificationTextView.setText(desc);


    }
@Override
public void setReadReceipt() {
    super.setReadReceipt();
    // The base call runs first and may make the receipt visible; hiding it afterwards means this
    // row never shows a read receipt, whatever the base decided.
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
