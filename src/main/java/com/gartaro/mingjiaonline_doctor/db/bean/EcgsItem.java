/*
 * Carries one ECG record as plain strings: record, doctor, hospital and task ids, addtime and
 * datetime stamps, an isdel value, a pdfurl and a type. It also has two flags that track a
 * download. Besides getters and setters, it implements Parcelable. writeToParcel emits the two
 * flags as bytes and then the nine strings. The protected Parcel constructor, used by CREATOR,
 * reads them back in that same order.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 心电数据
 */
public class EcgsItem implements Parcelable {
    /**
     * These nine fields have package access, so other classes in this package can read and write
     * them without the accessors. All are strings, including the time values, and any of them may
     * be null.
     */
    String dataid, addtime, datetime, doctorid, hospitalid, taskid, isdel, pdfurl, type;

    /**
     * Both download flags default to false. isFinishing is public and is also reached through
     * isFinishing() and setFinishing(), so either path changes the same value. Both flags are
     * parceled, so an in-progress state survives a parcel round trip.
     */
    private boolean downloading;
    public boolean isFinishing;

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isFinishing() {
        return isFinishing;
    }

    public void setFinishing(boolean finishing) {
        isFinishing = finishing;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getPdfurl() {
        return pdfurl;
    }

    public void setPdfurl(String pdfurl) {
        this.pdfurl = pdfurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public EcgsItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags go first, one byte each, 1 for true and 0 for false. The constructor reads two
        // bytes before any string, so moving these writes would misalign every field after them.
        dest.writeByte(this.downloading ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFinishing ? (byte) 1 : (byte) 0);
        dest.writeString(this.dataid);
        dest.writeString(this.addtime);
        dest.writeString(this.datetime);
        dest.writeString(this.doctorid);
        dest.writeString(this.hospitalid);
        dest.writeString(this.taskid);
        dest.writeString(this.isdel);
        dest.writeString(this.pdfurl);
        dest.writeString(this.type);
    }

    protected EcgsItem(Parcel in) {
        this.downloading = in.readByte() != 0;
        this.isFinishing = in.readByte() != 0;
        this.dataid = in.readString();
        this.addtime = in.readString();
        this.datetime = in.readString();
        this.doctorid = in.readString();
        this.hospitalid = in.readString();
        this.taskid = in.readString();
        this.isdel = in.readString();
        this.pdfurl = in.readString();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EcgsItem> CREATOR = new Parcelable.Creator<EcgsItem>() {
        @Override
        public EcgsItem createFromParcel(Parcel source) {
            return new EcgsItem(source);
        }

        @Override
        public EcgsItem[] newArray(int size) {
            return new EcgsItem[size];
        }
    };
}
