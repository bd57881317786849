/*
 * Groups the patients of one ward-round department under its id and name. The patients are
 * PatientMedicalInfo objects, so each one can be parcelled on its own.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

/** A department with its patients of a ward round. */
public class RoundsDetailBean {
    private String depId;
    private List<PatientMedicalInfo> patients;
    private String depName;

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public List<PatientMedicalInfo> getPatients() {
        return patients;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getPatients.
     */
    public void setPatients(List<PatientMedicalInfo> patients) {
        this.patients = patients;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }
}
