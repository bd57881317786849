/*
 * Carries one check entry between screens as a Parcelable: its pictures, text, author, type and
 * subtype, timestamp text and an editable flag. writeToParcel and the Parcel constructor move the
 * same nine fields in the same order. CREATOR lets Android rebuild items, and arrays of items,
 * from a Parcel.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/** A check entry of a task document, as the check screens edit it. */
public class CheckItem implements Parcelable {
    /**
     * Picture strings; may be null, and a null list comes back as null after a parcel round trip.
     */
    private ArrayList<String> pics;
    private String text;
    private String addTimeStrFormat;
    private String dataId;
    private String doctorName;
    private String type;
    private boolean editable;
    private String subTypeName;
    private String subType;

    /**
     * No-argument constructor; every field starts as null or false.
     */
    public CheckItem() {
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAddTimeStrFormat() {
        return addTimeStrFormat;
    }

    public void setAddTimeStrFormat(String addTimeStrFormat) {
        this.addTimeStrFormat = addTimeStrFormat;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on only one side shifts every later value.
     */
    protected CheckItem(Parcel in) {
        pics = in.createStringArrayList();
        text = in.readString();
        addTimeStrFormat = in.readString();
        dataId = in.readString();
        doctorName = in.readString();
        type = in.readString();
        // editable travels as a byte: 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        editable = in.readByte() != 0;
        subTypeName = in.readString();
        subType = in.readString();
    }

    public static final Creator<CheckItem> CREATOR = new Creator<CheckItem>() {
        @Override
        public CheckItem createFromParcel(Parcel in) {
            return new CheckItem(in);
        }

        @Override
        public CheckItem[] newArray(int size) {
            return new CheckItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeStringList(pics);
        dest.writeString(text);
        dest.writeString(addTimeStrFormat);
        dest.writeString(dataId);
        dest.writeString(doctorName);
        dest.writeString(type);
        dest.writeByte(editable ? (byte) 1 : 0);
        dest.writeString(subTypeName);
        dest.writeString(subType);
    }
}
