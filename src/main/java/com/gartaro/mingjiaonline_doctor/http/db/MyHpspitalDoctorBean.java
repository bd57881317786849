/*
 * Holds one doctor's contact, hospital, department and officer values as Strings, each with a
 * plain getter and setter and no other logic.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

public class MyHpspitalDoctorBean {

    private String truename;
    /**
     * Stored as given with no format check; like every field here, it is null until set.
     */
    private String mobile;
    private String accid;
    /**
     * hospitalname, department_name and officer each have an _en counterpart stored separately.
     * Setting one never updates the other, so callers must fill both.
     */
    private String hospitalname;
    private String headimg;
    private String hospitalname_en;
    private String department_name;
    private String department_name_en;
    private String officer;
    private String officer_en;
    /**
     * A String here, so ids must be compared with equals, not ==.
     */
    private String doctorid;

    /**
     * Accessor names keep the fields' underscores, so getHospitalname_en reads hospitalname_en and
     * getOfficer_en reads officer_en.
     */
    public String getHospitalname_en() {
        return hospitalname_en;
    }

    public void setHospitalname_en(String hospitalname_en) {
        this.hospitalname_en = hospitalname_en;
    }

    public String getDepartment_name_en() {
        return department_name_en;
    }

    public void setDepartment_name_en(String department_name_en) {
        this.department_name_en = department_name_en;
    }

    public String getOfficer_en() {
        return officer_en;
    }

    public void setOfficer_en(String officer_en) {
        this.officer_en = officer_en;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getOfficer() {
        return officer;
    }

    public void setOfficer(String officer) {
        this.officer = officer;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
