package com.gartaro.mingjiaonline_doctor.db.bean;

public class SubeiPublishTaskBean {
    private String taskId;

    public String getTaskId() {
        return taskId;
    }
}
