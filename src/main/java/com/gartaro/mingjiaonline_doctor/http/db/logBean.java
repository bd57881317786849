/*
 * Holds one wallet log entry as read-only fields; addtime is a long and type an int, so absent
 * values read as 0.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** A line of the wallet log. */
public class logBean {
    private String purpose_name;
    private String balance;
    private long addtime;
    private String price;
    private int type;

    public String getPurpose_name() {
        return purpose_name;
    }

    public String getBalance() {
        return balance;
    }

    public long getAddtime() {
        return addtime;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }
}
