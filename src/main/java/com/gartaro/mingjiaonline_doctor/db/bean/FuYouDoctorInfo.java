/*
 * Read-only doctor record for a FuYou consultation. It holds identity, hospital, department,
 * intent and opinion fields, with getters only.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

/** A doctor of a FuYou consultation. */
public class FuYouDoctorInfo {
    private String hospitalName;
    private String departmentName;
    private String departmentId;
    private String accId;
    private String doctorId;
    /**
     * A list of strings here, whereas DoctorInfo keeps expertOpinion as a single string, so
     * copying between the two needs a conversion.
     */
    private List<String> expertOpinion;
    private String headImg;
    private String hospitalId;
    /**
     * A single string, while DoctorInfo holds both an intentid string and an intentidList.
     */
    private String intentId;
    private String officer;
    private int opinionRequired;
    private String outpatient;
    private String trueName;
    private int userRole;

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getAccId() {
        return accId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public List<String> getExpertOpinion() {
        return expertOpinion;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getIntentId() {
        return intentId;
    }

    public String getOfficer() {
        return officer;
    }

    public int getOpinionRequired() {
        return opinionRequired;
    }

    public String getOutpatient() {
        return outpatient;
    }

    public String getTrueName() {
        return trueName;
    }

    public int getUserRole() {
        return userRole;
    }
}
