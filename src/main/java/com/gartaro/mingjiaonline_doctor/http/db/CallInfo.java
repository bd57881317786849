package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

public class CallInfo {
    private List<String> members;
    private String calltype;
    private String callid;

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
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
