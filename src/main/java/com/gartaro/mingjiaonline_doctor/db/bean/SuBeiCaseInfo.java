/*
 * Holds one SuBei patient case: age, name, sex, id card, medical number, mobile and hospital id,
 * all as text that is filled through setters.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A SuBei patient case. */
public class SuBeiCaseInfo {
    private String age;
    private String name;
    private String sex;
    private String idcard;
    /**
     * The field and its accessor names use a capital NO, so callers must write getMedicalNO and
     * setMedicalNO.
     */
    private String medicalNO;
    private String mobile;
    /**
     * The hospital id has a setter but no getter in this class.
     */
    private String hospitalId;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getMedicalNO() {
        return medicalNO;
    }

    public void setMedicalNO(String medicalNO) {
        this.medicalNO = medicalNO;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }
}
