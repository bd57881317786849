/*
 * Carries a doctor card built from an order: department, doctor name, image, position, hospital
 * and order number, all strings. Each field uses its own name as its JSON key. packData writes the
 * six keys that parseData reads, so a packed card parses back to the same values. The
 * package-private constructor limits creation to code in this package.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

public class UserCardAttachment extends CustomAttachment {
    UserCardAttachment() {
        super(302);
    }

    private String departmentName;// 科室名称
    private String doctorName; //医生姓名
    private String orderNo;// 订单编号
    private String hospitalName; // 医院名称
    /**
     * Kept as the string received; nothing is loaded or validated here.
     */
    private String doctorImg; // 医生头像
    private String doctorOfficer; // 医生职位

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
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

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDoctorImg() {
        return doctorImg;
    }

    public void setDoctorImg(String doctorImg) {
        this.doctorImg = doctorImg;
    }

    public String getDoctorOfficer() {
        return doctorOfficer;
    }

    public void setDoctorOfficer(String doctorOfficer) {
        this.doctorOfficer = doctorOfficer;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each getString returns null for a missing key, replacing whatever the field held before.
        departmentName = data.getString("departmentName");
        doctorName = data.getString("doctorName");
        orderNo = data.getString("orderNo");
        hospitalName = data.getString("hospitalName");
        doctorImg = data.getString("doctorImg");
        doctorOfficer = data.getString("doctorOfficer");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("departmentName", departmentName);
        data.put("doctorName", doctorName);
        data.put("orderNo", orderNo);
        data.put("hospitalName", hospitalName);
        data.put("doctorImg", doctorImg);
        data.put("doctorOfficer", doctorOfficer);
        return data;
    }
}
