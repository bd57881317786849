/*
 * Holds one pathology exam record: sample, applicant, testing organisation and status fields plus
 * a list of report entries, each a PathologyDetailInnerBean. Every field has only a setter and a
 * getter that pass the value straight through, so the class adds no logic of its own. Its ids and
 * testStatus are primitive int, so they read as 0 until set.
 */
package com.gartaro.mingjiaonline_doctor.http;

import java.util.List;

/**
 * No constructor is declared, so the default no-argument one applies; String and List fields start
 * null and int fields start 0.
 */
public class PathologyDetailBean {

    /**
     * Date and time fields such as acceptDt, reportDt, sampDt and submissionDt are Strings;
     * nothing here parses or orders them, so their format is whatever the setter was given.
     */
    private String acceptDt;
    private String acceptSampAppearance;
    /**
     * Counts like acceptSampCount and sampCount are Strings, so no numeric check is done; a caller
     * that needs arithmetic must parse them itself and handle null and non-numeric text.
     */
    private String acceptSampCount;
    private String age;
    private String appCode;
    private String appDocId;
    private String appDocName;
    /**
     * Primitive int: an id that was never set reads as 0, which cannot be told apart from a real
     * 0. The same applies to appOrganId, testOrganId and testStatus.
     */
    private int appDptId;
    private String appDptName;
    private int appOrganId;
    private String appOrganName;
    private String appearance;
    private String clinicalDiagnosis;
    /**
     * examId also appears on each inner report entry; nothing here checks that the two values
     * match.
     */
    private String examId;
    private String logisticsCompany;
    private String name;
    private String opEmMark;
    private String opEmMarkName;
    private String opEmNo;
    private String pathologicalTissue;
    private String pathologyBarcode;
    private String pathologyInspectName;
    private String pathologyInspectType;
    /**
     * Null until setPathologyRptList is called; an empty list and a missing list are different
     * states, so code that iterates it should check for null first.
     */
    private List<PathologyDetailInnerBean> pathologyRptList;
    private String reportDt;
    private String sampCount;
    private String sampDt;
    /**
     * sex and sexName, like testStatus and testStatusName, are separate fields; setting one never
     * fills in the other.
     */
    private String sex;
    private String sexName;
    /**
     * signInButton and uploadReportButton are plain Strings; this class gives them no meaning
     * beyond storing what was set.
     */
    private String signInButton;
    private String submissionDt;
    private int testOrganId;
    private String testOrganName;
    /**
     * An int code kept apart from testStatusName; since it cannot be null, reading it never throws
     * on unboxing.
     */
    private int testStatus;
    private String testStatusName;
    private String uploadReportButton;
    private String waybillNumber;

    public void setAcceptDt(String acceptDt) {
        this.acceptDt = acceptDt;
    }

    public String getAcceptDt() {
        return acceptDt;
    }

    public void setAcceptSampAppearance(String acceptSampAppearance) {
        this.acceptSampAppearance = acceptSampAppearance;
    }

    public String getAcceptSampAppearance() {
        return acceptSampAppearance;
    }

    public void setAcceptSampCount(String acceptSampCount) {
        this.acceptSampCount = acceptSampCount;
    }

