/*
 * Carries one supplement entry (author, dates, text, image URLs, data id, type and file name) and
 * can pass between Android components inside a Parcel. writeToParcel and the Parcel constructor
 * move every field in one fixed sequence, and CREATOR is the entry point Android uses to rebuild
 * instances. The isNeedExpand, isHasImageDes and isHasTextDes checks give yes/no answers from urls
 * and textDes.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class SupplementBean implements Parcelable{

    public String image;
    public String truename;
    public long addtime;
    public String text;
    public int taskid;
    private String doctorid;

    private String supplementDoctor;
    private String add_date;
    private String supplementDate;
    private String textDes;
    private List<String> urls;

    private String dataid;
    private String dataType;

    private String fileName;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getSupplementDoctor() {
        return supplementDoctor;
    }

    public void setSupplementDoctor(String supplementDoctor) {
        this.supplementDoctor = supplementDoctor;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getSupplementDate() {
        return supplementDate;
    }

    public void setSupplementDate(String supplementDate) {
        this.supplementDate = supplementDate;
    }

    /**
     * True only for more than four URLs: four gives false, five gives true, and null urls gives
     * false.
     */
    public boolean isNeedExpand() {
        boolean expand = false;
        if( urls != null){
            if(urls.size() > 4){
                expand = true;
            }
        }
        return expand;
    }

    /**
     * True when urls has at least one entry; null or empty gives false.
     */
    public boolean isHasImageDes(){
        boolean hasImage = false;
        if( urls != null){
            if(urls.size() > 0){
                hasImage = true;
            }
        }
        return hasImage;
    }

    public boolean isHasTextDes() {
        // Null or zero-length textDes counts as no text.
        return !TextUtils.isEmpty(textDes);
    }

    public String getTextDes() {
        return textDes;
    }

    public void setTextDes(String textDes) {
        this.textDes = textDes;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    /**
     * Leaves every field at its default; the Parcel constructor is protected, so other code builds
     * instances this way or through CREATOR.
     */
    public SupplementBean(){

    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only case Parcelable flags
        // through this value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in SupplementBean(Parcel) exactly, because a
        // Parcel stores no field names. A new field must go at the same position in both places.
        // dataType is written last, after taskid.
        parcel.writeString(supplementDoctor);
        parcel.writeString(add_date);
        parcel.writeString(supplementDate);
        parcel.writeString(textDes);
        // writeStringList writes a null list as a marker that createStringArrayList reads back as
        // null, so a missing urls stays null rather than becoming empty.
        parcel.writeStringList(urls);
        parcel.writeString(doctorid);
        parcel.writeString(dataid);
        parcel.writeString(fileName);
        parcel.writeString(image);
        parcel.writeString(truename);
        // addtime is the only long and taskid the only int; these calls must line up with readLong
        // and readInt, or every later field is read from the wrong bytes.
        parcel.writeLong(addtime);
        parcel.writeString(text);
        parcel.writeInt(taskid);
        parcel.writeString(dataType);

    }

    /**
     * Android calls createFromParcel to rebuild a bean from a Parcel and newArray to size arrays
     * of them; both delegate with no checks.
     */
    public static final Parcelable.Creator<SupplementBean> CREATOR = new Creator<SupplementBean>() {
        @Override
        public SupplementBean createFromParcel(Parcel source) {
            return new SupplementBean(source);
        }

        @Override
        public SupplementBean[] newArray(int size) {
            return new SupplementBean[size];
        }
    };

    /**
     * Each read consumes the next value in the stream. For example, swapping the first two reads
     * would silently give supplementDoctor and add_date each other's value, since both are
     * strings.
     */
    protected SupplementBean(Parcel in){
        supplementDoctor = in.readString();
        add_date = in.readString();
        supplementDate = in.readString();
        textDes = in.readString();
        urls = in.createStringArrayList();
        doctorid = in.readString();
        dataid = in.readString();
        fileName = in.readString();
        image = in.readString();
        truename = in.readString();
        addtime =  in.readLong();
        text = in.readString();
        taskid = in.readInt();
        dataType = in.readString();
    }
}
