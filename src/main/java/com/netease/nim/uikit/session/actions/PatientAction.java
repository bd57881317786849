/*
 * Sends a custom message carrying a new PatientInfoAttachment when the action is tapped.
 */
package com.netease.nim.uikit.session.actions;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientInfoAttachment;

/**
 * 病人
 */
public class PatientAction extends BaseAction {

    public PatientAction() {
        super(R.drawable.business_card_icon, R.string.snapchat_title);
    }

    @Override
    public void onClick() {
       PatientInfoAttachment attachment=new PatientInfoAttachment();
        IMMessage message;
        // A null container, or any session that is not a chat room, uses the ordinary builder with
        // the text 病人咨询. Chat rooms use ChatRoomMessageBuilder, which takes no text.
        if(getContainer() == null|| getContainer().sessionType != SessionTypeEnum.ChatRoom){
            message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(),"病人咨询",attachment);
        }else{
            message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(),attachment);
        }
        sendMessage(message);
    }


}
