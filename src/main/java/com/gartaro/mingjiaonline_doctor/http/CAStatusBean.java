/*
 * Public fields for a doctor's phone, name and ids, plus two integer status codes.
 */
package com.gartaro.mingjiaonline_doctor.http;

public class CAStatusBean {
    public String phone;
    public String doctorName;
    public int caStatus;
    public String doctorId;
    public String openId;
    public int userStatus;
}
