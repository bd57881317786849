package com.gartaro.mingjiaonline_doctor.http.db;

public class NewAuth {
    private boolean code;

    public boolean getCode() {
        return code;
    }
}
