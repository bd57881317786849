/*
 * Holds a group member listed for removal: a checked flag set through setChecked and five
 * read-only text fields. It implements Parcelable so members can be passed between components. The
 * flag is written as a byte and the five strings follow in a fixed order, which the Parcel
 * constructor reads back.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A member that can be removed from a group. */
public class GroupDeleteBean implements Parcelable {
    /**
     * The only mutable field; it starts false and is carried through the parcel, so a selection
     * made before passing survives the trip.
     */
    private boolean checked;
    private String department;
    private String hospital;
    private String avatar;
    private String doctorId;
    private String name;

    public GroupDeleteBean() {
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDepartment() {
        return department;
    }

    public String getHospital() {
        return hospital;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the flag byte first, then department, hospital, avatar, doctorId and name, matching
     * writeToParcel; any nonzero byte means checked.
     */
    protected GroupDeleteBean(Parcel in) {
        checked = in.readByte() != 0;
        department = in.readString();
        hospital = in.readString();
        avatar = in.readString();
        doctorId = in.readString();
        name = in.readString();
    }

    public static final Creator<GroupDeleteBean> CREATOR = new Creator<GroupDeleteBean>() {
        @Override
        public GroupDeleteBean createFromParcel(Parcel in) {
            return new GroupDeleteBean(in);
        }

        @Override
        public GroupDeleteBean[] newArray(int size) {
            return new GroupDeleteBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 or 0 so that the reader's != 0 test restores the flag.
        dest.writeByte(checked ? (byte) 1 : 0);
        dest.writeString(department);
        dest.writeString(hospital);
        dest.writeString(avatar);
        dest.writeString(doctorId);
        dest.writeString(name);
    }
}
