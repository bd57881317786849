/*
 * Pairs a doctor id and a hospital id with two further strings, doctorAutograph and hospitalSeal,
 * all stored and returned unchanged.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

public class GraphAndHospitalSealBean {

    private String doctorid;
    /**
     * An int, so it reads 0 when never set, while the String fields read null.
     */
    private int hospitalId;
    private String doctorAutograph;
    private String hospitalSeal;

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getDoctorAutograph() {
        return doctorAutograph;
    }

    public void setDoctorAutograph(String doctorAutograph) {
        this.doctorAutograph = doctorAutograph;
    }

    public String getHospitalSeal() {
        return hospitalSeal;
    }

    public void setHospitalSeal(String hospitalSeal) {
        this.hospitalSeal = hospitalSeal;
    }
}
