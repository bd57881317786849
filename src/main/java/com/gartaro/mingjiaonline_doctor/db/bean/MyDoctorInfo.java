package com.gartaro.mingjiaonline_doctor.db.bean;

public class MyDoctorInfo {
    private String doctorid;
    private String truename;

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }
}
