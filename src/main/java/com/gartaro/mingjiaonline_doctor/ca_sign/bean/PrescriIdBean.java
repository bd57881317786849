package com.gartaro.mingjiaonline_doctor.ca_sign.bean;

/** State of a prescription after signing. */
public class PrescriIdBean {
    private String stateOrigin;
    private int status;

    public String getStateOrigin() {
        return stateOrigin;
    }

    public int getStatus() {
        return status;
    }
}
