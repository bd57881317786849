/*
 * Wraps a single doctor id string as a Parcelable. writeToParcel writes it, the Parcel constructor
 * reads it back, and CREATOR lets the framework rebuild instances and arrays.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushTaskDoctorInfo implements Parcelable {
    private String doctorid;

    public PushTaskDoctorInfo() {

    }

    /**
     * Public, so any caller holding a Parcel at the right position can read one instance. A null
     * id that was written is read back as null.
     */
    public PushTaskDoctorInfo(Parcel in) {
        doctorid = in.readString();
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doctorid);
    }

    public static final Parcelable.Creator<PushTaskDoctorInfo> CREATOR = new Parcelable.Creator<PushTaskDoctorInfo>() {
        @Override
        public PushTaskDoctorInfo createFromParcel(Parcel source) {
            return new PushTaskDoctorInfo(source);
        }

        @Override
        public PushTaskDoctorInfo[] newArray(int size) {
            return new PushTaskDoctorInfo[size];
        }
    };
}
