package com.gartaro.mingjiaonline_doctor.http;

public class BaseInfoBean {
    private String caseNo;
    private String patientIdCard;

    public String getCaseNo() {
        return caseNo;
    }

    public String getPatientIdCard() {
        return patientIdCard;
    }
}
