package com.gartaro.mingjiaonline_doctor.db.bean;

public class AppUnReadBean {
    private String appcount;
    private String appkey;

    public String getAppcount() {
        return appcount;
    }

    public void setAppcount(String appcount) {
        this.appcount = appcount;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
