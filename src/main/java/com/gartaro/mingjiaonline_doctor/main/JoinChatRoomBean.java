/*
 * Holds a reply's status code, message and data carrying the chat room id; only getters are
 * exposed, with no setters or constructor.
 */
package com.gartaro.mingjiaonline_doctor.main;

/** Answer of joining a meeting room. */
public class JoinChatRoomBean {
    private int code;
    private DataBean data;
    private String msg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Payload holding only the chat room id.
     */
    public static class DataBean {
        private String chatroomid;

        public String getChatroomid() {
            return chatroomid;
        }
    }
}
