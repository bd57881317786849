/*
 * Carries one patient order entry as a mutable, Serializable record in which each getter and
 * setter only returns or stores its field, with no validation or conversion. Status is kept in
 * three separate fields, the int orderStatus and the strings orderProcessStatus and processStatus,
 * and nothing in the class keeps them consistent with each other. Unset int fields read as 0, the
 * boolean as false, and strings and ids as null.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

import java.io.Serializable;

public class NewMyPatientOrderBean implements Serializable{
    private String accId;
    /**
     * Defaults to false, so an order whose data never sets it reads as not authenticated; its
     * getter uses the isAuthenticated form that JavaBean naming gives boolean properties.
     */
    private boolean authenticated;
    private int orderStatus;//订单状态(订单中心状态)
    private int businessTypeId;//业务类型
    private String businessTypeName;//业务类型名字
    private String orderProcessStatus;//处方单状态(空(查看)和待处理(立即处理))
    private String orderNo;//订单编号
    /**
     * None of the listed codes is 0, which is the value this field holds when never set, and 4
     * does not appear in the list; any other int is stored unchanged.
     */
    private int scene;//1图文,2语音,3视频,5问药,6处方,7订阅,8线下
    private String drugstoreId;
    private String picUrl;//患者头像
    private int patientAge;
    /**
     * Left unset it stays 0, the hidden state, so the consultation button only shows once 1 has
     * been stored.
     */
    private int buttonDisplay;//问诊单显示字段（0，隐藏，1显示）
    private String comment;
    private String pastHistory;
    private String titleName;//问诊标题
    private String patientName;//患者姓名
    private String goodsType;
    private String idCard;
    private String orderId;//问诊单Id
    /**
     * An unset field also holds 0, which this mapping reads as female, so a value of 0 cannot tell
     * a missing gender from a set one.
     */
    private int patientGender;//1-男，0-女
    /**
     * Stored as a plain int with no unit and nothing here counts it down, so the value read back
     * is whatever was last set.
     */
    private int remainTime;//倒计时
    /**
     * Only WAITING is named; any other string, including null or empty, is stored as given.
     */
    private String processStatus;//WAITING-待接诊
    private String userId;

    public int getOrderStatus() {//订单状态(订单中心状态),数字
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
    /*************处方*********/
    public int getBusinessTypeId() {//业务类型
        return businessTypeId;
    }

    public void setBusinessTypeId(int businessTypeId) {
        this.businessTypeId = businessTypeId;
    }

    public String getBusinessTypeName() {//业务类型名字
        return businessTypeName;
    }

    public void setBusinessTypeName(String businessTypeName) {
        this.businessTypeName = businessTypeName;
    }

    /**
     * Returns the stored string as is, so a caller sees null when it was never set, which differs
     * from the empty string that the field comment ties to the view action.
     */
    public String getOrderProcessStatus() {//处方单状态(空(查看)和待处理(立即处理))
        return orderProcessStatus;
    }

    public void setOrderProcessStatus(String orderProcessStatus) {
        this.orderProcessStatus = orderProcessStatus;
    }

    public String getOrderNo() {//订单编号
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    /*****************处方结束***************/
    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getDrugstoreId() {
        return drugstoreId;
    }

    public void setDrugstoreId(String drugstoreId) {
        this.drugstoreId = drugstoreId;
    }


    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }


    public int getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public int getButtonDisplay() {
        return buttonDisplay;
    }

    public void setButtonDisplay(int buttonDisplay) {
        this.buttonDisplay = buttonDisplay;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPastHistory() {
        return pastHistory;
    }

    public void setPastHistory(String pastHistory) {
        this.pastHistory = pastHistory;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPatientGender(int patientGender) {
        this.patientGender = patientGender;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccId() {
        return accId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPatientGender() {
        return patientGender;
    }

    /**
     * Returns the last stored value unchanged; it does not shrink as time passes.
     */
    public int getRemainTime() {
        return remainTime;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public String getUserId() {
        return userId;
    }
}
