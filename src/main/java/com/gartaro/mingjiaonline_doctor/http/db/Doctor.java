package com.gartaro.mingjiaonline_doctor.http.db;

/** A doctor of a log line. */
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
