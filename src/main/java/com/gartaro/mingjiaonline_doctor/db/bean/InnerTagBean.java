package com.gartaro.mingjiaonline_doctor.db.bean;

public class InnerTagBean {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
