/*
 * Carries the data for one payment: a QR code value, a payment id and three amounts.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class PayBean {

    private String qrcode;
    private String payId;
    /**
     * All amounts are strings, so callers parse them before doing arithmetic. Nothing here
     * enforces any relation among totalprice, balance and payprice.
     */
    private String totalprice;
    private String balance;
    private String payprice;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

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
}
