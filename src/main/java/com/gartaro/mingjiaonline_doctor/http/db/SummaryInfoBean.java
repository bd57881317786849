/*
 * Holds a consultation summary as read-only fields: patient details, the doctor and department,
 * free-text descriptions, and three lists of file strings for chief complaint, disposal opinions
 * and medical orders. No setters exist, so every value comes from however the object is filled.
 * The list getters hand back the stored lists themselves, so a caller's changes show up in this
 * object.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.ArrayList;

/** The doctor's summary of a consultation order. */
public class SummaryInfoBean {
    /**
     * Each file list is null, not empty, when nothing filled it, so callers must check before
     * iterating.
     */
    private ArrayList<String> chiefComplaintFiles;
    private ArrayList<String> disposalOpinionsFiles;
    private ArrayList<String> medicalOrdersFiles;
    /**
     * An int, so an absent age reads as 0 rather than null.
     */
    private int age;
    private String birthDate;
    private String chiefComplaintDesc;
    private String departmentName;
    private String disposalOpinionsDesc;
    private String doctorName;
    private String goodsName;
    private String orderId;
    private String receiveTime;
    private String sex;
    private String userName;
    private boolean isSummarySubmit;

    public ArrayList<String> getChiefComplaintFiles() {
        return chiefComplaintFiles;
    }

    public ArrayList<String> getDisposalOpinionsFiles() {
        return disposalOpinionsFiles;
    }

    public ArrayList<String> getMedicalOrdersFiles() {
        return medicalOrdersFiles;
    }

    public int getAge() {
        return age;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getChiefComplaintDesc() {
        return chiefComplaintDesc;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDisposalOpinionsDesc() {
        return disposalOpinionsDesc;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getSex() {
        return sex;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The getter keeps the doubled prefix as it stands; the field is false until filled.
     */
    public boolean isIsSummarySubmit() {
        return isSummarySubmit;
    }
}
