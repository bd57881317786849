package com.gartaro.mingjiaonline_doctor.http.db;

/** The server's answer envelope: code 0 is success, data holds the payload. */
public class ResponseBase<T> {
    private int code;
    private String msg;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
