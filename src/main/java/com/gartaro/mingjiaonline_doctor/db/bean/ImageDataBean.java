/*
 * Holds thirteen string fields describing one imaging report entry and flattens them into an
 * Android Parcel so the object can travel in an Intent or Bundle. Values come in through the
 * setters or the Parcel constructor. writeToParcel and the Parcel constructor must stay in step:
 * they share one fixed field order, and CREATOR is what Android calls to rebuild the object
 * through that constructor. Every field starts as null, and a null is carried across the parcel as
 * null.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageDataBean implements Parcelable {
    private String checkno;//报告编号
    private String title;//名称
    private String showtime;//报告时间
    private String imageType;
    private String groupText;//几层几区
    private String checkNoText;//报告编号
    private String doctorId;//医生ID
    private String taskId;//taskid
    private String addTime;//添加任务的时间
    private String scanPart;
    private String groupCount;//当前组影像数
    private String totalPieceCount;//第一层总片数；多层展示依次，多个*（总片数）连接展示，例： 2/30*2/30*3/20
    private String checkDate;

    public String getGroupText() {
        return groupText;
    }

    public void setGroupText(String groupText) {
        this.groupText = groupText;
    }

    public String getCheckNoText() {
        return checkNoText;
    }

    public void setCheckNoText(String checkNoText) {
        this.checkNoText = checkNoText;
    }
    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getScanPart() {
        return scanPart;
    }

    public void setScanPart(String scanPart) {
        this.scanPart = scanPart;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }

    public String getTotalPieceCount() {
        return totalPieceCount;
    }

    public void setTotalPieceCount(String totalPieceCount) {
        this.totalPieceCount = totalPieceCount;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getCheckno() {
        return checkno;
    }

    public void setCheckno(String checkno) {
        this.checkno = checkno;
    }

    /**
     * No field has an initializer, so a bean built here reports null from every getter until its
     * setter runs.
     */
    public ImageDataBean() {
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are flattened, with no file descriptors or other special
        // objects in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // imageType goes first even though it is declared fourth. This write order, not the
        // declaration order, is the layout the Parcel constructor reads back. A new field must
        // take the same slot in both methods, or every later field lands in the wrong member.
        dest.writeString(this.imageType);
        dest.writeString(this.checkno);
        dest.writeString(this.title);
        dest.writeString(this.showtime);
        dest.writeString(this.groupText);
        dest.writeString(this.checkNoText);
        dest.writeString(this.doctorId);
        dest.writeString(this.taskId);
        dest.writeString(this.addTime);
        dest.writeString(this.scanPart);
        dest.writeString(this.groupCount);
        dest.writeString(this.totalPieceCount);
        dest.writeString(this.checkDate);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. readString returns null for any field
     * that was written as null, so unset fields stay null after the round trip.
     */
    protected ImageDataBean(Parcel in) {
        this.imageType = in.readString();
        this.checkno = in.readString();
        this.title = in.readString();
        this.showtime = in.readString();
        this.groupText = in.readString();
        this.checkNoText = in.readString();
        this.doctorId = in.readString();
        this.taskId = in.readString();
        this.addTime = in.readString();
        this.scanPart = in.readString();
        this.groupCount = in.readString();
        this.totalPieceCount = in.readString();
        this.checkDate = in.readString();
    }

    /**
     * Android unmarshalling finds this public static final field by its name CREATOR, so it must
     * keep that name and type.
     */
    public static final Parcelable.Creator<ImageDataBean> CREATOR = new Parcelable.Creator<ImageDataBean>() {
        @Override
        public ImageDataBean createFromParcel(Parcel source) {
            return new ImageDataBean(source);
        }

        @Override
        public ImageDataBean[] newArray(int size) {
            // Gives an array of the requested size whose slots are all null, for the parcel code
            // to fill.
            return new ImageDataBean[size];
        }
    };
}
