/*
 * Holds the full record for one item: the row fields also found in AreaCheckBean.ListBean, extra
 * text values, and a list of InnerBean entries under testRptList. Every method is a plain getter
 * or setter with no checks, derived values or shared state, so the bean only carries data between
 * whoever fills it and whoever reads it. InnerBean has the same nine field names and types as
 * DocumentBean, yet the two are unrelated types.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import java.util.List;

public class AreaCheckDetailBean {

    /**
     * Text fields such as this one are plain Strings with no parsing, so null stays null and
     * formatting is left to the reader.
     */
    private String acceptDt;
    private String acceptSampAppearance;
    /**
     * Kept as a String beside sampCount; the bean neither compares nor relates the two.
     */
    private String acceptSampCount;
    private String age;
    private String appCode;
    /**
     * appDocId is text while appDptId, appOrganId and testOrganId are ints, so code comparing ids
     * across these fields must convert types.
     */
    private String appDocId;
    private String appDocName;
    /**
     * The int fields default to 0 when never set, so a 0 cannot be told apart from an absent
     * value.
     */
    private int appDptId;
    private String appDptName;
    /**
     * An int here but a String in AreaCheckBean.ListBean, so copying between them needs a parse or
     * a toString.
     */
    private int appOrganId;
    private String appOrganName;
    private String appearance;
    private String clinicalDiagnosis;
    private String logisticsCompany;
    private String name;
    private String opEmMark;
    private String opEmMarkName;
    private String opEmNo;
    private String reportDt;
    private String rptCatCode;
    private String rptCatName;
    private String sampBarcode;
    private String sampClass;
    private String sampCname;
    private String sampCount;
    private String sampDt;
    private String sex;
    private String sexName;
    /**
     * signInButton and uploadReportButton are Strings, not booleans; their accessors come first in
     * the class and return the value exactly as stored.
     */
    private String signInButton;
    private String submissionDt;
    private String testId;
    private int testOrganId;
    private String testOrganName;
    /**
     * Null until setTestRptList is called; getTestRptList returns this same list rather than a
     * copy, so edits through it change the bean.
     */
    private List<InnerBean> testRptList;
    /**
     * The int code and testStatusName are set independently, and nothing here keeps the name in
     * step with the code.
     */
    private int testStatus;
    private String testStatusName;
    private String uploadReportButton;
    private String waybillNumber;


    /**
     * Returns the stored text unchanged; any meaning given to particular values lives in the
     * caller.
     */
    public String getSignInButton() {
        return signInButton;
    }

    public void setSignInButton(String signInButton) {
        this.signInButton = signInButton;
    }

    public String getUploadReportButton() {
        return uploadReportButton;
    }

    public void setUploadReportButton(String uploadReportButton) {
        this.uploadReportButton = uploadReportButton;
    }

    /**
     * From here on each setter sits before its getter, and both touch only their own field.
     */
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

    public void setReportDt(String reportDt) {
        this.reportDt = reportDt;
    }

    public String getReportDt() {
        return reportDt;
    }

    public void setRptCatCode(String rptCatCode) {
        this.rptCatCode = rptCatCode;
    }

    public String getRptCatCode() {
        return rptCatCode;
    }

    public void setRptCatName(String rptCatName) {
        this.rptCatName = rptCatName;
    }

    public String getRptCatName() {
        return rptCatName;
    }

    public void setSampBarcode(String sampBarcode) {
        this.sampBarcode = sampBarcode;
    }

    public String getSampBarcode() {
        return sampBarcode;
    }

    public void setSampClass(String sampClass) {
        this.sampClass = sampClass;
    }

    public String getSampClass() {
        return sampClass;
    }

    public void setSampCname(String sampCname) {
        this.sampCname = sampCname;
    }

    public String getSampCname() {
        return sampCname;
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

    public void setSubmissionDt(String submissionDt) {
        this.submissionDt = submissionDt;
    }

    public String getSubmissionDt() {
        return submissionDt;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestId() {
        return testId;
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

    /**
     * Stores the given list reference as is, so a later change to that list shows through
     * getTestRptList.
     */
    public void setTestRptList(List<InnerBean> testRptList) {
        this.testRptList = testRptList;
    }

    public List<InnerBean> getTestRptList() {
        return testRptList;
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

    /**
     * waybillNumber and logisticsCompany are separate strings, with no check that one is set when
     * the other is.
     */
    public void setWaybillNumber(String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }

    /**
     * A non-static inner class, so each InnerBean is bound to an enclosing AreaCheckDetailBean and
     * direct construction needs an outer instance, as in detail.new InnerBean().
     */
    public class InnerBean {

        /**
         * Same field names and types as DocumentBean; turning an InnerBean into a DocumentBean is
         * a field-for-field copy through the two sets of accessors, since neither type extends the
         * other.
         */
        private String reportDocId;
        private String reportDocName;
        /**
         * reportDptId and snapshotSeriesNum are ints, reading 0 when never set.
         */
        private int reportDptId;
        private String reportDptName;
        private String reportPath;
        private String resultId;
        private String rptCode;
        private int snapshotSeriesNum;
        /**
         * Carries its own testId; nothing links it to the enclosing bean's testId, so the two can
         * differ unless whoever fills them sets them alike.
         */
        private String testId;

        public void setReportDocId(String reportDocId) {
            this.reportDocId = reportDocId;
        }

        public String getReportDocId() {
            return reportDocId;
        }

        public void setReportDocName(String reportDocName) {
            this.reportDocName = reportDocName;
        }

        public String getReportDocName() {
            return reportDocName;
        }

        public void setReportDptId(int reportDptId) {
            this.reportDptId = reportDptId;
        }

        public int getReportDptId() {
            return reportDptId;
        }

        public void setReportDptName(String reportDptName) {
            this.reportDptName = reportDptName;
        }

        public String getReportDptName() {
            return reportDptName;
        }

        public void setReportPath(String reportPath) {
            this.reportPath = reportPath;
        }

        public String getReportPath() {
            return reportPath;
        }

        public void setResultId(String resultId) {
            this.resultId = resultId;
        }

        public String getResultId() {
            return resultId;
        }

        public void setRptCode(String rptCode) {
            this.rptCode = rptCode;
        }

        public String getRptCode() {
            return rptCode;
        }

        /**
         * Accepts any int, including negative values; no range is enforced.
         */
        public void setSnapshotSeriesNum(int snapshotSeriesNum) {
            this.snapshotSeriesNum = snapshotSeriesNum;
        }

        public int getSnapshotSeriesNum() {
            return snapshotSeriesNum;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public String getTestId() {
            return testId;
        }
    }
}
