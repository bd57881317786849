/*
 * Carries a doctor's business card inside a custom chat message. The constructor tags it with the
 * BusinessCard code; parseData copies ten string fields out of the incoming JSON object, and
 * packData writes the same ten back under the same keys. Each key constant equals its field name,
 * so a card packed here and parsed by another instance comes back with the same values. Any key
 * absent on input leaves its field null.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 个人名片自定义消息
 */
public class BusinessCardAttachment extends CustomAttachment {
    private String accountid;
    private String avatar;
    private String name;
    private String office;

    private String deparment;
    private String hospital;

    /**
     * Optional English counterparts of office, department and hospital. Each has its own key and
     * is filled independently of the Chinese value.
     */
    private String office_en;
    private String deparment_en;
    private String hospital_en;

    private String doctorid;


    public String getOffice_en() {
        return office_en;
    }

    public void setOffice_en(String office_en) {
        this.office_en = office_en;
    }

    public String getDeparment_en() {
        return deparment_en;
    }

    public void setDeparment_en(String deparment_en) {
        this.deparment_en = deparment_en;
    }

    public String getHospital_en() {
        return hospital_en;
    }

    public void setHospital_en(String hospital_en) {
        this.hospital_en = hospital_en;
    }


    /**
     * Changing any of these key strings stops parseData from finding values packed under the old
     * key, which leaves the matching field null.
     */
    private static final String KEY_ID = "accountid";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_NAME = "name";
    private static final String KEY_OFFICE = "office";
    private static final String KEY_DEPARTMENT = "deparment";
    private static final String KEY_HOSPITAL = "hospital";

    private static final String KEY_OFFICE_EN = "office_en";
    private static final String KEY_DEPARTMENT_EN = "deparment_en";
    private static final String KEY_HOSPITAL_EN = "hospital_en";

    private static final String KEY_DOCTORID = "doctorid";

    /**
     * Fixes the message type code at 13 (BusinessCard), which CustomAttachParser uses to route
     * incoming cards back to this class.
     */
    public BusinessCardAttachment() {
        super(CustomAttachmentType.BusinessCard);
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getDeparment() {
        return deparment;
    }

    public void setDeparment(String deparment) {
        this.deparment = deparment;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString returns null for a missing key and turns a non-string value such as a number
        // into its text. parseData therefore never throws for absent fields, but it needs data
        // itself to be non-null.
        this.accountid = data.getString(KEY_ID);
        this.avatar = data.getString(KEY_AVATAR);
        this.name = data.getString(KEY_NAME);

        this.office_en = data.getString(KEY_OFFICE_EN);
        this.deparment = data.getString(KEY_DEPARTMENT);
        this.deparment_en = data.getString(KEY_DEPARTMENT_EN);
        this.hospital_en = data.getString(KEY_HOSPITAL_EN);

        this.hospital = data.getString(KEY_HOSPITAL);
        this.office = data.getString(KEY_OFFICE);
        this.doctorid = data.getString(KEY_DOCTORID);
    }

    @Override
    protected JSONObject packData() {
        // Writes all ten fields, including null ones. The order of the puts does not matter
        // because the result is a keyed object.
        JSONObject obj = new JSONObject();
        obj.put(KEY_ID, this.accountid);
        obj.put(KEY_AVATAR, this.avatar);
        obj.put(KEY_NAME, this.name);

        obj.put(KEY_OFFICE, this.office);
        obj.put(KEY_DEPARTMENT, this.deparment);
        obj.put(KEY_HOSPITAL, this.hospital);

        obj.put(KEY_OFFICE_EN, this.office_en);
        obj.put(KEY_DEPARTMENT_EN, this.deparment_en);
        obj.put(KEY_HOSPITAL_EN, this.hospital_en);
        obj.put(KEY_DOCTORID, this.doctorid);
        return obj;
    }
}
