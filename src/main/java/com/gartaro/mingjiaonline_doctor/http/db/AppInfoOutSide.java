package com.gartaro.mingjiaonline_doctor.http.db;

public class AppInfoOutSide {
    private Object appinfo;
    private String auth_protocol_url;

    public Object getAppinfo() {
        return appinfo;
    }

    public String getAuth_protocol_url() {
        return auth_protocol_url;
    }
}
