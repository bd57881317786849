/*
 * Groups a list of CheckFilterBean records under one id, with two name strings and add and check
 * date and time strings. It is a plain holder with no logic, so any ordering or filtering of
 * dataList is left to callers.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

public class CheckGroup {
    private String id;
    private String subname;
    private String subnameEn;
    private String addDate;
    private String checkTime;
    private String checkTimeDate;
    private String addtime;
    /**
     * Null until setDataList is called; getDataList hands back the stored list, not a copy.
     */
    private List<CheckFilterBean> dataList;

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCheckTimeDate() {
        return checkTimeDate;
    }

    public void setCheckTimeDate(String checkTimeDate) {
        this.checkTimeDate = checkTimeDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getSubnameEn() {
        return subnameEn;
    }

    public void setSubnameEn(String subnameEn) {
        this.subnameEn = subnameEn;
    }

    public List<CheckFilterBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<CheckFilterBean> dataList) {
        this.dataList = dataList;
    }
}
