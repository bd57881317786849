package com.gartaro.mingjiaonline_doctor.http.db;

public class NewAuth {
    private String code;

    public String getCode() {
        return code;
    }
}
