package com.gartaro.mingjiaonline_doctor.http.db;

public class DoctorInfoBean {
    private String accid;
    private Object department;
    private String desc;
    private String headimg;
    private Object hospital;
    private String officer;
    private String truename;

    public String getAccid() {
        return accid;
    }

    public Object getDepartment() {
        return department;
    }

    public String getDesc() {
        return desc;
    }

    public String getHeadimg() {
        return headimg;
    }

    public Object getHospital() {
        return hospital;
    }

    public String getOfficer() {
        return officer;
    }

    public String getTruename() {
        return truename;
    }
}
