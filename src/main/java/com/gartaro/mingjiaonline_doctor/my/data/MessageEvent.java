package com.gartaro.mingjiaonline_doctor.my.data;

public class MessageEvent {
    private String message;

    public String getMessage() {
        return message;
    }
}
