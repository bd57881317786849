/*
 * Holds a flattened check record: the doctor's id and true name as plain strings, date and time
 * strings, text, images and an expand flag. It orders records by checkTime, with the greatest
 * string first.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.ArrayList;
import java.util.List;

public class CheckFilterItemBean implements Comparable<CheckFilterItemBean> {
    private String dataid;
    private String doctorid;
    private String doctorTrueName;

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDoctorTrueName() {
        return doctorTrueName;
    }

    public void setDoctorTrueName(String doctorTrueName) {
        this.doctorTrueName = doctorTrueName;
    }

    public String getCheckTimeDate() {
        return checkTimeDate;
    }

    public void setCheckTimeDate(String checkTimeDate) {
        this.checkTimeDate = checkTimeDate;
    }

    private String checkTimeDate;
    private String add_date;
    private String addtime;
    private String checkTime;
    private boolean isExpand;

    private ArrayList<String> image;


    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    /**
     * Returns the same stored list as getImages, typed as List; neither method copies it.
     */
    public List<String> getImage() {
        return image;
    }

    public void setImage(ArrayList<String> image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public boolean hasSummaryPics() {
        if (null != image && image.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<String>getImages() {
        return image;
    }

    /**
     * More than four images gives true: 5 gives true and 4 gives false. Null or empty lists give
     * false through hasSummaryPics.
     */
    public boolean ifSummaryNeedExpand() {
        if (hasSummaryPics()) {
            if (image.size() > 4) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Compares the other record's checkTime to this one's, which reverses natural string order, so
     * sorting puts "0930" before "0815". The comparison is by characters, not by parsed time, and
     * a null checkTime on either side throws NullPointerException.
     */
    @Override
    public int compareTo(CheckFilterItemBean o) {
        return o.checkTime.compareTo(this.checkTime);
    }
}
