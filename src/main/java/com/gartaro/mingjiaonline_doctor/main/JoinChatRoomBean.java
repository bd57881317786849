package com.gartaro.mingjiaonline_doctor.main;

public class JoinChatRoomBean {
    private int code;
    private Object data;
    private String msg;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
