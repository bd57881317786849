/*
 * Read-only doctor profile holding the head image in two forms, headImg and headImgBase64, plus
 * department, hospital, title, specialty and introduction; all seven fields are strings with
 * getters only, so callers pick which image form to use.
 */
package com.gartaro.mingjiaonline_doctor.http;

/** A doctor's profile. */
public class RemoteDoctorBean {
    private String headImgBase64;
    private String headImg;
    private String departmentName;
    private String hospitalName;
    private String officer;
    private String specialty;
    private String introduce;

    public String getHeadImgBase64() {
        return headImgBase64;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getOfficer() {
        return officer;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getIntroduce() {
        return introduce;
    }
}
