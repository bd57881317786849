/*
 * Displays a doctor card from a UserCardAttachment: name, officer title, a department and hospital
 * line, and an avatar loaded by Glide. The card is drawn without bubble, head image or read
 * receipt.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.UserCardAttachment;

public class UserCardViewHolder extends MsgViewHolderBase {

    private RoundedImageView avatar;
    private TextView tvLevel;
    private TextView tvName;
    private TextView tvRenShu;
    private TextView tv_hospital;

    public UserCardViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        tvLevel = findViewById(R.id.tvLevel);
        tvName = findViewById(R.id.tvName);
        tv_hospital = findViewById(R.id.tv_hospital);
        tvRenShu = findViewById(R.id.tvRenShu);
        // Looked up here so bindContentView can fill them; binding before this lookup would fail.
        avatar = findViewById(R.id.avatar);
    }

    @Override
    public void bindContentView() {
        UserCardAttachment attachment = (UserCardAttachment) message.getAttachment();
        tvName.setText(attachment.getDoctorName());
        // Glide shows the img_im_doctor drawable until the image at getDoctorImg has loaded.
        Glide.with(context).load(attachment.getDoctorImg()).placeholder(R.drawable.img_im_doctor).into(avatar);
        tvLevel.setText(attachment.getDoctorOfficer());
        // Department and hospital share one line joined by " · ", e.g. "Cardiology · City
        // Hospital".
        tv_hospital.setText(attachment.getDepartmentName() + " · " + attachment.getHospitalName());
    }

    @Override
    public void setReadReceipt() {
        // Base receipt handling runs first; hiding afterwards keeps the receipt off this card.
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
        return R.layout.viewholder_usercard;
    }
}
