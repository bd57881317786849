/*
 * Holds a patient's name, mobile, sex, cardid and age through getters only; age is an int, so an
 * absent value reads as 0.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

/** A patient. */
public class PatientBean {
    private String name;
    private String mobile;
    private String sex;
    private String cardid;
    private int age;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getCardid() {
        return cardid;
    }

    public int getAge() {
        return age;
    }
}
