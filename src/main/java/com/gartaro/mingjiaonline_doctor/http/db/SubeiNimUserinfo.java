/*
 * Holds a chat user's name, account and avatar; name and account can be read and written, while
 * avatar can only be written through setAvatar and has no getter.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** A SuBei chat user. */
public class SubeiNimUserinfo {
    private String name;
    private String account;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
