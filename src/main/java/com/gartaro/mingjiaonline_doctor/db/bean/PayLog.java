/*
 * Holds one line of the wallet log: time added, balance, id, price, purpose, remark and type. Each
 * of the seven fields has a setter and none has a getter in this class.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/** A line of the doctor's wallet log. */
public class PayLog {
    /**
     * The time is kept as a long, while the money fields are Strings.
     */
    private long addtime;
    private String balance;
    private String id;
    private String price;
    private String purpose;
    private String remark;
    private String type;

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }
}
