package com.gartaro.mingjiaonline_doctor.http.db;

/** A medicine and its amount. */
public class Medication {
    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
