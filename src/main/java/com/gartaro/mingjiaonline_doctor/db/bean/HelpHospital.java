/*
 * Extends InfoDataBean with hospital fields, all held as strings: hospitalid, hospitalName,
 * hospitalType, two descriptions (desc and enDesc), doctor and expert counts, and a userId. It
 * adds nothing beyond plain accessors and a set of string constants.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

/**
 * 描述: 帮助医院
 */

public class HelpHospital extends InfoDataBean {
    /**
     * Five string constants declared in one statement. The class's own accessors do not use them,
     * and some values differ from the field names, such as "hospital_desc" against desc.
     */
    public static final String HOSPITAL_DESC = "hospital_desc",
            USERID = "userId",
            ITEM_ID = "itemId",
            ITEM_NAME = "itemName",
            HOSPITAL_TYPE = "hospitalType";

    private String hospitalid;
    private String desc;
    private String enDesc;
    private String hospitalName;
    private String hospitalType;
    /**
     * Both counts are kept as text, so a count must be parsed before it is compared or summed, and
     * it may be null.
     */
    private String registerDoctorCount;
    private String expertCount;
    private String userId;

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getDesc() {
        return desc;
    }

    public String getHospitalType() {
        return hospitalType;
    }

    public void setHospitalType(String hospitalType) {
        this.hospitalType = hospitalType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEnDesc() {
        return enDesc;
    }

    public void setEnDesc(String enDesc) {
        this.enDesc = enDesc;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getRegisterDoctorCount() {
        return registerDoctorCount;
    }

    public void setRegisterDoctorCount(String registerDoctorCount) {
        this.registerDoctorCount = registerDoctorCount;
    }

    public String getExpertCount() {
        return expertCount;
    }

    public void setExpertCount(String expertCount) {
        this.expertCount = expertCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
