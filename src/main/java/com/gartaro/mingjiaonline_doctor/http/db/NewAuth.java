package com.gartaro.mingjiaonline_doctor.http.db;

/** Answer of an authorisation check. */
public class NewAuth {
    private String code;

    public String getCode() {
        return code;
    }
}
