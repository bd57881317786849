package com.gartaro.mingjiaonline_doctor.my.data;

/** An event with a text message. */
public class MessageEvent {
    private String message;

    public String getMessage() {
        return message;
    }
}
