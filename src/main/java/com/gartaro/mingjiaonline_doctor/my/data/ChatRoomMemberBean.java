/*
 * Holds the fields of one member message as plain values, with a getter and a setter for each. No
 * method checks or converts anything, so whatever the ints presenter, banned and role mean is
 * decided by the code that reads them.
 */
package com.gartaro.mingjiaonline_doctor.my.data;

/** A meeting-room message about a member. */
public class ChatRoomMemberBean {
    private String accid;
    private String username;
    /**
     * Any int is accepted; no range is enforced.
     */
    private int presenter;
    /**
     * Free text, stored as given, including null.
     */
    private String action;
    private int banned;
    private int role;
    private String headimg;
    /**
     * msg and from are stored as given; nothing here checks that either is present.
     */
    private String msg;
    private String from;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getPresenter() {
        return presenter;
    }

    public void setPresenter(int presenter) {
        this.presenter = presenter;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getBanned() {
        return banned;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
