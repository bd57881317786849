package com.gartaro.mingjiaonline_doctor.main.bean;

public class InspectionItemsBean {
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
