/*
 * Carries a single long ChatId through an Android Parcel: writeToParcel writes it with writeLong
 * and the Parcel constructor reads it back with readLong.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class closeUIBean implements Parcelable {
    private long ChatId;

    public long getChatId() {
        return ChatId;
    }

    public void setChatId(long chatId) {
        ChatId = chatId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value in the parcel; it must stay a long on both sides, since reading
        // it at any other width would misread the data.
        dest.writeLong(this.ChatId);
    }

    public closeUIBean() {
    }

    protected closeUIBean(Parcel in) {
        this.ChatId = in.readLong();
    }

    public static final Creator<closeUIBean> CREATOR = new Creator<closeUIBean>() {
        @Override
        public closeUIBean createFromParcel(Parcel source) {
            return new closeUIBean(source);
        }

        @Override
        public closeUIBean[] newArray(int size) {
            return new closeUIBean[size];
        }
    };
}
