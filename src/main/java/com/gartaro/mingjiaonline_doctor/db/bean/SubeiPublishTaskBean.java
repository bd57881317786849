package com.gartaro.mingjiaonline_doctor.db.bean;

/** Answer of a published SuBei task. */
public class SubeiPublishTaskBean {
    private String taskId;

    public String getTaskId() {
        return taskId;
    }
}
