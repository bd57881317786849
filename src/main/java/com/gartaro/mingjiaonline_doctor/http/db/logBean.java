package com.gartaro.mingjiaonline_doctor.http.db;

public class logBean {
    private String purpose_name;
    private String balance;
    private String addtime;
    private String price;
    private int type;

    public String getPurpose_name() {
        return purpose_name;
    }

    public String getBalance() {
        return balance;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }
}
