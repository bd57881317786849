/*
 * Opens TransferAccountsActivity for the chat partner's account. When that screen returns, sends a
 * transfer custom message into the session.
 */
package com.netease.nim.uikit.session.actions;

import android.content.Intent;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.activity.TransferAccountsActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.TransferAttachment;

/**
 * 转账
 */
public class TransferAccountAction extends BaseAction {
    public TransferAccountAction() {
        super(R.drawable.action_transfer, R.string.input_panel_transfer_accounts);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), TransferAccountsActivity.class);
        intent.putExtra("accountid", getAccount());
        // The plain code 12 wrapped by makeRequestCode is the case onActivityResult matches.
        getActivity().startActivityForResult(intent,makeRequestCode(12));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // resultCode and data are not read, so a message with a new TransferAttachment is
            // built whenever a result with code 12 arrives.
            case 12:
                IMMessage message;
                TransferAttachment attachment = new TransferAttachment();
                // Chat rooms use ChatRoomMessageBuilder without text. Every other session, and a
                // null container, uses the ordinary builder with the text 转账消息.
                if (getContainer() == null || getContainer().sessionType != SessionTypeEnum.ChatRoom) {
                    message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(),"转账消息", attachment);
                } else {
                    message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(), attachment);
                }
                sendMessage(message);
                break;
        }

    }
}
