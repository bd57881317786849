package com.gartaro.mingjiaonline_doctor.db.bean;

public class EcgInfoBean {
    private Object typeName;
    private String ecgInfo;

    public Object getTypeName() {
        return typeName;
    }

    public String getEcgInfo() {
        return ecgInfo;
    }
}