    public String getAcceptSampCount() {
        return acceptSampCount;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {
        return age;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppDocId(String appDocId) {
        this.appDocId = appDocId;
    }

    public String getAppDocId() {
        return appDocId;
    }

    public void setAppDocName(String appDocName) {
        this.appDocName = appDocName;
    }

    public String getAppDocName() {
        return appDocName;
    }

    public void setAppDptId(int appDptId) {
        this.appDptId = appDptId;
    }

    public int getAppDptId() {
        return appDptId;
    }

    public void setAppDptName(String appDptName) {
        this.appDptName = appDptName;
    }

    public String getAppDptName() {
        return appDptName;
    }

    public void setAppOrganId(int appOrganId) {
        this.appOrganId = appOrganId;
    }

    public int getAppOrganId() {
        return appOrganId;
    }

    public void setAppOrganName(String appOrganName) {
        this.appOrganName = appOrganName;
    }

    public String getAppOrganName() {
        return appOrganName;
    }

    public void setAppearance(String appearance) {
        this.appearance = appearance;
    }

    public String getAppearance() {
        return appearance;
    }

    public void setClinicalDiagnosis(String clinicalDiagnosis) {
        this.clinicalDiagnosis = clinicalDiagnosis;
    }

    public String getClinicalDiagnosis() {
        return clinicalDiagnosis;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamId() {
        return examId;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOpEmMark(String opEmMark) {
        this.opEmMark = opEmMark;
    }

    public String getOpEmMark() {
        return opEmMark;
    }

    public void setOpEmMarkName(String opEmMarkName) {
        this.opEmMarkName = opEmMarkName;
    }

    public String getOpEmMarkName() {
        return opEmMarkName;
    }

    public void setOpEmNo(String opEmNo) {
        this.opEmNo = opEmNo;
    }

    public String getOpEmNo() {
        return opEmNo;
    }

    public void setPathologicalTissue(String pathologicalTissue) {
        this.pathologicalTissue = pathologicalTissue;
    }

    public String getPathologicalTissue() {
        return pathologicalTissue;
    }

    public void setPathologyBarcode(String pathologyBarcode) {
        this.pathologyBarcode = pathologyBarcode;
    }

    public String getPathologyBarcode() {
        return pathologyBarcode;
    }

    public void setPathologyInspectName(String pathologyInspectName) {
        this.pathologyInspectName = pathologyInspectName;
    }

    public String getPathologyInspectName() {
        return pathologyInspectName;
    }

    public void setPathologyInspectType(String pathologyInspectType) {
        this.pathologyInspectType = pathologyInspectType;
    }

    public String getPathologyInspectType() {
        return pathologyInspectType;
    }

    /**
     * Stores the caller's list reference as is, so later changes made through another reference to
     * that list show up through getPathologyRptList.
     */
    public void setPathologyRptList(List<PathologyDetailInnerBean> pathologyRptList){
        this.pathologyRptList = pathologyRptList;
    }

    /**
     * Returns the same list reference, so a caller that adds or removes entries changes this
     * bean's contents.
     */
    public List<PathologyDetailInnerBean> getPathologyRptList(){
        return pathologyRptList;
    }

    public void setReportDt(String reportDt) {
        this.reportDt = reportDt;
    }

    public String getReportDt() {
        return reportDt;
    }

    public void setSampCount(String sampCount) {
        this.sampCount = sampCount;
    }

    public String getSampCount() {
        return sampCount;
    }

    public void setSampDt(String sampDt) {
        this.sampDt = sampDt;
    }

    public String getSampDt() {
        return sampDt;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSignInButton(String signInButton) {
        this.signInButton = signInButton;
    }

    public String getSignInButton() {
        return signInButton;
    }

    public void setSubmissionDt(String submissionDt) {
        this.submissionDt = submissionDt;
    }

    public String getSubmissionDt() {
        return submissionDt;
    }

    public void setTestOrganId(int testOrganId) {
        this.testOrganId = testOrganId;
    }

    public int getTestOrganId() {
        return testOrganId;
    }

    public void setTestOrganName(String testOrganName) {
        this.testOrganName = testOrganName;
    }

    public String getTestOrganName() {
        return testOrganName;
    }

    public void setTestStatus(int testStatus) {
        this.testStatus = testStatus;
    }

    public int getTestStatus() {
        return testStatus;
    }

    public void setTestStatusName(String testStatusName) {
        this.testStatusName = testStatusName;
    }

    public String getTestStatusName() {
        return testStatusName;
    }

    public void setUploadReportButton(String uploadReportButton) {
        this.uploadReportButton = uploadReportButton;
    }

    public String getUploadReportButton() {
        return uploadReportButton;
    }

    public void setWaybillNumber(String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }
}
