/*
 * Holds one member's mobile, name, hospital name and level as plain strings. Each has a getter and
 * a setter with no validation, so any value, null included, can be stored. Level is a String
 * rather than a number.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

/** A member of a family. */
public class MemberBean {
    private String mobile;
    private String name;
    private String hospitalName;
    private String level;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
