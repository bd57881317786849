package com.gartaro.mingjiaonline_doctor.db.bean;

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
