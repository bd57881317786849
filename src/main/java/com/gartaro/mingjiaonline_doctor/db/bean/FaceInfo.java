/*
 * Holds one record of fourteen strings: several ids (own, order, task, expert, medical), an
 * address, face price and time, payment fields, an add time, a QR code value and a status. Every
 * value, including the price and payment markers, is kept as text, so callers parse what they
 * need. It implements Parcelable: writeToParcel writes all fourteen strings in declaration order.
 * The protected Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceInfo implements Parcelable {
    private String id;
    private String orderid;
    private String taskid;
    private String expertid;
    private String medicalid;
    private String address;
    /**
     * The price is stored as a string, so any arithmetic needs parsing first. The caller must
     * handle null or non-numeric text.
     */
    private String faceprice;
    private String facetime;
    private String ispay;
    private String paytime;
    private String moneystatus;
    private String addtime;
    private String faceqrcode;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getExpertid() {
        return expertid;
    }

    public void setExpertid(String expertid) {
        this.expertid = expertid;
    }

    public String getMedicalid() {
        return medicalid;
    }

    public void setMedicalid(String medicalid) {
        this.medicalid = medicalid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFaceprice() {
        return faceprice;
    }

    public void setFaceprice(String faceprice) {
        this.faceprice = faceprice;
    }

    public String getFacetime() {
        return facetime;
    }

    public void setFacetime(String facetime) {
        this.facetime = facetime;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getMoneystatus() {
        return moneystatus;
    }

    public void setMoneystatus(String moneystatus) {
        this.moneystatus = moneystatus;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getFaceqrcode() {
        return faceqrcode;
    }

    public void setFaceqrcode(String faceqrcode) {
        this.faceqrcode = faceqrcode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Reads in the exact order that writeToParcel writes: the five ids, then the nine remaining
     * fields. Changing either list alone makes every later value land in the wrong field.
     */
    protected FaceInfo(Parcel in) {
        id = in.readString();
        orderid = in.readString();
        taskid = in.readString();
        expertid = in.readString();
        medicalid = in.readString();

        address = in.readString();
        faceprice = in.readString();
        facetime = in.readString();
        ispay = in.readString();
        paytime = in.readString();
        moneystatus = in.readString();
        addtime = in.readString();
        faceqrcode = in.readString();
        status = in.readString();
    }

    /**
     * Leaves every field null until the setters fill them in.
     */
    public FaceInfo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderid);
        dest.writeString(taskid);
        dest.writeString(expertid);
        dest.writeString(medicalid);

        dest.writeString(address);
        dest.writeString(faceprice);
        dest.writeString(facetime);
        dest.writeString(ispay);
        dest.writeString(paytime);
        dest.writeString(moneystatus);
        dest.writeString(addtime);
        dest.writeString(faceqrcode);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable mechanism uses CREATOR to rebuild instances and arrays. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<FaceInfo> CREATOR = new Creator<FaceInfo>() {
        @Override
        public FaceInfo createFromParcel(Parcel in) {
            return new FaceInfo(in);
        }

        @Override
        public FaceInfo[] newArray(int size) {
            return new FaceInfo[size];
        }
    };
}
