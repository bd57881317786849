package com.gartaro.mingjiaonline_doctor.remoteconsultation;

public class TaskIdBean {
    private int taskType;
    public String taskid;
    public String tid;

    public int getTaskType() {
        return taskType;
    }
}
