package com.gartaro.mingjiaonline_doctor.main.bean;

/** A result of an inspection item. */
public class ItemsResultBean {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
