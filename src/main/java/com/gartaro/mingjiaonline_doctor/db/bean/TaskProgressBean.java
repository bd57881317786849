/*
 * Read-only holder of a task's progress text, progress-bar value, message, integer status and
 * polling flag; every field has only a getter, and the progress-bar value and polling flag are
 * kept as strings rather than numbers or booleans.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** Progress of a task as the team chat shows it. */
public class TaskProgressBean {
    private String progress;
    private String progressBar;
    private String msg;
    private int status;
    private String whetherPolling;

    public String getProgress() {
        return progress;
    }

    public String getProgressBar() {
        return progressBar;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public String getWhetherPolling() {
        return whetherPolling;
    }
}
