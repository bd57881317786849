/*
 * Read-only holder of one consultation task's data. It carries task, order and IM ids, patient
 * name, sex and age, the consulting doctor and hospital, appointment and added times as
 * preformatted strings, report and share-QR links, and integer codes. Every field has a getter and
 * none has a setter, so the dates stay strings for callers to display.
 */
package com.gartaro.mingjiaonline_doctor.http;

/** A FuYou consultation task as the list shows it. */
public class MedicalTask {
    private String taskId;
    private String shareQR;
    private String age;
    private String appointmentTimeDate;
    private String reportUrl;
    private String sex;
    /**
     * status, backStatus and statusRefund are plain ints and read as 0 if never filled; the class
     * attaches no meaning to particular values.
     */
    private int status;
    private String taskType;
    private String addTime;
    private int backStatus;
    private String consultationDoctor;
    private String consultationHospital;
    private String imId;
    private String orderId;
    private String patientName;
    private int statusRefund;
    private String taskTypeName;

    public String getTaskId() {
        return taskId;
    }

    public String getShareQR() {
        return shareQR;
    }

    public String getAge() {
        return age;
    }

    public String getAppointmentTimeDate() {
        return appointmentTimeDate;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getBackStatus() {
        return backStatus;
    }

    public String getConsultationDoctor() {
        return consultationDoctor;
    }

    public String getConsultationHospital() {
        return consultationHospital;
    }

    public String getImId() {
        return imId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPatientName() {
        return patientName;
    }

    public int getStatusRefund() {
        return statusRefund;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }
}
