package com.gartaro.mingjiaonline_doctor.db.bean;

public class GroupDeleteBean {
    private boolean checked;
    private String department;
    private String hospital;
    private String avatar;
    private String doctorId;
    private String name;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDepartment() {
        return department;
    }

    public String getHospital() {
        return hospital;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getName() {
        return name;
    }
}
