package com.gartaro.mingjiaonline_doctor.db.bean;

public class EcgInfoBean {
    private boolean typeName;
    private String ecgInfo;

    public boolean getTypeName() {
        return typeName;
    }

    public String getEcgInfo() {
        return ecgInfo;
    }
}
