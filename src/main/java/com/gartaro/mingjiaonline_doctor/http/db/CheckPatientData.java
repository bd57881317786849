package com.gartaro.mingjiaonline_doctor.http.db;

public class CheckPatientData {
    /**
     * Age is a String here, not a number.
     */
    public String age;//	年龄
    public String cardNumber;//	身份证号
    public String name;//	病人名称
    public String patientMobile;//	病人手机号码
    public String sex;//	病人性别
    public String visitNo;//	就诊卡号
}
