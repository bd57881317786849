package com.gartaro.mingjiaonline_doctor.http.db;

public class TakeWithBean {
    public String isTakeWith;
    public String takeWithUrl;
}
