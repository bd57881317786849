package com.gartaro.mingjiaonline_doctor.db.bean;

public class SendHospitalBean {
    private String name;
    
    /** The options picker shows this text. */
    @Override
    public String toString() {
        return name;
    }
}
