package com.gartaro.mingjiaonline_doctor.http.db;

public class TokenBean {
    private String expire;
    private String token;

    public String getExpire() {
        return expire;
    }

    public String getToken() {
        return token;
    }
}
