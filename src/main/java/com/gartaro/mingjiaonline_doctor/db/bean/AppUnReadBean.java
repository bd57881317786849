/*
 * Pairs an app key with its unread count; appcount is a boxed Integer, so it can be null, and
 * unboxing it to int then throws.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** Unread count of a workbench app. */
public class AppUnReadBean {
    private Integer appcount;
    private String appkey;

    public Integer getAppcount() {
        return appcount;
    }

    public void setAppcount(Integer appcount) {
        this.appcount = appcount;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
