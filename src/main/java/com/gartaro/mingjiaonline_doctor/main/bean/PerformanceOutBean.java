package com.gartaro.mingjiaonline_doctor.main.bean;

public class PerformanceOutBean {
    private String data;
    private String msg;

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
