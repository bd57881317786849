package com.gartaro.mingjiaonline_doctor.db.bean;

public class BankCardType {
    private String name;
    private int type;

    public BankCardType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /** The options picker shows this text. */
    @Override
    public String toString() {
        return name;
    }
}
