package com.gartaro.mingjiaonline_doctor.ca_sign.bean;

/** The doctor's CA user state: stamp and validity of the signature. */
public class UserBean {
    private String endTime;
    private String startTime;
    private String status;
    private boolean existsStamp;

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public boolean isExistsStamp() {
        return existsStamp;
    }
}
