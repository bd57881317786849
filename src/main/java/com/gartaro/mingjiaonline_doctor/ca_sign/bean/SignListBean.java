/*
 * Read-only holder of one pending prescription row: every field is a String, age and time
 * included, and there are no setters.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign.bean;

/** A prescription waiting for the CA signature. */
public class SignListBean {
    private String urId;
    private String diagnose;
    private String image;
    /**
     * Age is text, so any numeric use needs parsing by the caller.
     */
    private String patientAge;
    private String patientMobile;
    private String patientName;
    private String time;
    private String uniqueId;

    public String getUrId() {
        return urId;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public String getImage() {
        return image;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getTime() {
        return time;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
