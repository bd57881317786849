package com.gartaro.mingjiaonline_doctor.http.db;

/** A token and its lifetime in seconds. */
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
