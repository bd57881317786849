package com.gartaro.mingjiaonline_doctor.main.bean;

public class ItemsResultBean {
    private String name;
    private int code;

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
