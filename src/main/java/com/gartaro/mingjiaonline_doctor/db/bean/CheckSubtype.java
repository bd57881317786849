package com.gartaro.mingjiaonline_doctor.db.bean;

public class CheckSubtype {
    private String subname;
    private boolean subname_en;
    private boolean id;

    public String getSubname() {
        return subname;
    }

    public boolean getSubname_en() {
        return subname_en;
    }

    public boolean getId() {
        return id;
    }
}
