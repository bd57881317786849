/*
 * Parcelable pair of image and filename strings.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import android.os.Parcel;
import android.os.Parcelable;

/** An uploaded report file. */
public class ReportBean implements Parcelable {
    private String image;
    private String filename;

    public ReportBean() {
    }

    public String getImage() {
        return image;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, image then filename; changing one
     * order without the other swaps the two values.
     */
    protected ReportBean(Parcel in) {
        image = in.readString();
        filename = in.readString();
    }

    /**
     * Android uses this public static field to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ReportBean> CREATOR = new Creator<ReportBean>() {
        @Override
        public ReportBean createFromParcel(Parcel in) {
            return new ReportBean(in);
        }

        @Override
        public ReportBean[] newArray(int size) {
            return new ReportBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(filename);
    }
}
