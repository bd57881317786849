/*
 * Describes one department of a remote ward round, with its name, its appointment status and its
 * patient list, all read through getters only.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

/** A department of a remote ward round. */
public class RemoteDetailBean {
    private List<PatientsBean> patients;
    private String appointStatus;
    private String depName;

    public List<PatientsBean> getPatients() {
        return patients;
    }

    public String getAppointStatus() {
        return appointStatus;
    }

    public String getDepName() {
        return depName;
    }

    public static class PatientsBean {
    }
}
