package com.gartaro.mingjiaonline_doctor.http.db;

public class TokenBean {
    private long expire;
    private String token;

    public long getExpire() {
        return expire;
    }

    public String getToken() {
        return token;
    }
}
