/*
 * Pairs two price entries of the same type, one single-time and one monthly. Each stays null until
 * set, so callers need a null check before reading either.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class PatientPriceBean {

    private PatientItmePriceBean singleTime;
    private PatientItmePriceBean monthly;

    public PatientItmePriceBean getSingleTime() {
        return singleTime;
    }

    public void setSingleTime(PatientItmePriceBean singleTime) {
        this.singleTime = singleTime;
    }

    public PatientItmePriceBean getMonthly() {
        return monthly;
    }

    public void setMonthly(PatientItmePriceBean monthly) {
        this.monthly = monthly;
    }


}
