/*
 * Holds one remote rounds task: the creator's profile, a check time and a list of detail entries.
 * CreatorBean is a static nested class, so it can be created without an outer instance. All
 * accessors store and return values as given.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

public class RemoteRoundsTaskInfo {

    private CreatorBean creator;
    /**
     * An int that defaults to 0 when never set, so an absent value and a zero value look the same.
     */
    private int checkTime;
    /**
     * Stored by reference and may be null. getDetail hands back this same list, so edits by
     * callers change the task.
     */
    private List<RoundsDetailBean> detail;

    public CreatorBean getCreator() {
        return creator;
    }

    public void setCreator(CreatorBean creator) {
        this.creator = creator;
    }

    public int getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(int checkTime) {
        this.checkTime = checkTime;
    }

    public List<RoundsDetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<RoundsDetailBean> detail) {
        this.detail = detail;
    }

    /**
     * Carries the creator's ids, names, hospital, department, officer value, account id, mobile
     * number and head image as plain strings.
     */
    public static class CreatorBean {

        /**
         * creatorHospital and creatorHospitalName are separate fields, as are creatorDept and
         * creatorDeptName. Nothing keeps each pair consistent, so set both together.
         */
        private String creatorHospital;
        private String creatorId;
        private String creatorName;
        private String creatorDept;
        private String creatorDeptName;
        private String creatorOfficer;
        private String creatorHospitalName;
        /**
         * These values are stored unchecked and returned as given, including null.
         */
        private String accid;
        private String mobile;
        private String headImg;

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getCreatorDept() {
            return creatorDept;
        }

        public void setCreatorDept(String creatorDept) {
            this.creatorDept = creatorDept;
        }

        public String getCreatorDeptName() {
            return creatorDeptName;
        }

        public void setCreatorDeptName(String creatorDeptName) {
            this.creatorDeptName = creatorDeptName;
        }

        public String getCreatorHospital() {
            return creatorHospital;
        }

        public void setCreatorHospital(String creatorHospital) {
            this.creatorHospital = creatorHospital;
        }

        public String getCreatorHospitalName() {
            return creatorHospitalName;
        }

        public void setCreatorHospitalName(String creatorHospitalName) {
            this.creatorHospitalName = creatorHospitalName;
        }

        public String getCreatorOfficer() {
            return creatorOfficer;
        }

        public void setCreatorOfficer(String creatorOfficer) {
            this.creatorOfficer = creatorOfficer;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

}
