/*
 * Holds one report entry of a pathology record, the element type of PathologyDetailBean's
 * pathologyRptList, as plain fields with straight getters and setters.
 */
package com.gartaro.mingjiaonline_doctor.http;

public class PathologyDetailInnerBean {
    /**
     * Shares its name with the outer record's examId; this class keeps no link back, so matching
     * an entry to its record is up to callers.
     */
    private String examId;
    private String reportDocId;
    private String reportDocName;
    /**
     * An int, so an unset department id reads as 0.
     */
    private int reportDptId;
    private String reportDptName;
    /**
     * Stored as given; nothing here resolves or checks the path.
     */
    private String reportPath;
    private String resultId;
    private String rptCode;
    /**
     * A primitive int that defaults to 0 when never set, so a count of zero and a missing value
     * look the same.
     */
    private int snapshotSeriesNum;

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamId() {
        return examId;
    }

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
}
