/*
 * Holds one consultation order as plain mutable state: order and payment data, refund data, the
 * patient and doctor on each side, time strings, ratings, patient profile details and prescription
 * values. Every field is private and is reached only through its own getter and setter pair, which
 * stores or returns the value as given, with no validation, conversion or derived values. The
 * class declares no constructor, so an instance starts empty and is filled field by field.
 * Anything not set keeps the Java default of 0, 0.0 or null. No method depends on another or on
 * the order of calls.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

/**
 * Instances are mutable and unsynchronized, so one shared between threads needs outside
 * coordination. equals and hashCode are inherited from Object, so two orders with the same orderNo
 * are still different objects.
 */
public class ConsultOrderBean {
    /**
     * The numeric id is separate from the String orderNo. An unset id reads 0 and an unset orderNo
     * reads null, so 0 cannot be told apart from an id that was never filled in.
     */
    private int id;
    /**
     * Account ids are Strings while patientId and doctorId are ints. The two kinds of identifier
     * for the same side are stored independently, and nothing here keeps them consistent.
     */
    private String patientAccId;
    private String doctorAccId;
    private String orderNo;
    /**
     * The amount is kept as a double exactly as set, and nothing here rounds it or fixes a scale.
     * For example, 0.1 + 0.2 is stored as 0.30000000000000004, so formatting for display is left
     * to the caller.
     */
    private double payPrice;
    /**
     * Every time value in this class is a String, so no parsing, time zone or ordering is applied.
     * To compare expireTime with another time, the caller must parse both in the same format.
     */
    private String expireTime;
    /**
     * status, refund, scene, endWay and payStatus are plain int codes with no constants or range
     * checks here, and an unset one reads as 0.
     */
    private int status;
    private int refund;
    private String payTime;
    private String payChannel;
    private String payId;
    private int scene;
    private String refundTime;
    private int endWay;
    private int patientId;
    private int doctorId;
    private String startClinicalTime;
    private String endClinicalTime;
    private int hospitalId;
    private int deptId;
    private String orderTime;
    /**
     * This amount is independent of payPrice, and the class does not relate the two amounts.
     */
    private double refundPrice;
    private int payStatus;
    private String refundRemark;
    private String checkoutUrl;
    private String autoEndTime;
    private String patientName;
    /**
     * The rating fields are Strings rather than numbers, so any score arithmetic has to parse them
     * first.
     */
    private String satisfaction;
    private String serviceEvaluation;
    private String professionalLevel;
    private String headimg;
    private String doctorName;
    private String hospitalName;
    private String titlesDictName;
    private String deptName;


    /**
     * In the patient profile block, age is a String while gender is an int. birthday and age are
     * stored separately, so neither is derived from the other.
     */
    private String age;
    private String birthday;
    private String idCard;
    private String phone;
    private String pastHistory;
    private int gender;
    private String comment;
    private String picUrl;
    private String appointmentTime;
    private int userId;

    /**
     * source and businessTypeId are int codes carried next to businessTypeName. The name is not
     * looked up from the id here, so the caller must set both.
     */
    private int source;
    private String businessTypeName;
    private int businessTypeId;
    /**
     * prescribed is an int while prescriptionStatus is a String, and each is set independently.
     */
    private int prescribed;

    private String prescriptionStatus;

