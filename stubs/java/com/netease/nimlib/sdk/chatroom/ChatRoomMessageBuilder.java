// Stand-in for the NetEase IM SDK: makes chat room messages (plain custom messages here)
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Both builders return plain messages here; the SDK returns ChatRoomMessage.
 */
public class ChatRoomMessageBuilder {
    public static IMMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return MessageBuilder.createCustomMessage(roomId, SessionTypeEnum.ChatRoom, null, attachment);
    }

    public static IMMessage createChatRoomTextMessage(String roomId, String text) {
        return MessageBuilder.createTextMessage(roomId, SessionTypeEnum.ChatRoom, text);
    }
}
