/*
 * Read-only patient record with case number, ID card, name, sex, age and mobile; every field, age
 * included, is a String with only a getter and no setter.
 */
package com.gartaro.mingjiaonline_doctor.http;

/** Base data of a FuYou patient. */
public class BaseInfoBean {
    private String caseNo;
    private String patientIdCard;
    private String name;
    private String sex;
    private String age;
    private String mobile;

    public String getCaseNo() {
        return caseNo;
    }

    public String getPatientIdCard() {
        return patientIdCard;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getMobile() {
        return mobile;
    }
}
