/*
 * Holds one document entry as nine plain fields with direct getters and setters and no checks. It
 * has the same field names and types as AreaCheckDetailBean.InnerBean but, being top-level, can be
 * created without an enclosing instance.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

public class DocumentBean {

    private String reportDocId;
    private String reportDocName;
    /**
     * reportDptId and snapshotSeriesNum are ints, so they read 0 when never set, and a 0 cannot be
     * told apart from an absent value.
     */
    private int reportDptId;
    private String reportDptName;
    /**
     * Stored as given; nothing here checks or resolves the path.
     */
    private String reportPath;
    private String resultId;
    private String rptCode;
    private int snapshotSeriesNum;
    /**
     * Null until set; this bean keeps no link to any other bean's testId.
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
