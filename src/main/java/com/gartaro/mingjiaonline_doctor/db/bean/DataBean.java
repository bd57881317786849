/*
 * Carries a hospital's numeric id, name, unicode and area, along with a case number, a message and
 * two URL strings. All are plain fields with getters and setters and no checks.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class DataBean {
    /**
     * Both URL fields are stored as given and are never parsed or validated here.
     */
    private String consultationDataUrl;
    private String msg;
    private String area;
    private String hospitalUnicode;
    private String dicomDataUrl;
    private String hospitalName;
    private String caseNo;
    /**
     * The only numeric field; it reads 0 when never set, while every string field reads null.
     */
    private int hospitalId;

    public String getConsultationDataUrl() {
        return consultationDataUrl;
    }

    public void setConsultationDataUrl(String consultationDataUrl) {
        this.consultationDataUrl = consultationDataUrl;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHospitalUnicode() {
        return hospitalUnicode;
    }

    public void setHospitalUnicode(String hospitalUnicode) {
        this.hospitalUnicode = hospitalUnicode;
    }

    public String getDicomDataUrl() {
        return dicomDataUrl;
    }

    public void setDicomDataUrl(String dicomDataUrl) {
        this.dicomDataUrl = dicomDataUrl;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getCaseNo() {
        return caseNo;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }
}
