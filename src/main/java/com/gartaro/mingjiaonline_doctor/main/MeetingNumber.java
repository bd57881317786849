package com.gartaro.mingjiaonline_doctor.main;

public class MeetingNumber {
    private Object data;

    public Object getData() {
        return data;
    }
}
