/*
 * A variant of the business-card action that picks an expert through ChoseExpertsActivity instead
 * of a contact list. The picker must return a DoctorInfo under addDoctor. Its fields, including
 * the doctor id that the contact version does not set, are copied into a BusinessCardAttachment
 * and sent as one custom message.
 */
package com.netease.nim.uikit.session.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;

public class BusinessCardActionGuide extends BaseAction {

    public BusinessCardActionGuide() {
        super(R.drawable.business_card_icon, R.string.input_panel_business_card);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), ChoseExpertsActivity.class);
        // Same extras as the contact version: from is 0, accountid is the current peer, and type
        // is 0 for one-to-one and 1 for a team.
        intent.putExtra("from", 0);
        intent.putExtra("accountid", getAccount());
        if (getSessionType() == SessionTypeEnum.P2P) {
            intent.putExtra("type", 0);
        } else if (getSessionType() == SessionTypeEnum.Team) {
            intent.putExtra("type", 1);
        }
        getActivity().startActivityForResult(intent, makeRequestCode(13));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Handles request code 13 regardless of resultCode.
        if (requestCode == 13) {

            BusinessCardAttachment attachment = new BusinessCardAttachment();
            // The result must carry the addDoctor parcelable; the attachment fields below are read
            // from it without a null check.
            DoctorInfo item = data.getParcelableExtra("addDoctor");

            attachment.setDeparment(item.getDepartmentName());
            attachment.setDeparment_en(item.getDepartment_name_en());
            attachment.setName(item.getTrueName());
            attachment.setHospital(item.getHospitalname());
            attachment.setHospital_en(item.getHospitalname_en());
            attachment.setAvatar(item.getAvatarUrl());
            attachment.setOffice(item.getOfficer());
            attachment.setOffice_en(item.getOfficer_en());
            attachment.setAccountid(item.getAccid());
            attachment.setDoctorid(item.getDoctorid());
            String word = "";
            IMMessage introMsg =null;
            // Chat rooms use the chat-room builder; other sessions use a custom message with the
            // bussiicardinfo text.
            if (getContainer()!= null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
                introMsg = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(),
                        attachment);
            } else {
                introMsg = MessageBuilder.createCustomMessage(getAccount(),
                        getSessionType(), getActivity().getString(
                                R.string.bussiicardinfo), attachment);
            }
            sendMessage(introMsg);

            if (!TextUtils.isEmpty(word)) {
                IMMessage textMessage = MessageBuilder.createTextMessage(getAccount(), getSessionType(), word);
                sendMessage(textMessage);
            }
        }

    }
}
