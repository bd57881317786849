/*
 * Holds one contact's account id, real name and phone number, with plain accessors and no checks.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class PhoneContact {

    private String accid;
    /**
     * The field name starts with a capital letter, while its accessors are getTrueName and
     * setTrueName.
     */
    private String TrueName;
    private String phoneNumber;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
