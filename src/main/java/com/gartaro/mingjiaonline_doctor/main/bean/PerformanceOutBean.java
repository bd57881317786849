/*
 * Holds a list of PerformanceBean entries and a message string, both read-only through getters.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.List;

/** The doctor's performance. */
public class PerformanceOutBean {
    private List<PerformanceBean> data;
    private String msg;

    public List<PerformanceBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
