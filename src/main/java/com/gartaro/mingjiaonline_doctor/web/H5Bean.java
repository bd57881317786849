/*
 * Holds values a web page passes to the app, exposed through getters only. There are no setters or
 * constructor arguments, so each field keeps its default, 0 or null, unless code that writes
 * private fields directly fills it.
 */
package com.gartaro.mingjiaonline_doctor.web;

/** Data a web page hands to the app. */
public class H5Bean {
    private int type;
    private int hospitalid;
    private String medicalno;
    private String carno;
    private String patientname;

    public int getType() {
        return type;
    }

    public int getHospitalid() {
        return hospitalid;
    }

    public String getMedicalno() {
        return medicalno;
    }

    public String getCarno() {
        return carno;
    }

    public String getPatientname() {
        return patientname;
    }
}
