package com.gartaro.mingjiaonline_doctor.http.db;

public class MyHpspitalBean {
    private String name;
    private String departmentid;
    private String name_en;
    private String pid;

    public String getName() {
        return name;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public String getName_en() {
        return name_en;
    }

    public String getPid() {
        return pid;
    }
}
