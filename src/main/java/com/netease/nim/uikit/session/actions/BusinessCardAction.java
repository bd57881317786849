/*
 * An input-panel action that sends a contact's business card. onClick opens
 * SelectFriendForSendCardActivity for a result with the current account and session kind.
 * onActivityResult copies the picked contact's fields from the result extras into a
 * BusinessCardAttachment, sends it, and then sends the optional leave-word as a separate text
 * message.
 */
package com.netease.nim.uikit.session.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectFriendForSendCardActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;

public class BusinessCardAction extends BaseAction {

    public BusinessCardAction() {
        super(R.drawable.business_card_icon, R.string.input_panel_business_card);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), SelectFriendForSendCardActivity.class);
        // type is 0 for a one-to-one session, 1 for a team and absent for other session types.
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


        // Reads every field straight from data, so this branch needs a non-null result intent;
        // resultCode is not checked.
        if (requestCode == 13) {

            BusinessCardAttachment attachment = new BusinessCardAttachment();
            attachment.setDeparment(data.getStringExtra("department"));
            attachment.setDeparment_en(data.getStringExtra("department_en"));
            attachment.setName(data.getStringExtra("name"));
            attachment.setHospital(data.getStringExtra("hospital"));
            attachment.setHospital_en(data.getStringExtra("hospital_en"));
            attachment.setAvatar(data.getStringExtra("avatar"));
            attachment.setOffice(data.getStringExtra("office"));
            attachment.setOffice_en(data.getStringExtra("office_en"));
            attachment.setAccountid(data.getStringExtra("accountid"));
            String word = data.getStringExtra("leaveWord");
            IMMessage introMsg =null;
            // Chat-room sessions get the chat-room builder; all others get a custom message whose
            // text is the bussiicardinfo string.
            if (getContainer()!= null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
                introMsg = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(),
                        attachment);
            } else {
                introMsg = MessageBuilder.createCustomMessage(getAccount(),
                        getSessionType(), getActivity().getString(
                                R.string.bussiicardinfo), attachment);
            }
            sendMessage(introMsg);

            // The note goes out only when non-empty and always after the card, built with the same
            // chat-room or session choice as the card.
            if (!TextUtils.isEmpty(word)) {
                IMMessage textMessage = (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom)
                        ? ChatRoomMessageBuilder.createChatRoomTextMessage(getAccount(), word)
                        : MessageBuilder.createTextMessage(getAccount(), getSessionType(), word);
                sendMessage(textMessage);
            }
        }
    }
}
