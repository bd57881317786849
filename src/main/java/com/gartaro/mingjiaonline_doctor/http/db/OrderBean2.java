package com.gartaro.mingjiaonline_doctor.http.db;

public class OrderBean2 {
    public String data;
}
