/*
 * Plain holder pairing an introduction text with an int state; the fields are package-private.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class IndexBean {

    String doctor_introduce;
    /**
     * Reads 0 until setState is called.
     */
    int state;


    public String getDoctor_introduce() {
        return doctor_introduce;
    }

    public void setDoctor_introduce(String doctor_introduce) {
        this.doctor_introduce = doctor_introduce;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
