package com.gartaro.mingjiaonline_doctor.db.bean;

public class RemoteStatusBean {
    private String title;
    private String status;

    public RemoteStatusBean(String title, String status) {
        this.title = title;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    /** The options picker shows this text. */
    @Override
    public String toString() {
        return title;
    }
}
