/*
 * Holds one expert opinion as five strings: department name, doctor name, the opinion text, a
 * doctor id and a dataid. It implements Parcelable by writing the five strings in declaration
 * order in writeToParcel. The protected Parcel constructor that CREATOR calls reads them in the
 * same order.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 专家意见
 */

public class ExpertopinionBean  implements Parcelable {
    private String departname;
    private String doctorname;
    private String text;
    private String doctorid;
    private String dataid;

    public String getDepartname() {
        return departname;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departname);
        dest.writeString(this.doctorname);
        dest.writeString(this.text);
        dest.writeString(this.doctorid);
        dest.writeString(this.dataid);
    }

    public ExpertopinionBean() {
    }

    /**
     * Fields are read by position, so any field added to writeToParcel must be added here at the
     * same position. A null string that was written comes back as null.
     */
    protected ExpertopinionBean(Parcel in) {
        this.departname = in.readString();
        this.doctorname = in.readString();
        this.text = in.readString();
        this.doctorid = in.readString();
        this.dataid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpertopinionBean> CREATOR = new Creator<ExpertopinionBean>() {
        @Override
        public ExpertopinionBean createFromParcel(Parcel source) {
            return new ExpertopinionBean(source);
        }

        @Override
        public ExpertopinionBean[] newArray(int size) {
            return new ExpertopinionBean[size];
        }
    };
}
