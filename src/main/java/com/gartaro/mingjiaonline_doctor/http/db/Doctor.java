package com.gartaro.mingjiaonline_doctor.http.db;

public class Doctor {
    private String headimg;
    private String truename;

    public String getHeadimg() {
        return headimg;
    }

    public String getTruename() {
        return truename;
    }
}
