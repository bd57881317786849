package com.gartaro.mingjiaonline_doctor.db.bean;

import java.io.Serializable;

public class SubeiDeparmentBean implements Serializable {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
