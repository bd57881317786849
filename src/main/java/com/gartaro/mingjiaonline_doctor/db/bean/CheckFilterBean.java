/*
 * Holds one check record: ids, subtype names, text, remark, several date and time strings, an
 * optional nested CheckFilterDoctor, a list of image strings and a mutable isExpand flag. Two
 * helpers derive display rules from the image list: whether there are any pictures, and whether
 * there are more than four. getDoctorTrueName reads the nested doctor without failing when it is
 * absent.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.ArrayList;

public class CheckFilterBean {
    private String dataid;
    private String doctorid;
    private String hospitalid;
    private String subtype;
    private String subtype_name;
    private String subtype_name_en;
    private String taskid;
    private String text;
    private String checkTimeDate;
    private String add_date;
    private String addtime;
    private String checkTime;
    private String remark;
    private String type;
    private boolean isExpand;
    /**
     * May be null; the helpers below treat null and empty alike.
     */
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

    public String getCheckTimeDate() {
        return checkTimeDate;
    }

    public void setCheckTimeDate(String checkTimeDate) {
        this.checkTimeDate = checkTimeDate;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    /**
     * Optional; when it is unset, getDoctorTrueName returns null instead of throwing.
     */
    private CheckFilterDoctor doctor;

    public CheckFilterDoctor getDoctor() {
        return doctor;
    }

    public void setDoctor(CheckFilterDoctor doctor) {
        this.doctor = doctor;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller affect this record.
     */
    public ArrayList<String> getImage() {
        return image;
    }

    public void setImage(ArrayList<String> image) {
        this.image = image;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getSubtype_name() {
        return subtype_name;
    }

    public void setSubtype_name(String subtype_name) {
        this.subtype_name = subtype_name;
    }

    public String getSubtype_name_en() {
        return subtype_name_en;
    }

    public void setSubtype_name_en(String subtype_name_en) {
        this.subtype_name_en = subtype_name_en;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDoctorTrueName() {
        if(null!=doctor){
            return doctor.getTruename();
        }
        return null;
    }

    /**
     * True only when the list is non-null and has at least one entry.
     */
    public boolean hasSummaryPics() {
        if (null!=image&&image.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for more than four images: five gives true, while four, zero or a null list give
     * false. Checking hasSummaryPics first keeps image.size() from running on null.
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


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
