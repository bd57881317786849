/*
 * Holds one SuBei transfer task as the task lists show it: patient details, task and button
 * states, the order, department and hospital, report links and the doctors on the task. It
 * implements Serializable, and so does its nested DoctorsBean, which Java serialization needs to
 * write the doctors list along with the task. Most fields are text, while id and pay are ints. The
 * fields from id through tid have both getter and setter, and those from backState on have setters
 * only.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.io.Serializable;
import java.util.List;

/** A SuBei transfer task as the task lists show it. */
public class SubeiTask implements Serializable {
    /**
     * An int id that is 0 until it is set; tid and orderId are separate String identifiers.
     */
    private int id;
    private String age;
    /**
     * Java serialization writes this list object along with the task, so it must be a serializable
     * List implementation such as ArrayList, and its DoctorsBean elements are Serializable.
     */
    private List<DoctorsBean> doctors;
    private String medicalNo;
    private String taskState;
    private String transfer;
    private String addTime;
    /**
     * The label and state for an action button are kept as plain text beside taskState; nothing in
     * this class derives one from the other.
     */
    private String btnName;
    private String btnState;
    private String idCardNo;
    private String mobile;
    private String name;
    private String orderId;
    /**
     * A single String of patient information, kept beside the separate name, age, sex and contact
     * fields; this class does not parse it.
     */
    private String patientInfo;
    private String sex;
    private String tid;
    private String backState;
    private String checkType;
    private String creatorId;
    private String deptId;
    private String deptName;
    private String hospitalId;
    private String hospitalName;
    private String medicalId;
    /**
     * Pay is an int that is 0 until it is set, unlike the text fields around it.
     */
    private int pay;
    private String pdfUrl;
    private String portraitType;
    private String reportUrl;
    private String retreatReason;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public List<DoctorsBean> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<DoctorsBean> doctors) {
        this.doctors = doctors;
    }

    public String getMedicalNo() {
        return medicalNo;
    }

    public void setMedicalNo(String medicalNo) {
        this.medicalNo = medicalNo;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnState() {
        return btnState;
    }

    public void setBtnState(String btnState) {
        this.btnState = btnState;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(String patientInfo) {
        this.patientInfo = patientInfo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * The setters from here to setRetreatReason have no matching getter in this class.
     */
    public void setBackState(String backState) {
        this.backState = backState;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setPortraitType(String portraitType) {
        this.portraitType = portraitType;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setRetreatReason(String retreatReason) {
        this.retreatReason = retreatReason;
    }

    /**
     * Also Serializable, because each element of a SubeiTask's doctors list is written with it;
     * headImg and officer have setters only.
     */
    public static class DoctorsBean implements Serializable {
        private String name;
        private String deptName;
        /**
         * The doctor's role on the task, as text; this class does not check its values.
         */
        private String role;
        private String deptId;
        private String hospitalName;
        private String doctorId;
        private String headImg;
        private String officer;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setOfficer(String officer) {
            this.officer = officer;
        }
    }
}
