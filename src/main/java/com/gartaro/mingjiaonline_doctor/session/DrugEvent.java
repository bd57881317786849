/*
 * Holds seven values for a drug-related operation, all set at once by the constructor, each with a
 * getter and setter pair. The fields are package-private, so classes in this package can also read
 * or write them directly without the setters. No value is validated or checked for null.
 */
package com.gartaro.mingjiaonline_doctor.session;

public class DrugEvent {
    String patientCardNo;
    String doctorAccId;
    String patientAccId;
    String id;

    String businessOrderId;

    int scene;

    String drugStoreId;

    /**
     * Arguments are stored in exactly the order given. Six of them are Strings, so swapping two
     * ids still compiles, and callers must keep the positional order.
     */
    public DrugEvent(String patientCardNo, String doctorAccId, String patientAccId, String id, String businessOrderId, int scene, String drugStoreId) {
        this.patientCardNo = patientCardNo;
        this.doctorAccId = doctorAccId;
        this.patientAccId = patientAccId;
        this.id = id;
        this.businessOrderId = businessOrderId;
        this.scene = scene;
        this.drugStoreId = drugStoreId;
    }

    public String getDrugStoreId() {
        return drugStoreId;
    }

    public void setDrugStoreId(String drugStoreId) {
        this.drugStoreId = drugStoreId;
    }

    public String getPatientCardNo() {
        return patientCardNo;
    }

    public void setPatientCardNo(String patientCardNo) {
        this.patientCardNo = patientCardNo;
    }

    public String getDoctorAccId() {
        return doctorAccId;
    }

    public void setDoctorAccId(String doctorAccId) {
        this.doctorAccId = doctorAccId;
    }

    public String getPatientAccId() {
        return patientAccId;
    }

    public void setPatientAccId(String patientAccId) {
        this.patientAccId = patientAccId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessOrderId() {
        return businessOrderId;
    }

    public void setBusinessOrderId(String businessOrderId) {
        this.businessOrderId = businessOrderId;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
