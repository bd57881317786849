/*
 * Holds a reply's code, message and a data object with a room's number, name, meeting time and
 * password, all kept as strings; only getters are exposed.
 */
package com.gartaro.mingjiaonline_doctor.main;

/** Answer with a meeting room's number, time and password. */
public class MeetingNumber {
    private DataBean data;
    private int code;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * meetingTime stays plain text here, and no date parsing is done on it.
     */
    public static class DataBean {
        private String chatroomNumber;
        private String name;
        private String meetingTime;
        private String chatroomPassword;

        public String getChatroomNumber() {
            return chatroomNumber;
        }

        public String getName() {
            return name;
        }

        public String getMeetingTime() {
            return meetingTime;
        }

        public String getChatroomPassword() {
            return chatroomPassword;
        }
    }
}
