/*
 * Renders a PatientTextWithLinkAttachment as a middle-item notification row, putting its desc text
 * into the label of the shared nim_message_item_notification layout.
 */
package com.netease.nim.uikit.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientTextWithLinkAttachment;

public class MsgViewHolderPatientTextWithLink extends MsgViewHolderBase {
    protected TextView notificationTextView;

    public MsgViewHolderPatientTextWithLink(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);

    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) view.findViewById(R.id.message_item_notification_label);


    }
    @Override
    protected void bindContentView() {
        PatientTextWithLinkAttachment patientTextWithLinkAttachment = (PatientTextWithLinkAttachment) message.getAttachment();

        // The cast assumes the attachment is a PatientTextWithLinkAttachment; the desc is set as
        // plain text, and this holder adds no link handling or click behaviour of its own.
        String desc = patientTextWithLinkAttachment.getDesc();


        notificationTextView.setText(desc);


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
