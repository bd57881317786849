/*
 * Shows a service-tip attachment's msg as a middle-item notification row whose read receipt is
 * always hidden.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.ServiceTipAttachment;

/**
 * 自定义通知
 */
public class MsgViewHolderServiceTip  extends MsgViewHolderBase {


    protected TextView notificationTextView;

    public MsgViewHolderServiceTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        // The cast expects a ServiceTipAttachment, and its msg string is shown unchanged.
        ServiceTipAttachment notice = (ServiceTipAttachment)message.getAttachment();
        String string = notice.getMsg();

        notificationTextView.setText(string);
    }

    @Override
    protected boolean isMiddleItem() {
        // Returning true flags this row as a middle item for the base class.
        return true;
    }

    @Override
    public void setReadReceipt() {
        // The base class sets up the receipt first; hiding it afterwards keeps tips receipt-free
        // whatever the base decided.
        super.setReadReceipt();

        readReceiptTextView.setVisibility(View.GONE);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_notification;
    }
}
