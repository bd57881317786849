/*
 * Renders a PatientTipAttachment as a middle-item notification row, placing the attachment's desc
 * string into the label of the shared nim_message_item_notification layout.
 */
package com.netease.nim.uikit.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientTipAttachment;

public class MsgViewHolderPatientTip extends MsgViewHolderBase {
    protected TextView notificationTextView;

    public MsgViewHolderPatientTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) view.findViewById(R.id.message_item_notification_label);


    }

    @Override
    protected void bindContentView() {
        PatientTipAttachment patientTipAttachment = (PatientTipAttachment) message.getAttachment();

        // Passed straight to setText; a null desc shows an empty label.
        String desc = patientTipAttachment.getDesc();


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
