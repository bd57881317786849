package com.gartaro.mingjiaonline_doctor.db.bean;

/** An ECG item of the local check catalogue. */
public class EcgInfoBean {
    private String typeName;
    private String ecgInfo;

    public String getTypeName() {
        return typeName;
    }

    public String getEcgInfo() {
        return ecgInfo;
    }
}
