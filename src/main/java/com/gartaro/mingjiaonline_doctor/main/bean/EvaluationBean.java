/*
 * Holds one evaluation entry as Strings: the doctor's head image and name, the order number it
 * belongs to, and satisfaction and service evaluation text, each with a plain getter and setter.
 * No constructor is declared, so each field starts null until set.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

public class EvaluationBean {

    private String doctorHeadImg;
    private String doctorName;
    private String orderNo;
    /**
     * The ratings are Strings, like the same-named fields in ConsultOrderBean, so values can be
     * copied between the two without conversion.
     */
    private String satisfaction;
    private String serviceEvaluation;

    public String getDoctorHeadImg() {
        return doctorHeadImg;
    }

    public void setDoctorHeadImg(String doctorHeadImg) {
        this.doctorHeadImg = doctorHeadImg;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(String satisfaction) {
        this.satisfaction = satisfaction;
    }

    public String getServiceEvaluation() {
        return serviceEvaluation;
    }

    public void setServiceEvaluation(String serviceEvaluation) {
        this.serviceEvaluation = serviceEvaluation;
    }
}
