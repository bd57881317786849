/*
 * Holds one order's patient profile, payments, remaining time, pictures and medical history so it
 * can be passed between Android components as a Parcelable. writeToParcel writes the 17 fields in
 * one fixed sequence, and the protected Parcel constructor reads them back in that same sequence.
 * CREATOR is the hook the framework calls to rebuild objects and arrays. Setters and getters store
 * and return values as given, with no checks and no copying of the two lists.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderDetail  implements Parcelable{

    /**
     * The three int fields default to 0 when never set, and a parcel round trip keeps 0 rather
     * than null.
     */
    private int remainTime;
    private int audioPay;
    private int videoPay;
    private String age;
    private String createTime;
    private String orderId;
    private String orderProcessStatus;
    private String sex;
    private String userName;
    private String comment;
    /**
     * Both list fields may be null. Parcel writes a null list as a -1 length and
     * createStringArrayList turns that back into null, so readers must still null-check after
     * unparcelling.
     */
    private ArrayList<String> picUrl;
    private String  pastHistory;
    private String familyHistory;
    private String allergyHistory;
    private String drugHistory;
    private ArrayList<String> registerVoucher;
    private String visitTime;
    /**
     * Returns the stored list itself, so a caller that edits it changes this object too.
     */
    public ArrayList<String> getRegisterVoucher() {
        return registerVoucher;
    }

    public void setRegisterVoucher(ArrayList<String> registerVoucher) {
        this.registerVoucher = registerVoucher;
    }

    public String getPastHistory() {
        return pastHistory;
    }

    public void setPastHistory(String pastHistory) {
        this.pastHistory = pastHistory;
    }

    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public String getAllergyHistory() {
        return allergyHistory;
    }

    public void setAllergyHistory(String allergyHistory) {
        this.allergyHistory = allergyHistory;
    }

    public String getDrugHistory() {
        return drugHistory;
    }

    public void setDrugHistory(String drugHistory) {
        this.drugHistory = drugHistory;
    }
    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }
    public int getAudioPay() {
        return audioPay;
    }

    public void setAudioPay(int audioPay) {
        this.audioPay = audioPay;
    }

    public int getVideoPay() {
        return videoPay;
    }

    public void setVideoPay(int videoPay) {
        this.videoPay = videoPay;
    }

    public ArrayList<String> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(ArrayList<String> picUrl) {
        this.picUrl = picUrl;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderProcessStatus() {
        return orderProcessStatus;
    }

    public void setOrderProcessStatus(String orderProcessStatus) {
        this.orderProcessStatus = orderProcessStatus;
    }


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Leaves strings and lists null and ints at 0, and callers fill the object through the
     * setters.
     */
    public OrderDetail() {
    }

    @Override
    public int describeContents() {
        // Returns 0 since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.age);
        dest.writeString(this.createTime);
        dest.writeString(this.orderId);
        dest.writeString(this.orderProcessStatus);
        dest.writeString(this.sex);
        dest.writeString(this.userName);
        dest.writeString(this.comment);
        dest.writeStringList(this.picUrl);
        dest.writeInt(this.remainTime);
        dest.writeInt(this.audioPay);
        dest.writeInt(this.videoPay);
        dest.writeString(this.pastHistory);
        dest.writeString(this.familyHistory);
        dest.writeString(this.allergyHistory);
        dest.writeString(this.drugHistory);
        dest.writeStringList(this.registerVoucher);
        dest.writeString(this.visitTime);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, and the lists come back as new
     * ArrayList instances.
     */
    protected OrderDetail(Parcel in) {
        this.age = in.readString();
        this.createTime = in.readString();
        this.orderId = in.readString();
        this.orderProcessStatus = in.readString();
        this.sex = in.readString();
        this.userName = in.readString();
        this.comment = in.readString();
        this.picUrl = in.createStringArrayList();
        this.remainTime = in.readInt();
        this.audioPay = in.readInt();
        this.videoPay = in.readInt();
        this.pastHistory = in.readString();
        this.familyHistory = in.readString();
        this.allergyHistory = in.readString();
        this.drugHistory = in.readString();
        this.registerVoucher = in.createStringArrayList();
        this.visitTime =in.readString();


    }

    /**
     * Must stay public static final and named CREATOR, because the framework looks it up by that
     * name to unparcel.
     */
    public static final Parcelable.Creator<OrderDetail> CREATOR = new Parcelable.Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };

}
