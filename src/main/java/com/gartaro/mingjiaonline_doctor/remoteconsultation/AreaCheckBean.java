/*
 * Holds one page of results: a flag telling whether another page exists, plus a list of ListBean
 * rows, each a flat set of String and int values with getters and setters. Nothing is computed or
 * shared between fields. The same field names reappear in AreaCheckDetailBean alongside extra
 * ones, and appOrganId is the one field whose type differs between the two.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import java.util.List;

public class AreaCheckBean {

    /**
     * Defaults to false when never set, so a caller reading it before it is filled sees no next
     * page.
     */
    private boolean hasNextPage;
    /**
     * Stays null until setList is called; getList hands back this same list object, so changes
     * made through it change this bean's contents.
     */
    private List<ListBean> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A non-static inner class: each ListBean is tied to an enclosing AreaCheckBean, and creating
     * one with new needs an outer instance, as in outer.new ListBean().
     */
    public class ListBean {

        /**
         * Like the other text values below, kept as a String and never parsed here, so any
         * formatting or comparison of it is left to the caller.
         */
        private String acceptDt;
        /**
         * Held as text, so a numeric check or sort on it needs a parse by the caller.
         */
        private String age;
        private String appCode;
        /**
         * A String here, while AreaCheckDetailBean keeps appOrganId as an int, so moving the value
         * between the two beans needs a conversion.
         */
        private String appOrganId;
        private String appOrganName;
        private String appearance;
        private String name;
        /**
         * opEmMark/opEmMarkName, rptCatCode/rptCatName and sex/sexName each pair a value with a
         * name stored separately; nothing here derives one from the other, so both must be set to
         * stay consistent.
         */
        private String opEmMark;
        private String opEmMarkName;
        private String opEmNo;
        private String reportDt;
        private String rptCatCode;
        private String rptCatName;
        private String sampBarcode;
        private String sampClass;
        private String sampCname;
        /**
         * Also kept as text; nothing here checks that it holds a number.
         */
        private String sampCount;
        private String sampDt;
        private String sex;
        private String sexName;
        private String submissionDt;
        private String testId;
        /**
         * An int, so it reads 0 when never set, and a 0 cannot be told apart from an absent value.
         */
        private int testOrganId;
        private String testOrganName;
        /**
         * The int code and testStatusName are stored independently, and nothing here keeps the
         * name in step with the code.
         */
        private int testStatus;
        private String testStatusName;

        /**
         * Each getter returns its field as is and each setter overwrites it without checks, so
         * null or empty values pass straight through.
         */
        public String getAcceptDt() {
            return acceptDt;
        }

        public void setAcceptDt(String acceptDt) {
            this.acceptDt = acceptDt;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getAppCode() {
            return appCode;
        }

        public void setAppCode(String appCode) {
            this.appCode = appCode;
        }

        public String getAppOrganId() {
            return appOrganId;
        }

        public void setAppOrganId(String appOrganId) {
            this.appOrganId = appOrganId;
        }

        public String getAppOrganName() {
            return appOrganName;
        }

        public void setAppOrganName(String appOrganName) {
            this.appOrganName = appOrganName;
        }

        public String getAppearance() {
            return appearance;
        }

        public void setAppearance(String appearance) {
            this.appearance = appearance;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOpEmMark() {
            return opEmMark;
        }

        public void setOpEmMark(String opEmMark) {
            this.opEmMark = opEmMark;
        }

        public String getOpEmMarkName() {
            return opEmMarkName;
        }

        public void setOpEmMarkName(String opEmMarkName) {
            this.opEmMarkName = opEmMarkName;
        }

        public String getOpEmNo() {
            return opEmNo;
        }

        public void setOpEmNo(String opEmNo) {
            this.opEmNo = opEmNo;
        }

        public String getReportDt() {
            return reportDt;
        }

        public void setReportDt(String reportDt) {
            this.reportDt = reportDt;
        }

        public String getRptCatCode() {
            return rptCatCode;
        }

        public void setRptCatCode(String rptCatCode) {
            this.rptCatCode = rptCatCode;
        }

        public String getRptCatName() {
            return rptCatName;
        }

        public void setRptCatName(String rptCatName) {
            this.rptCatName = rptCatName;
        }

        public String getSampBarcode() {
            return sampBarcode;
        }

        public void setSampBarcode(String sampBarcode) {
            this.sampBarcode = sampBarcode;
        }

        public String getSampClass() {
            return sampClass;
        }

        public void setSampClass(String sampClass) {
            this.sampClass = sampClass;
        }

        public String getSampCname() {
            return sampCname;
        }

        public void setSampCname(String sampCname) {
            this.sampCname = sampCname;
        }

        public String getSampCount() {
            return sampCount;
        }

        public void setSampCount(String sampCount) {
            this.sampCount = sampCount;
        }

        public String getSampDt() {
            return sampDt;
        }

        public void setSampDt(String sampDt) {
            this.sampDt = sampDt;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSexName() {
            return sexName;
        }

        public void setSexName(String sexName) {
            this.sexName = sexName;
        }

        public String getSubmissionDt() {
            return submissionDt;
        }

        public void setSubmissionDt(String submissionDt) {
            this.submissionDt = submissionDt;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public String getTestOrganName() {
            return testOrganName;
        }

        public void setTestOrganName(String testOrganName) {
            this.testOrganName = testOrganName;
        }

        public String getTestStatusName() {
            return testStatusName;
        }

        public void setTestStatusName(String testStatusName) {
            this.testStatusName = testStatusName;
        }

        /**
         * Accessors for the two int fields sit after the String ones; they return primitives, so
         * these getters can never yield null.
         */
        public int getTestOrganId() {
            return testOrganId;
        }

        public void setTestOrganId(int testOrganId) {
            this.testOrganId = testOrganId;
        }

        public int getTestStatus() {
            return testStatus;
        }

        public void setTestStatus(int testStatus) {
            this.testStatus = testStatus;
        }
    }
}
