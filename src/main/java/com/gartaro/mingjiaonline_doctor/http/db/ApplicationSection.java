/*
 * Groups Application items under a section title with an English title. The getter returns the
 * stored list reference, which is null until setData runs.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

public class ApplicationSection {
    private String title; //标题
    private String enTitle;
    private List<Application> data; //数据

    public String getTitle() {
        return title;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Application> getData() {
        return data;
    }

    public void setData(List<Application> data) {
        this.data = data;
    }
}
