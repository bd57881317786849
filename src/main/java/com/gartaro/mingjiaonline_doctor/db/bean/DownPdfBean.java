package com.gartaro.mingjiaonline_doctor.db.bean;

public class DownPdfBean {
    private SummaryInfoBean data;
    private int code;
    private String msg;

    public SummaryInfoBean getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
