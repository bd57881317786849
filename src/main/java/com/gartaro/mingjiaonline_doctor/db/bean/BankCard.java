/*
 * Mutable holder for one payout account of a user; it is Serializable, so it can be passed whole
 * in an Intent extra or a Bundle.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.io.Serializable;

/** A payout account of the doctor: bank card, Alipay or WeChat. */
public class BankCard implements Serializable {
    private String accountId;
    /**
     * The type is a String here, while BankCardType carries an int, so matching the two needs a
     * conversion.
     */
    private String type;
    private String account;
    private String name;
    /**
     * Display name of the type, kept beside the type code.
     */
    private String typename;
    private String userId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
