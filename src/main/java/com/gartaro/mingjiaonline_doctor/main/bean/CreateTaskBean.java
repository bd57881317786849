/*
 * Carries identifiers for a doctor and a patient: account and IMID values for each side, the
 * doctor's display name and head image, drugstore, hospital and order ids, a patient token and an
 * int scene. Every id is a String, including doctorId, hospitalId and orderId, so int values held
 * elsewhere must be converted first, for example with String.valueOf. Accessors store and return
 * values unchanged, and no constructor is declared.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

public class CreateTaskBean {

    /**
     * doctorAccid uses a lowercase "id" while patientAccId uses a capital I. The accessor names
     * follow that difference: getDoctorAccid versus getPatientAccId, which matters for any code
     * that matches these names exactly.
     */
    private String doctorAccid; //医生云信账号
    private String doctorHeadUrl;   //医生头像
    private String doctorId;    //医生ID
    private String doctorImid;  //医生IMID
    private String doctorName;  //医生名称
    private String drugstoreId; //药店ID
    private String hospitalId;  //医院ID
    private String orderId; //订单ID
    private String orderNo; //订单编号
    private String patientAccId;  //患者云信账号
    private String patientImid; //患者IMID
    private String patientToken;    //患者TOKEN
    /**
     * scene is the only int field, so when unset it reads 0, while every String field reads null.
     */
    private int scene;  //类型

    public String getDoctorAccid() {
        return doctorAccid;
    }

    public void setDoctorAccid(String doctorAccid) {
        this.doctorAccid = doctorAccid;
    }

    public String getDoctorHeadUrl() {
        return doctorHeadUrl;
    }

    public void setDoctorHeadUrl(String doctorHeadUrl) {
        this.doctorHeadUrl = doctorHeadUrl;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorImid() {
        return doctorImid;
    }

    public void setDoctorImid(String doctorImid) {
        this.doctorImid = doctorImid;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDrugstoreId() {
        return drugstoreId;
    }

    public void setDrugstoreId(String drugstoreId) {
        this.drugstoreId = drugstoreId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPatientAccId() {
        return patientAccId;
    }

    public void setPatientAccId(String patientAccId) {
        this.patientAccId = patientAccId;
    }

    public String getPatientImid() {
        return patientImid;
    }

    public void setPatientImid(String patientImid) {
        this.patientImid = patientImid;
    }

    public String getPatientToken() {
        return patientToken;
    }

    public void setPatientToken(String patientToken) {
        this.patientToken = patientToken;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
