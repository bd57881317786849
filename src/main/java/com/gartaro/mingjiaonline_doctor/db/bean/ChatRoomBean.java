/*
 * Holds one chat room record: ids, names, creator, start and end strings, two long time values,
 * and several int status and display flags. Android can pass it between components as a
 * Parcelable. writeToParcel and the Parcel constructor move the same ten fields in the same order.
 * The comment, star and show fields are not in the parcel, so they arrive as 0 or null on the
 * other side.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatRoomBean implements Parcelable {
    private String chatroomid;
    private String name;
    private String creatorname;
    private String startdate;
    private String enddate;
    private String creatorid;
    private String creatorAccid;
    private long nowtime;
    private long startmeeting;
    /**
     * status is the last field carried through the parcel; commentStatus and starsScore are not.
     */
    private int status;
    private int commentStatus;
    private int starsScore;

    public int getStarsScore() {
        return starsScore;
    }

    public void setStarsScore(int starsScore) {
        this.starsScore = starsScore;
    }

    public int getCommentRecordShow() {
        return commentRecordShow;
    }

    public void setCommentRecordShow(int commentRecordShow) {
        this.commentRecordShow = commentRecordShow;
    }

    public int getInvitationShow() {
        return invitationShow;
    }

    public void setInvitationShow(int invitationShow) {
        this.invitationShow = invitationShow;
    }

    /**
     * These two ints are declared after their accessors; their position in the class has no
     * effect, and neither is written to the parcel.
     */
    private int commentRecordShow;
    private int invitationShow;

    /**
     * A string score kept apart from the int starsScore; it is also left out of the parcel.
     */
    private String commentScore;

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public long getNowtime() {
        return nowtime;
    }

    public void setNowtime(long nowtime) {
        this.nowtime = nowtime;
    }

    public long getStartmeeting() {
        return startmeeting;
    }

    public void setStartmeeting(long startmeeting) {
        this.startmeeting = startmeeting;
    }

    public String getCreatorAccid() {
        return creatorAccid;
    }

    public void setCreatorAccid(String creatorAccid) {
        this.creatorAccid = creatorAccid;
    }

    public String getChatroomid() {
        return chatroomid;
    }

    public void setChatroomid(String chatroomid) {
        this.chatroomid = chatroomid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public void setCreatorname(String creatorname) {
        this.creatorname = creatorname;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    /**
     * Leaves every field at null or 0, to be filled through the setters.
     */
    public ChatRoomBean() {
    }


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatroomid);
        dest.writeString(this.name);
        dest.writeString(this.creatorname);
        dest.writeString(this.startdate);
        dest.writeString(this.enddate);
        dest.writeString(this.creatorid);
        dest.writeString(this.creatorAccid);
        dest.writeLong(this.nowtime);
        dest.writeLong(this.startmeeting);
        dest.writeInt(this.status);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: seven strings, then two longs, then one
     * int.
     */
    protected ChatRoomBean(Parcel in) {
        this.chatroomid = in.readString();
        this.name = in.readString();
        this.creatorname = in.readString();
        this.startdate = in.readString();
        this.enddate = in.readString();
        this.creatorid = in.readString();
        this.creatorAccid = in.readString();
        this.nowtime = in.readLong();
        this.startmeeting = in.readLong();
        this.status = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray makes typed arrays of the requested size.
     */
    public static final Parcelable.Creator<ChatRoomBean> CREATOR = new Parcelable.Creator<ChatRoomBean>() {
        @Override
        public ChatRoomBean createFromParcel(Parcel source) {
            return new ChatRoomBean(source);
        }

        @Override
        public ChatRoomBean[] newArray(int size) {
            return new ChatRoomBean[size];
        }
    };
}
