package com.gartaro.mingjiaonline_doctor.http.db;

public class SearchDoctorForMyOrHelpBean {
    private String accid;
    private String department_name;
    private String hospitalname;
    private String officer;
    private String truename;
    private String department_name_en;
    private String hospitalname_en;
    private String mobile;
    private String officer_en;

    public String getAccid() {
        return accid;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public String getOfficer() {
        return officer;
    }

    public String getTruename() {
        return truename;
    }

    public String getDepartment_name_en() {
        return department_name_en;
    }

    public String getHospitalname_en() {
        return hospitalname_en;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOfficer_en() {
        return officer_en;
    }
}
