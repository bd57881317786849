/*
 * Plain mutable holder for one check record: who created it, for which account, when and with what
 * status, plus its list of RemoteDetailBean details. It has no logic beyond getters and setters.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

public class SingleRemoteRoundsBean {
    private String checkId;
    /**
     * The check date is kept as an int with no conversion here, so its unit is whatever the code
     * filling the bean uses.
     */
    private int checkDate;
    private String accid;
    private String creatorId;
    private String creatorName;
    private String creatorHospitalName;
    private String checkStatus;

    /**
     * Null until setDetail is called; the setter keeps the caller's list itself, so later changes
     * to that list show through getDetail.
     */
    private List<RemoteDetailBean> detail;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public int getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(int checkDate) {
        this.checkDate = checkDate;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorHospitalName() {
        return creatorHospitalName;
    }

    public void setCreatorHospitalName(String creatorHospitalName) {
        this.creatorHospitalName = creatorHospitalName;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }


    public List<RemoteDetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<RemoteDetailBean> detail) {
        this.detail = detail;
    }

}
