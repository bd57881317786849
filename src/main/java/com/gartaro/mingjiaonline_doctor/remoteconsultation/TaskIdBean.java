/*
 * taskid and tid are public fields with no accessors, while taskType, status and reportUrl are
 * private with getters only.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

/** Answer of a created task. */
public class TaskIdBean {
    private int taskType;
    private int status;
    private String reportUrl;
    public String taskid;
    public String tid;

    public int getTaskType() {
        return taskType;
    }

    public int getStatus() {
        return status;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
