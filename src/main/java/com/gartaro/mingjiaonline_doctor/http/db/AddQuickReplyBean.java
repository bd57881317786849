package com.gartaro.mingjiaonline_doctor.http.db;

public class AddQuickReplyBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
