/*
 * Holds a doctor name plus five string fields describing one entry, each exposed by a plain getter
 * and setter with no validation or derivation.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

public class PerformanceBean {


    /**
     * Declared apart from the other fields but handled the same way: null until its setter runs.
     */
    private String doctorName;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * All five fields are strings and stay null until set; psDate is not parsed here.
     */
    private String siContent;
    private String siName;
    private String psDate;
    private String psOrganname;
    private String psTeamname;

    public String getSiContent() {
        return siContent;
    }

    public void setSiContent(String siContent) {
        this.siContent = siContent;
    }

    public String getSiName() {
        return siName;
    }

    public void setSiName(String siName) {
        this.siName = siName;
    }

    public String getPsDate() {
        return psDate;
    }

    public void setPsDate(String psDate) {
        this.psDate = psDate;
    }

    public String getPsOrganname() {
        return psOrganname;
    }

    public void setPsOrganname(String psOrganname) {
        this.psOrganname = psOrganname;
    }

    public String getPsTeamname() {
        return psTeamname;
    }

    public void setPsTeamname(String psTeamname) {
        this.psTeamname = psTeamname;
    }
}
