/*
 * Holds one chat-log record from the server and lets it pass between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order that writeToParcel
 * writes them. CREATOR is the hook the platform calls to rebuild instances from a Parcel. Adding,
 * removing or reordering a field means changing both methods together; otherwise values land in
 * the wrong fields or the reads go out of step. The getters and setters are plain field access
 * with no checks.
 */
package com.netease.nim.uikit.session.module.list;

import android.os.Parcel;
import android.os.Parcelable;

/** A chat-log message of the server. */
public class MsgBean implements Parcelable {
    private int type;
    private String body;
    private String from;
    private String ext;
    private String tid;
    /**
     * creattime, logid and media_url have setters but no getters in this class, so their values
     * come back out only through the Parcel round trip.
     */
    private long creattime;
    private String logid;
    private String media_url;
    private String msgid;
    private long sendtime;

    public MsgBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    /**
     * Reads ten values in writeToParcel's order: one int, four strings, one long, three strings,
     * then one long. Null strings survive because readString and writeString both handle null.
     */
    protected MsgBean(Parcel in) {
        type = in.readInt();
        body = in.readString();
        from = in.readString();
        ext = in.readString();
        tid = in.readString();
        creattime = in.readLong();
        logid = in.readString();
        media_url = in.readString();
        msgid = in.readString();
        sendtime = in.readLong();
    }

    public static final Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
        @Override
        public MsgBean createFromParcel(Parcel in) {
            return new MsgBean(in);
        }

        @Override
        public MsgBean[] newArray(int size) {
            return new MsgBean[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(body);
        dest.writeString(from);
        dest.writeString(ext);
        dest.writeString(tid);
        dest.writeLong(creattime);
        dest.writeString(logid);
        dest.writeString(media_url);
        dest.writeString(msgid);
        dest.writeLong(sendtime);
    }
}
