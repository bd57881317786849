/*
 * Read-only report holding an image list plus hospital, date, observation, project, type,
 * diagnosis and id strings. The date is text, not a date type, so sorting or comparing needs
 * parsing, and the image list reads null, not empty, when absent.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** A report of a patient's health archive. */
public class OpenReportDetailVoResp {
    private List<String> imgList;
    private String hospital;
    private String checkDate;
    private String checkObservation;
    private String checkProject;
    private String checkType;
    private String diagnosis;
    private String checkId;

    public List<String> getImgList() {
        return imgList;
    }

    public String getHospital() {
        return hospital;
    }

    public String getCheckDate() {
        return checkDate;
    }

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

    public String getCheckId() {
        return checkId;
    }
}
