package com.gartaro.mingjiaonline_doctor.db.bean;

public class CheckSubtype {
    private String subname;
    private String subname_en;
    private String id;

    public String getSubname() {
        return subname;
    }

    public String getSubname_en() {
        return subname_en;
    }

    public String getId() {
        return id;
    }
}
