package com.gartaro.mingjiaonline_doctor.http.db;

/** Whether a chat carries the health record, and its link. */
public class TakeWithBean {
    public String isTakeWith;
    public String takeWithUrl;
}
