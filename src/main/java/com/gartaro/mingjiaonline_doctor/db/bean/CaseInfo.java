/*
 * Mutable holder for one patient case; every field is a String, age and birthday included, so any
 * arithmetic or date handling needs parsing by the caller.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A patient case of a task. */
public class CaseInfo {
    /**
     * Age is held as text beside birthday; the two are separate fields, and nothing here keeps
     * them consistent.
     */
    private String age;
    private String medicalno;
    private String name;
    private String sex;
    private String addtime;
    private String bindtime;
    private String birthday;
    private String hospitalid;
    private String hospitalname;
    private String medicalid;
    private String patientid;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMedicalno() {
        return medicalno;
    }

    public void setMedicalno(String medicalno) {
        this.medicalno = medicalno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * addtime, bindtime, birthday, hospitalid, hospitalname, medicalid and patientid have setters
     * but no getters in this class, so within it they can only be written.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBindtime(String bindtime) {
        this.bindtime = bindtime;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public void setMedicalid(String medicalid) {
        this.medicalid = medicalid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }
}
