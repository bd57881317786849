/*
 * Describes one patient of the doctor: age, sex, mobile, image, name, number and account id, all
 * as read-only text. The relationship value is the only one that can be changed after the object
 * is filled.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A patient of the doctor. */
public class PatientBeanInfo {
    private String age;
    /**
     * An int relationship code that is 0 until it is set, and setDoctorRelationShip is the only
     * setter in the class.
     */
    private int doctorRelationShip;
    private String mobile;
    private String sex;
    private String userImg;
    private String userName;
    private String userNo;
    private String accId;

    public String getAge() {
        return age;
    }

    public int getDoctorRelationShip() {
        return doctorRelationShip;
    }

    public void setDoctorRelationShip(int doctorRelationShip) {
        this.doctorRelationShip = doctorRelationShip;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getAccId() {
        return accId;
    }
}
