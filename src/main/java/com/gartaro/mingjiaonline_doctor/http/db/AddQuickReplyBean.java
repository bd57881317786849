package com.gartaro.mingjiaonline_doctor.http.db;

/** Answer of an added quick reply. */
public class AddQuickReplyBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
