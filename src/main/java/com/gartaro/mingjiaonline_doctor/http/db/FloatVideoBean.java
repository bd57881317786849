/*
 * Mutable event object for a call, holding an integer code, the peer account, a start time, a
 * toast flag, call state and session type enums, and a famous-doctor flag. Every field has a plain
 * getter and setter with no validation, so the sender fills the fields it needs and the receiver
 * reads them back. Fields never set keep Java defaults: 0, false or null.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import com.gartaro.mingjiaonline_doctor.avchat.constant.CallStateEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Event of a call that goes to or comes back from the floating window. */
public class FloatVideoBean {
    private int code;
    private String account;
    /**
     * A long with no unit check; it stays 0 until setStartTime is called.
     */
    private long startTime;
    private boolean isshowToast;
    /**
     * Both enum fields read null when unset, so a switch on them needs a null check first.
     */
    private CallStateEnum callStateEnum;
    private SessionTypeEnum mSessionTypeEnum;
    private boolean famousDoctor;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isIsshowToast() {
        return isshowToast;
    }

    public void setIsshowToast(boolean isshowToast) {
        this.isshowToast = isshowToast;
    }

    public CallStateEnum getCallStateEnum() {
        return callStateEnum;
    }

    public void setCallStateEnum(CallStateEnum callStateEnum) {
        this.callStateEnum = callStateEnum;
    }

    public SessionTypeEnum getmSessionTypeEnum() {
        return mSessionTypeEnum;
    }

    public void setmSessionTypeEnum(SessionTypeEnum mSessionTypeEnum) {
        this.mSessionTypeEnum = mSessionTypeEnum;
    }

    public boolean isFamousDoctor() {
        return famousDoctor;
    }

    public void setFamousDoctor(boolean famousDoctor) {
        this.famousDoctor = famousDoctor;
    }
}
