/*
 * Holds one app filter option: a task type, a checked flag, and Chinese and English display names.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

public class AppInfoFilterBean {
    private int taskType;
    private boolean isChecked;
    private String appName;
    private String appEnName;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The field is named isChecked, but the accessors follow the boolean bean pattern
     * isChecked()/setChecked(), so the parameter is assigned to the field without this.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getAppEnName() {
        return appEnName;
    }

    public void setAppEnName(String appEnName) {
        this.appEnName = appEnName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
