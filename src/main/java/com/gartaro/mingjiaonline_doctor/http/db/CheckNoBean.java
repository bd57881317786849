/*
 * Read-only record of age, name, sex and a check number, all strings; each getter returns the
 * stored field, or null when it was never set.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** A patient found by check number. */
public class CheckNoBean {
    private String age;
    private String name;
    private String sex;
    private String checkno;

    public String getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getCheckno() {
        return checkno;
    }
}
