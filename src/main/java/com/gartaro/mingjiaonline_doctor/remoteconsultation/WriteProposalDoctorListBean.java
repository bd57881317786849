/*
 * A setter-only holder for a proposal-writing doctor's id, hospital and department details. Its
 * five String fields are written here and never read back by this class.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

/** A doctor who writes a proposal. */
public class WriteProposalDoctorListBean {
    private String doctorId;
    private String hospitalId;
    private String hospitalName;
    private String secondaryDeptName;
    private String titlesDictName;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Stored as given; nothing here checks it against the hospital fields.
     */
    public void setSecondaryDeptName(String secondaryDeptName) {
        this.secondaryDeptName = secondaryDeptName;
    }

    public void setTitlesDictName(String titlesDictName) {
        this.titlesDictName = titlesDictName;
    }
}