    public void setAge(String age){
        this.age = age;
    }
    public String getAge(){
        return age;
    }
    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setAppointmentTime(String appointmentTime){
        this.appointmentTime = appointmentTime;
    }
    public String getAppointmentTime(){
        return appointmentTime;
    }
    public void setAutoEndTime(String autoEndTime){
        this.autoEndTime = autoEndTime;
    }
    public String getAutoEndTime(){
        return autoEndTime;
    }
    public void setBirthday(String birthday){
        this.birthday = birthday;
    }
    public String getBirthday(){
        return birthday;
    }
    public void setBusinessTypeId(int businessTypeId){
        this. businessTypeId = businessTypeId;
    }
    public int getBusinessTypeId(){
        return  businessTypeId;
    }
    public void setBusinessTypeName(String businessTypeName){
        this.businessTypeName = businessTypeName;
    }
    public String getBusinessTypeName(){
        return businessTypeName;
    }
    public void setCheckoutUrl(String checkoutUrl){
        this.checkoutUrl = checkoutUrl;
    }
    public String getCheckoutUrl(){
        return checkoutUrl;
    }
    public void setComment(String comment){
        this.comment = comment;
    }
    public String getComment(){
        return comment;
    }
    public void setDeptId(int deptId){
        this.deptId = deptId;
    }
    public int getDeptId(){
        return deptId;
    }
    public void setDeptName(String deptName){
        this.deptName = deptName;
    }
    public String getDeptName(){
        return deptName;
    }
    public void setDoctorAccId(String doctorAccId){
        this.doctorAccId = doctorAccId;
    }
    public String getDoctorAccId(){
        return doctorAccId;
    }
    public void setDoctorId(int doctorId){
        this.doctorId = doctorId;
    }
    public int getDoctorId(){
        return doctorId;
    }
    public void setDoctorName(String doctorName){
        this.doctorName = doctorName;
    }
    public String getDoctorName(){
        return doctorName;
    }
    public void setEndClinicalTime(String endClinicalTime){
        this.endClinicalTime = endClinicalTime;
    }
    public String getEndClinicalTime(){
        return endClinicalTime;
    }
    public void setEndWay(int endWay){
        this.endWay = endWay;
    }
    public int getEndWay(){
        return endWay;
    }
    public void setExpireTime(String expireTime){
        this.expireTime = expireTime;
    }
    public String getExpireTime(){
        return expireTime;
    }
    public void setGender(int gender){
        this.gender = gender;
    }
    public int getGender(){
        return gender;
    }
    public void setHeadimg(String headimg){
        this.headimg = headimg;
    }
    public String getHeadimg(){
        return headimg;
    }
    public void setHospitalId(int hospitalId){
        this.hospitalId = hospitalId;
    }
    public int getHospitalId(){
        return hospitalId;
    }
    public void setHospitalName(String hospitalName){
        this.hospitalName = hospitalName;
    }
    public String getHospitalName(){
        return hospitalName;
    }
    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }
    public void setIdCard(String idCard){
        this.idCard = idCard;
    }
    public String getIdCard(){
        return idCard;
    }
    public void setOrderNo(String orderNo){
        this.orderNo = orderNo;
    }
    public String getOrderNo(){
        return orderNo;
    }
    public void setOrderTime(String orderTime){
        this.orderTime = orderTime;
    }
    public String getOrderTime(){
        return orderTime;
    }
    public void setPastHistory(String pastHistory){
        this.pastHistory = pastHistory;
    }
    public String getPastHistory(){
        return pastHistory;
    }
    public void setPatientAccId(String patientAccId){
        this.patientAccId = patientAccId;
    }
    public String getPatientAccId(){
        return patientAccId;
    }
    public void setPatientId(int patientId){
        this.patientId = patientId;
    }
    public int getPatientId(){
        return patientId;
    }
    public void setPatientName(String patientName){
        this.patientName = patientName;
    }
    public String getPatientName(){
        return patientName;
    }
    public void setPayChannel(String payChannel){
        this.payChannel = payChannel;
    }
    public String getPayChannel(){
        return payChannel;
    }
    public void setPayId(String payId){
        this.payId = payId;
    }
    public String getPayId(){
        return payId;
    }
    /**
     * Accepts any double, including negative values, NaN or infinity, without checks.
     */
    public void setPayPrice(double payPrice){
        this.payPrice = payPrice;
    }
    public double getPayPrice(){
        return payPrice;
    }
    public void setPayStatus(int payStatus){
        this.payStatus = payStatus;
    }
    public int getPayStatus(){
        return payStatus;
    }
    public void setPhone(String phone){
        this.phone = phone;
    }
    public String getPhone(){
        return phone;
    }
    public void setPicUrl(String picUrl){
        this.picUrl = picUrl;
    }
    public String getPicUrl(){
        return picUrl;
    }
    public void setPrescribed(int prescribed){
        this.prescribed = prescribed;
    }
    public int getPrescribed(){
        return prescribed;
    }
    public void setPrescriptionStatus(String prescriptionStatus){
        this.prescriptionStatus = prescriptionStatus;
    }
    public String getPrescriptionStatus(){
        return prescriptionStatus;
    }
    public void setProfessionalLevel(String professionalLevel){
        this.professionalLevel = professionalLevel;
    }
    public String getProfessionalLevel(){
        return professionalLevel;
    }
    public void setRefund(int refund){
        this.refund = refund;
    }
    public int getRefund(){
        return refund;
    }
    public void setRefundPrice(double refundPrice){
        this.refundPrice = refundPrice;
    }
    public double getRefundPrice(){
        return refundPrice;
    }
    public void setRefundRemark(String refundRemark){
        this.refundRemark = refundRemark;
    }
    public String getRefundRemark(){
        return refundRemark;
    }
    public void setRefundTime(String refundTime){
        this.refundTime = refundTime;
    }
    public String getRefundTime(){
        return refundTime;
    }
    public void setSatisfaction(String satisfaction){
        this.satisfaction = satisfaction;
    }
    public String getSatisfaction(){
        return satisfaction;
    }
    public void setScene(int scene){
        this.scene = scene;
    }
    public int getScene(){
        return scene;
    }
    public void setServiceEvaluation(String serviceEvaluation){
        this.serviceEvaluation = serviceEvaluation;
    }
    public String getServiceEvaluation(){
        return serviceEvaluation;
    }
    public void setSource(int source){
        this.source = source;
    }
    public int getSource(){
        return source;
    }
    public void setStartClinicalTime(String startClinicalTime){
        this.startClinicalTime = startClinicalTime;
    }
    public String getStartClinicalTime(){
        return startClinicalTime;
    }
    /**
     * Overwrites the code with any int, without checking it against the current value.
     */
    public void setStatus(int status){
        this.status = status;
    }
    public int getStatus(){
        return status;
    }
    public void setTitlesDictName(String titlesDictName){
        this.titlesDictName = titlesDictName;
    }
    public String getTitlesDictName(){
        return titlesDictName;
    }
    public void setUserId(int userId){
        this.userId = userId;
    }
    public int getUserId(){
        return userId;
    }
}
