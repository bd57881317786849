/*
 * Holds two strings, aUrl and action, passed through unchanged by getters and setters with no
 * checks.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

public class HospitalAdv {
    private String aUrl;
    private String action;

    public String getaUrl() {
        return aUrl;
    }

    public void setaUrl(String aUrl) {
        this.aUrl = aUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
