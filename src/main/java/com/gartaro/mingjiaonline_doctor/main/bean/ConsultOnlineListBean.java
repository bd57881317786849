/*
 * Holds a page of consultation records: a total, a page count and a list of InnerBean records,
 * each with a flat set of order, patient, doctor, payment and refund fields. Every method only
 * reads or writes one field, with no validation, conversion or link between fields. Ids and names
 * come as separate fields, and some ids are int while others are String, so callers must use the
 * type each field has.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.List;

public class ConsultOnlineListBean {

    /**
     * int fields default to 0 when never set, so a missing total reads the same as a real zero.
     */
    private int total;
    private int totalPage;
    /**
     * Stays null until setList is called, so check for null before iterating; setList keeps the
     * given reference rather than a copy, so later changes to that list show up here.
     */
    private List<InnerBean> list;

    public List<InnerBean> getList() {
        return list;
    }

    public void setList(List<InnerBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Nothing ties this value to total or to the size of list; each is stored as set.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * InnerBean is a non-static inner class, so each instance carries a reference to an enclosing
     * ConsultOnlineListBean, and code outside the outer class must create one as outer.new
     * InnerBean().
     */
    public class InnerBean {
        /**
         * age is a String here, not a number, so sorting or comparing ages needs parsing first; a
         * value that was never set is null.
         */
        private String age;
        private String autoEndTime;
        /**
         * businessTypeId and businessTypeName are separate fields, and setting one never updates
         * the other.
         */
        private int businessTypeId;
        private String businessTypeName;
        private String checkoutUrl;
        private String comment;
        private int deptId;
        private String deptName;
        /**
         * Both doctor ids are Strings while deptId and hospitalId are ints, so compare them with
         * equals, not ==.
         */
        private String doctorAccId;
        private String doctorId;
        private String doctorName;
        private String doctorPhoto;
        private String drugstoreId;
        private String drugstoreName;
        private String endClinicalTime;
        /**
         * int with default 0, so an unset endWay cannot be told apart from an explicit 0.
         */
        private int endWay;
        private String expireTime;
        private String familyAge;
        private String familyBirthDay;
        private int familyGender;
        private String familyPatientName;
        /**
         * familyUserId is an int like userId and patientId, while patientAccId and doctorAccId are
         * Strings.
         */
        private int familyUserId;
        private int gender;
        private int hospitalId;
        private String hospitalName;
        private int id;
        /**
         * The getter and setter keep this field's lowercase spelling, so its bean-property name is
         * inquirystatus, not inquiryStatus.
         */
        private int inquirystatus;
        private String orderNo;
        private String orderTime;
        private String pastHistory;
        private String patientAccId;
        private int patientId;
        private String patientIdCard;
        private String patientName;
        private String payChannel;
        /**
         * Stored as a float, so amounts such as 0.1 are not exact; rounding appears when prices
         * are summed or compared for equality.
         */
        private float payPrice;
        private String phone;
        private String picUrl;
        private String prescriptionStatus;
        private String professionalLevel;
        /**
         * refund is an int kept apart from refundPrice and refundTime; the class does not check
         * that they agree.
         */
        private int refund;
        /**
         * Same float precision limits as payPrice apply to refund amounts.
         */
        private float refundPrice;
        private String refundTime;
        private String rewardCheckoutUrl;
        private String satisfaction;
        private int scene;
        private String serviceEvaluation;
        private String startClinicalTime;
        /**
         * status and statusName are independent fields, so a caller that changes one must set the
         * other itself.
         */
        private int status;
        private String statusName;
        private String titlesDictName;
        private int userId;

        /**
         * Like every setter in this class, it stores the argument as given, so null and empty
         * strings pass through unchanged.
         */
        public void setAge(String age) {
            this.age = age;
        }

        public String getAge() {
            return age;
        }

        public void setAutoEndTime(String autoEndTime) {
            this.autoEndTime = autoEndTime;
        }

        public String getAutoEndTime() {
            return autoEndTime;
        }

        public void setBusinessTypeId(int businessTypeId) {
            this.businessTypeId = businessTypeId;
        }

        public int getBusinessTypeId() {
            return businessTypeId;
        }

        public void setBusinessTypeName(String businessTypeName) {
            this.businessTypeName = businessTypeName;
        }

        public String getBusinessTypeName() {
            return businessTypeName;
        }

        public void setCheckoutUrl(String checkoutUrl) {
            this.checkoutUrl = checkoutUrl;
        }

        public String getCheckoutUrl() {
            return checkoutUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getComment() {
            return comment;
        }

        public void setDeptId(int deptId) {
            this.deptId = deptId;
        }

        public int getDeptId() {
            return deptId;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDoctorAccId(String doctorAccId) {
            this.doctorAccId = doctorAccId;
        }

        public String getDoctorAccId() {
            return doctorAccId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorPhoto(String doctorPhoto) {
            this.doctorPhoto = doctorPhoto;
        }

        public String getDoctorPhoto() {
            return doctorPhoto;
        }

        public void setDrugstoreId(String drugstoreId) {
            this.drugstoreId = drugstoreId;
        }

        public String getDrugstoreId() {
            return drugstoreId;
        }

        public void setDrugstoreName(String drugstoreName) {
            this.drugstoreName = drugstoreName;
        }

        public String getDrugstoreName() {
            return drugstoreName;
        }

        public void setEndClinicalTime(String endClinicalTime) {
            this.endClinicalTime = endClinicalTime;
        }

        public String getEndClinicalTime() {
            return endClinicalTime;
        }

        public void setEndWay(int endWay) {
            this.endWay = endWay;
        }

        public int getEndWay() {
            return endWay;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setFamilyAge(String familyAge) {
            this.familyAge = familyAge;
        }

        public String getFamilyAge() {
            return familyAge;
        }

        public void setFamilyBirthDay(String familyBirthDay) {
            this.familyBirthDay = familyBirthDay;
        }

        public String getFamilyBirthDay() {
            return familyBirthDay;
        }

        public void setFamilyGender(int familyGender) {
            this.familyGender = familyGender;
        }

        public int getFamilyGender() {
            return familyGender;
        }

        public void setFamilyPatientName(String familyPatientName) {
            this.familyPatientName = familyPatientName;
        }

        public String getFamilyPatientName() {
            return familyPatientName;
        }

        public void setFamilyUserId(int familyUserId) {
            this.familyUserId = familyUserId;
        }

        public int getFamilyUserId() {
            return familyUserId;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getGender() {
            return gender;
        }

        public void setHospitalId(int hospitalId) {
            this.hospitalId = hospitalId;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * The method name follows the field's lowercase spelling, so code calling setInquiryStatus
         * will not compile.
         */
        public void setInquirystatus(int inquirystatus) {
            this.inquirystatus = inquirystatus;
        }

        public int getInquirystatus() {
            return inquirystatus;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setPastHistory(String pastHistory) {
            this.pastHistory = pastHistory;
        }

        public String getPastHistory() {
            return pastHistory;
        }

        public void setPatientAccId(String patientAccId) {
            this.patientAccId = patientAccId;
        }

        public String getPatientAccId() {
            return patientAccId;
        }

        public void setPatientId(int patientId) {
            this.patientId = patientId;
        }

        public int getPatientId() {
            return patientId;
        }

        public void setPatientIdCard(String patientIdCard) {
            this.patientIdCard = patientIdCard;
        }

        public String getPatientIdCard() {
            return patientIdCard;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public String getPayChannel() {
            return payChannel;
        }

        /**
         * Any float is accepted, including negative values or NaN, because the setter does no
         * range check.
         */
        public void setPayPrice(float payPrice) {
            this.payPrice = payPrice;
        }

        public float getPayPrice() {
            return payPrice;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPrescriptionStatus(String prescriptionStatus) {
            this.prescriptionStatus = prescriptionStatus;
        }

        public String getPrescriptionStatus() {
            return prescriptionStatus;
        }

        public void setProfessionalLevel(String professionalLevel) {
            this.professionalLevel = professionalLevel;
        }

        public String getProfessionalLevel() {
            return professionalLevel;
        }

        public void setRefund(int refund) {
            this.refund = refund;
        }

        public int getRefund() {
            return refund;
        }

        /**
         * Stored as given with no check against payPrice, so a refund larger than the payment is
         * not rejected here.
         */
        public void setRefundPrice(float refundPrice) {
            this.refundPrice = refundPrice;
        }

        public float getRefundPrice() {
            return refundPrice;
        }

        public void setRefundTime(String refundTime) {
            this.refundTime = refundTime;
        }

        public String getRefundTime() {
            return refundTime;
        }

        public void setRewardCheckoutUrl(String rewardCheckoutUrl) {
            this.rewardCheckoutUrl = rewardCheckoutUrl;
        }

        public String getRewardCheckoutUrl() {
            return rewardCheckoutUrl;
        }

        public void setSatisfaction(String satisfaction) {
            this.satisfaction = satisfaction;
        }

        public String getSatisfaction() {
            return satisfaction;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }

        public int getScene() {
            return scene;
        }

        public void setServiceEvaluation(String serviceEvaluation) {
            this.serviceEvaluation = serviceEvaluation;
        }

        public String getServiceEvaluation() {
            return serviceEvaluation;
        }

        public void setStartClinicalTime(String startClinicalTime) {
            this.startClinicalTime = startClinicalTime;
        }

        public String getStartClinicalTime() {
            return startClinicalTime;
        }

        /**
         * Updates only status; statusName keeps its earlier value until setStatusName is called.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setTitlesDictName(String titlesDictName) {
            this.titlesDictName = titlesDictName;
        }

        public String getTitlesDictName() {
            return titlesDictName;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Returns 0 when userId was never set, since int fields have no null state.
         */
        public int getUserId() {
            return userId;
        }
    }
}
