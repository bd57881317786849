/*
 * Holds one filter option: a hospitalid and taskType as ints, two name strings (appname and
 * appenname), and a checked flag for selection.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/**
 * 描述: 筛选的应用
 */

public class FilterAppBean {
    private int hospitalid;

    public int getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(int hospitalid) {
        this.hospitalid = hospitalid;
    }

    /**
     * The checked state starts false. The int fields start at 0 until set, so a set value of 0
     * cannot be told apart from an unset one.
     */
    private boolean isChecked;

    private int taskType;

    private String appname;

    private String appenname;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppenname() {
        return appenname;
    }

    public void setAppenname(String appenname) {
        this.appenname = appenname;
    }
}
