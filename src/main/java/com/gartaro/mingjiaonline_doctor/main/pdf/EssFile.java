/*
 * Wraps a file path so that a picked file can travel between screens as a Parcelable, as
 * SelectFileByScanActivity does for its result.
 */
package com.gartaro.mingjiaonline_doctor.main.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 选中的本地文件
 */
public class EssFile implements Parcelable {
    private final String mFilePath;

    public EssFile(String path) {
        mFilePath = path;
    }

    public EssFile(File file) {
        this(file.getAbsolutePath());
    }

    /**
     * A new File is built from the stored path on each call, so getName returns the last segment
     * of that path.
     */
    public File getFile() {
        return new File(mFilePath);
    }

    public String getName() {
        return getFile().getName();
    }

    public String getAbsolutePath() {
        return mFilePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the path is written, and CREATOR reads that single string back, so both sides must
        // change together.
        dest.writeString(mFilePath);
    }

    public static final Creator<EssFile> CREATOR = new Creator<EssFile>() {
        @Override
        public EssFile createFromParcel(Parcel in) {
            return new EssFile(in.readString());
        }

        @Override
        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}
