package com.gartaro.mingjiaonline_doctor.http.db;

public class ResponseBase {
    private Object data;
    private int code;
    private String msg;
    private String message;

    public Object getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }
}
