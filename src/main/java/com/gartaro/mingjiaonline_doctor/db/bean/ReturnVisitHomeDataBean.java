/*
 * Groups a recent and a history order info, an introduction text, a state string and a list of
 * DataList.DataBean entries. Accessors store and return values as given, and all fields are null
 * until set.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

public class ReturnVisitHomeDataBean {

    private DoctorOrderInfo recentOrderInfo;
    private String doctorIntroduce;
    private DoctorOrderInfo historyOrderInfo;
    /**
     * The list is kept and returned by reference, so a caller editing it changes this object.
     */
    private List<DataList.DataBean> currentConsultLists;
    /**
     * state is a free string, and no allowed values are checked here.
     */
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDoctorIntroduce() {
        return doctorIntroduce;
    }

    public void setDoctorIntroduce(String doctorIntroduce) {
        this.doctorIntroduce = doctorIntroduce;
    }

    public DoctorOrderInfo getRecentOrderInfo() {
        return recentOrderInfo;
    }

    public void setRecentOrderInfo(DoctorOrderInfo recentOrderInfo) {
        this.recentOrderInfo = recentOrderInfo;
    }

    public DoctorOrderInfo getHistoryOrderInfo() {
        return historyOrderInfo;
    }

    public void setHistoryOrderInfo(DoctorOrderInfo historyOrderInfo) {
        this.historyOrderInfo = historyOrderInfo;
    }

    public List<DataList.DataBean> getCurrentConsultLists() {
        return currentConsultLists;
    }

    public void setCurrentConsultLists(List<DataList.DataBean> currentConsultLists) {
        this.currentConsultLists = currentConsultLists;
    }



}
