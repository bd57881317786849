/*
 * Collects the fields of one outgoing meeting-room message through setters. Only action, msg,
 * enMsg and username can be read back here. clearData resets the per-message fields to null and
 * keeps roomid, username, headimg and role, so one instance can carry several messages in turn.
 */
package com.gartaro.mingjiaonline_doctor.my.data;

/** A message the meeting room sends. */
public class SendBean {
    private String action;
    private String msg;
    private String enMsg;
    private String speaker;
    /**
     * banned is a String here, while ChatRoomMemberBean keeps banned as an int.
     */
    private String banned;
    private String bannedperson;
    private String mode;
    private String username;
    private String from;
    private String headimg;
    /**
     * An int cannot be set to null, so clearData leaves role at its last value.
     */
    private int role;
    private String roomid;
    private String to;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getEnMsg() {
        return enMsg;
    }

    public void setEnMsg(String enMsg) {
        this.enMsg = enMsg;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setBanned(String banned) {
        this.banned = banned;
    }

    public void setBannedperson(String bannedperson) {
        this.bannedperson = bannedperson;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** Clears the fields of the last message; room, user and role stay. */
    public void clearData() {
        // Fields become null, not empty strings, so each must be set again before the next
        // message; headimg also survives alongside room, user and role.
        action = null;
        msg = null;
        enMsg = null;
        speaker = null;
        banned = null;
        bannedperson = null;
        mode = null;
        from = null;
        to = null;
    }
}
