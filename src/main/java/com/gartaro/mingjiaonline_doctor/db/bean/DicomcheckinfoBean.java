/*
 * Carries one image check item: part, type, check text and conclusion, plus English part and type
 * names. It can travel through an Android Parcel between components. writeToParcel and the Parcel
 * constructor move the six strings in one fixed order, and CREATOR is what Android uses to rebuild
 * the object on the receiving side.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An image check item of the local check catalogue. */
public class DicomcheckinfoBean implements Parcelable {
    private String partName;
    private String typeName;
    private String checkInfo;
    private String conclusion;
    private String partEnName;
    private String typeEnName;

    public DicomcheckinfoBean() {
    }

    public String getPartName() {
        return partName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getPartEnName() {
        return partEnName;
    }

    public String getTypeEnName() {
        return typeEnName;
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them; a Parcel is read by
     * position, so reordering one side without the other swaps field values.
     */
    protected DicomcheckinfoBean(Parcel in) {
        partName = in.readString();
        typeName = in.readString();
        checkInfo = in.readString();
        conclusion = in.readString();
        partEnName = in.readString();
        typeEnName = in.readString();
    }

    public static final Creator<DicomcheckinfoBean> CREATOR = new Creator<DicomcheckinfoBean>() {
        @Override
        public DicomcheckinfoBean createFromParcel(Parcel in) {
            return new DicomcheckinfoBean(in);
        }

        @Override
        public DicomcheckinfoBean[] newArray(int size) {
            return new DicomcheckinfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is partName, typeName, checkInfo, conclusion, partEnName, typeEnName,
        // and it must match the constructor above.
        dest.writeString(partName);
        dest.writeString(typeName);
        dest.writeString(checkInfo);
        dest.writeString(conclusion);
        dest.writeString(partEnName);
        dest.writeString(typeEnName);
    }
}
