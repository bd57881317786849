/*
 * Holds a call as a member list plus call type and call id strings; each field has a plain getter
 * and setter with no checks.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** A team call with its members. */
public class CallInfo {
    private List<CallMember> members;
    private String calltype;
    private String callid;

    public List<CallMember> getMembers() {
        return members;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list also appear
     * through getMembers.
     */
    public void setMembers(List<CallMember> members) {
        this.members = members;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }
}
