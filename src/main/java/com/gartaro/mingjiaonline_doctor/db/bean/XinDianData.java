/*
 * Holds an ArrayList of EcgsItem and makes it Parcelable, writing it as a typed list and
 * rebuilding it through EcgsItem.CREATOR.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class XinDianData implements Parcelable {

    ArrayList<EcgsItem> ecgs;

    public ArrayList<EcgsItem> getEcgs() {
        return ecgs;
    }

    public void setEcgs(ArrayList<EcgsItem> ecgs) {
        this.ecgs = ecgs;
    }

    /**
     * Returns true only for a non-null list with at least one item; null and empty both give
     * false.
     */
    public boolean hasData(){
        if(ecgs!=null&&ecgs.size()>0)
            return true;
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 length, which createTypedArrayList turns back into null,
        // so null survives the round trip.
        dest.writeTypedList(this.ecgs);
    }

    public XinDianData() {
    }

    protected XinDianData(Parcel in) {
        this.ecgs = in.createTypedArrayList(EcgsItem.CREATOR);
    }

    public static final Creator<XinDianData> CREATOR = new Creator<XinDianData>() {
        @Override
        public XinDianData createFromParcel(Parcel source) {
            return new XinDianData(source);
        }

        @Override
        public XinDianData[] newArray(int size) {
            return new XinDianData[size];
        }
    };
}
