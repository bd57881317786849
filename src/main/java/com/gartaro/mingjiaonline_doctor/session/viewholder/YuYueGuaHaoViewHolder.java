/*
 * Displays a card from a YuYueGuaHaoAttachment with the doctor's name, officer title, department
 * and hospital in separate text views. The card is drawn without bubble, head image or read
 * receipt.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.YuYueGuaHaoAttachment;

public class YuYueGuaHaoViewHolder extends MsgViewHolderBase {

    private TextView tvDepartment;
    private TextView tvHospital;
    private TextView tvName;
    private TextView tvLevel;
    private TextView tvYuYue;

    public YuYueGuaHaoViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        // All five views are resolved here and read by bindContentView, so this lookup must come
        // before binding.
        tvName = findViewById(R.id.tvName);
        tvLevel = findViewById(R.id.tvLevel);
        tvDepartment = findViewById(R.id.tvDepartment);
        tvHospital = findViewById(R.id.tvHospital);
        tvYuYue = findViewById(R.id.tvYuYue);
    }

    @Override
    public void bindContentView() {
        // The attachment is cast directly, so this holder must only be bound to messages carrying
        // a YuYueGuaHaoAttachment; any other type throws ClassCastException.
        YuYueGuaHaoAttachment attachment = (YuYueGuaHaoAttachment) message.getAttachment();
        tvName.setText(attachment.getDoctorName());
        tvLevel.setText(attachment.getDoctorOfficer());
        tvDepartment.setText(attachment.getDepartmentName());
        tvHospital.setText(attachment.getHospitalName());

        tvYuYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void setReadReceipt() {
        // The receipt is hidden after the base call so the base logic cannot make it visible
        // again.
        super.setReadReceipt();
        readReceiptTextView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isShowBubble() {
        // No bubble is drawn behind the card.
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    public int getContentResId() {
        return R.layout.viewholder_yuyueguahao;
    }
}
