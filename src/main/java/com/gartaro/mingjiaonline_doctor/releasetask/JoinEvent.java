/*
 * Carries the chat room id that JoinMettingDialogFragment posts on the default EventBus after a
 * successful join.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

public class JoinEvent {
    String chatRoomId;

    public JoinEvent(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }
}
