/*
 * Holds a show flag, an application type, and prescription links for create (old and new), list
 * and detail pages, all as strings with plain accessors.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** 开方相关链接的显示配置 */
public class ChuFangVisibleObject {
    /**
     * The flag is kept as text, so compare it with equals. The == operator would compare String
     * references, not the "0" or "1" content.
     */
    private String show; //是否显示，	0表示不显示，1：显示
    private String applicationType;
    private String createPrescriptionUrl;
    /**
     * Stored apart from createPrescriptionUrl. Neither getter falls back to the other when its
     * value is null.
     */
    private String createPrescriptionUrlNew;
    private String prescriptionListUrl;
    private String prescriptionDetailUrl;

    /**
     * Despite the is prefix, this returns the raw String, or null if never set, not a boolean.
     */
    public String isShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getCreatePrescriptionUrlNew() {
        return createPrescriptionUrlNew;
    }

    public void setCreatePrescriptionUrlNew(String createPrescriptionUrlNew) {
        this.createPrescriptionUrlNew = createPrescriptionUrlNew;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getCreatePrescriptionUrl() {
        return createPrescriptionUrl;
    }

    public void setCreatePrescriptionUrl(String createPrescriptionUrl) {
        this.createPrescriptionUrl = createPrescriptionUrl;
    }

    public String getPrescriptionListUrl() {
        return prescriptionListUrl;
    }

    public void setPrescriptionListUrl(String prescriptionListUrl) {
        this.prescriptionListUrl = prescriptionListUrl;
    }

    public String getPrescriptionDetailUrl() {
        return prescriptionDetailUrl;
    }

    public void setPrescriptionDetailUrl(String prescriptionDetailUrl) {
        this.prescriptionDetailUrl = prescriptionDetailUrl;
    }
}
