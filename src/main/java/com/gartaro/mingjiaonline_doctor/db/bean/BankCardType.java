package com.gartaro.mingjiaonline_doctor.db.bean;

/** A payout account type: 1 bank card, 2 Alipay, 3 WeChat. */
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
