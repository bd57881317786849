package com.gartaro.mingjiaonline_doctor.db.bean;

/** A dialog text in Chinese and English. */
public class DialogContentBean {
    private String enMsg;
    private String msg;

    public String getEnMsg() {
        return enMsg;
    }

    public String getMsg() {
        return msg;
    }
}
