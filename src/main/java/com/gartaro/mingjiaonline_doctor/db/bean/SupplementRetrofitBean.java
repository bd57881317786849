package com.gartaro.mingjiaonline_doctor.db.bean;

public class SupplementRetrofitBean {
    private String image;
    private String text;
    private String add_date;
    private String truename;
    public String fileName;

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getAdd_date() {
        return add_date;
    }

    public String getTruename() {
        return truename;
    }
}
