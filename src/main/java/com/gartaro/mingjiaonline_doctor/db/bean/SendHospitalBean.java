package com.gartaro.mingjiaonline_doctor.db.bean;

/** A hospital the ward rounds can be filtered by. */
public class SendHospitalBean {
    private String name;

    /** The options picker shows this text. */
    @Override
    public String toString() {
        return name;
    }
}
