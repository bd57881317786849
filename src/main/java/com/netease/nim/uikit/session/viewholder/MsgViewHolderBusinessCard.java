/*
 * Shows a contact card (name, avatar, office, hospital and department) taken from a
 * BusinessCardAttachment, on the received or sent side of the chat. bindContentView picks the side
 * with isReceivedMessage, fills that side's views and hides the other, choosing between plain and
 * _en text fields by a language value read once when the holder is created. The stored account id
 * lets onItemClick open UserProfileActivity for the user on the card.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;

public class MsgViewHolderBusinessCard extends MsgViewHolderBase {
    private LinearLayout send_linear, receive_linear;
    private TextView receive_office,send_office,send_deparment,send_hospital,send_name,receive_name,receive_hospital,receive_department;
    private HeadImageView send_avatar,receive_avatar;
    /**
     * Saved on every bind and checked in onItemClick, so a tap opens the profile of the card bound
     * last.
     */
    private String accountid;
    /**
     * Computed in the field initializer, so every bind of this holder uses the value current when
     * the holder was constructed.
     */
    private int setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
    public MsgViewHolderBusinessCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        send_avatar = (HeadImageView) findViewById(R.id.send_avatar);
        receive_avatar = (HeadImageView) findViewById(R.id.receive_avatar);
        send_name = (TextView) findViewById(R.id.send_name);
       send_office  = (TextView) findViewById(R.id.send_office);
        send_hospital  = (TextView) findViewById(R.id.send_hospital);
        send_deparment = (TextView) findViewById(R.id.send_deparment);
        receive_name = (TextView) findViewById(R.id.receive_name);
        receive_office = (TextView) findViewById(R.id.receive_office);
        receive_hospital = (TextView) findViewById(R.id.receive_hospital);
        receive_department = (TextView) findViewById(R.id.receive_department);
        receive_linear = (LinearLayout) findViewById(R.id.receive_lin);
        send_linear = (LinearLayout) findViewById(R.id.send_lin);

    }

    @Override
    protected void bindContentView() {
        BusinessCardAttachment attachment = (BusinessCardAttachment) message.getAttachment();
         accountid  = attachment.getAccountid();
         String avatar = attachment.getAvatar();

         String deparment_en  = attachment.getDeparment_en();
        String name =   attachment.getName();
        String office_en =   attachment.getOffice_en();
       String    office =   attachment.getOffice();
       String    deparment =   attachment.getDeparment();
        String    hospital =   attachment.getHospital();
        String    hospital_en =   attachment.getHospital_en();
        if (isReceivedMessage()){
// When the value is 1, only the plain fields are shown, with no emptiness check.
if (setLanguageLocaleStr==1){
    receive_office.setText(office);
    receive_hospital.setText(hospital);
    receive_department.setText(deparment);
}else {
    if (TextUtils.isEmpty(office_en)){
        receive_office.setText(office);
    }else {
        receive_office.setText(office_en);
    }

    if (TextUtils.isEmpty(deparment_en)){
        receive_department.setText(deparment);
    }else {
        receive_department.setText(deparment_en);
    }

    if (TextUtils.isEmpty(hospital_en)){
        receive_hospital.setText(hospital);
    }else {
        receive_hospital.setText(hospital_en);
    }

}
          // Name and avatar do not depend on the language value and are set after the text branch
          // on either side.
          receive_linear.setVisibility(View.VISIBLE);
          send_linear.setVisibility(View.GONE);
           receive_name.setText(name);
            receive_avatar.loadAvatar(avatar);
        }else {
            // Hiding the received container keeps a reused holder from showing both sides at once.
            receive_linear.setVisibility(View.GONE);
            send_linear.setVisibility(View.VISIBLE);
            send_name.setText(name);

            send_avatar.loadAvatar(avatar);
            // Same selection rule as the received side, applied to the sent-side views.
            if (setLanguageLocaleStr ==1){
                send_office.setText(office);
                send_hospital.setText(hospital);
                send_deparment.setText(deparment);
            }else {
                if (TextUtils.isEmpty(office_en)){
                    send_office.setText(office);
                }else {
                    send_office.setText(office_en);
                }

                if (TextUtils.isEmpty(deparment_en)){
                    send_deparment.setText(deparment);
                }else {
                    send_deparment.setText(deparment_en);
                }

                if (TextUtils.isEmpty(hospital_en)){
                    send_hospital.setText(hospital);
                }else {
                    send_hospital.setText(hospital_en);
                }

            }

        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // TextUtils.isEmpty covers both null and the empty string, so cards without an account id
        // ignore taps.
        if (!TextUtils.isEmpty(accountid)){

            UserProfileActivity.start(context, accountid);

        }

    }

    @Override
    protected int getContentResId() {
        return R.layout.business_card_item;
    }



    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
