package com.gartaro.mingjiaonline_doctor.main;

public class MeetingNumber {
    private Object data;
    private int code;
    private String msg;

    public Object getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
