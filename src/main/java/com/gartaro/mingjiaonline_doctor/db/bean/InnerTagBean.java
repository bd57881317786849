package com.gartaro.mingjiaonline_doctor.db.bean;

/** A tag of a patient. */
public class InnerTagBean {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
