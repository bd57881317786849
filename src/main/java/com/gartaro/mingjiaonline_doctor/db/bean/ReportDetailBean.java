/*
 * Describes one check report from a patient's archive: observation, project, type, diagnosis,
 * date, id and hospital as text, plus a list of image strings.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.ArrayList;

/** A check report of a patient's archive. */
public class ReportDetailBean {
    private String checkObservation;
    private String checkProject;
    private String checkType;
    private String diagnosis;
    private String checkDate;
    private String checkId;
    private String hospital;
    /**
     * Declared as ArrayList rather than List, so getImgList returns the concrete type; the field
     * stays null unless something fills it from outside.
     */
    private ArrayList<String> imgList;

    public String getCheckObservation() {
        return checkObservation;
    }

    public String getCheckProject() {
        return checkProject;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getCheckId() {
        return checkId;
    }

    public String getHospital() {
        return hospital;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }
}
