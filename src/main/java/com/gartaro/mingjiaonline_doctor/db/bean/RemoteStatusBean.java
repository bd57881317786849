package com.gartaro.mingjiaonline_doctor.db.bean;

/** A state the ward-round list can be filtered by. */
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
