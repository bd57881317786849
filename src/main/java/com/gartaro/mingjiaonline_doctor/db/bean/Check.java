package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.ArrayList;

public class Check {
    private String text;
    private String add_date;
    private ArrayList<String> image;
    private String subtype_name;
    private String subtype_name_en;

    public String getText() {
        return text;
    }

    public String getAdd_date() {
        return add_date;
    }

    public ArrayList<String> getImage() {
        return image;
    }

    public String getSubtype_name() {
        return subtype_name;
    }

    public String getSubtype_name_en() {
        return subtype_name_en;
    }
}
