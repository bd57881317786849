/*
 * Holds the money parts of one payment as text: the total price, the part paid from the balance,
 * the remaining pay price and the order id. Each value is set and read on its own, and this class
 * does not check that the parts add up.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** Prices of a payment: total, balance part and rest. */
public class RedPacketPayInfo {
    private String totalprice;
    private String balance;
    private String payprice;
    private String orderid;

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPayprice() {
        return payprice;
    }

    public void setPayprice(String payprice) {
        this.payprice = payprice;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
