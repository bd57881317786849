/*
 * Carries one call member (a creator flag, account and status) and makes it Parcelable so it can
 * travel in an Android Bundle or Intent.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import android.os.Parcel;
import android.os.Parcelable;

public class CallMember implements Parcelable {

    private int iscreator;
    private String account;
    private int status;

    public int getIscreator() {
        return iscreator;
    }

    public void setIscreator(int iscreator) {
        this.iscreator = iscreator;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values in sequence with no names. This int, String, int order must match
        // the reads in the Parcel constructor exactly, or fields are filled from the wrong slots.
        dest.writeInt(this.iscreator);
        dest.writeString(this.account);
        dest.writeInt(this.status);
    }

    public CallMember() {
    }

    protected CallMember(Parcel in) {
        this.iscreator = in.readInt();
        this.account = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android rebuilds instances through this CREATOR. newArray only allocates an array of the
     * given size, with every slot null.
     */
    public static final Parcelable.Creator<CallMember> CREATOR = new Parcelable.Creator<CallMember>() {
        @Override
        public CallMember createFromParcel(Parcel source) {
            return new CallMember(source);
        }

        @Override
        public CallMember[] newArray(int size) {
            return new CallMember[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and a String, with no file descriptors.
        return 0;
    }
}
