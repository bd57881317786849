/*
 * Holds a department doctor's id, name, title, secondary department and hospital as strings, plus
 * a selectDoctor flag, each with a plain getter and setter. No method validates or links these
 * values.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

/** A doctor of a department. */
public class DeptDoctorListBean {
    /**
     * A String id, so comparisons between doctors must use equals rather than ==.
     */
    private String id;
    /**
     * Starts false, so a new bean is unselected until setSelectDoctor(true) is called.
     */
    private boolean selectDoctor;
    private String secondaryDeptName;
    private String titlesDictName;
    private String name;
    /**
     * hospitalId and hospitalName are set separately; nothing here keeps them consistent.
     */
    private String hospitalId;
    private String hospitalName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelectDoctor() {
        return selectDoctor;
    }

    public void setSelectDoctor(boolean selectDoctor) {
        this.selectDoctor = selectDoctor;
    }

    public String getSecondaryDeptName() {
        return secondaryDeptName;
    }

    public void setSecondaryDeptName(String secondaryDeptName) {
        this.secondaryDeptName = secondaryDeptName;
    }

    public String getTitlesDictName() {
        return titlesDictName;
    }

    public void setTitlesDictName(String titlesDictName) {
        this.titlesDictName = titlesDictName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
}
