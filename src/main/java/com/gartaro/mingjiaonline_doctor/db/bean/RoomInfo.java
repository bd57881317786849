/*
 * A Parcelable type with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so every parcelled instance carries no data.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The video room of a task. */
public class RoomInfo implements Parcelable {

    public RoomInfo() {
    }

    /**
     * Must read exactly what writeToParcel writes, so any field added later needs matching lines
     * in both methods.
     */
    protected RoomInfo(Parcel in) {
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
