package com.gartaro.mingjiaonline_doctor.db.bean;

public class DownPdfBean {
    private GraphAndHospitalSealBean data;
    private int code;
    private String msg;

    public GraphAndHospitalSealBean getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
