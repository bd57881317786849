/*
 * Holds two int statuses, one for experts and one for patients. Each reads 0 until its setter
 * runs.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

public class DeviceInfoDean {
    private int expertStatus;
    private int patientStatus;

    public int getExpertStatus() {
        return expertStatus;
    }

    public void setExpertStatus(int expertStatus) {
        this.expertStatus = expertStatus;
    }

    public int getPatientStatus() {
        return patientStatus;
    }

    public void setPatientStatus(int patientStatus) {
        this.patientStatus = patientStatus;
    }
}
