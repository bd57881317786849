/*
 * Patient card with ten string fields, all sent under keys named like the fields. The first five
 * can be set locally before sending. The histories and the order id have only getters, so they
 * come only from received data and stay null on a card built here. Age is kept as text and is
 * never checked or converted.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 患者信息卡片
 */
public class PatientInfoAttachment extends CustomAttachment {

    private String name;
    private String sex;
    private String age;
    private String desc; // 病情描述
    private String imageurl; // 图片，逗号分隔
    private String pastHistory; // 既往史
    private String familyHistory; // 家族史
    private String allergyHistory; // 过敏史
    private String drugHistory; // 用药史
    /**
     * Order id, filled only from received data.
     */
    private String orderId;

    public PatientInfoAttachment() {
        super(CustomAttachmentType.PatientInfo);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    /**
     * This getter and those after it have no matching setters; their fields are filled only by
     * parseData.
     */
    public String getPastHistory() {
        return pastHistory;
    }

    public String getFamilyHistory() {
        return familyHistory;
    }

    public String getAllergyHistory() {
        return allergyHistory;
    }

    public String getDrugHistory() {
        return drugHistory;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each missing key leaves its field null; no field is required.
        name = data.getString("name");
        sex = data.getString("sex");
        age = data.getString("age");
        desc = data.getString("desc");
        imageurl = data.getString("imageurl");
        pastHistory = data.getString("pastHistory");
        familyHistory = data.getString("familyHistory");
        allergyHistory = data.getString("allergyHistory");
        drugHistory = data.getString("drugHistory");
        orderId = data.getString("orderId");
    }

    @Override
    protected JSONObject packData() {
        // Writes all ten keys under the names parseData reads, so parsing a packed card restores
        // every field. Fields that were never set are put as null values.
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("sex", sex);
        data.put("age", age);
        data.put("desc", desc);
        data.put("imageurl", imageurl);
        data.put("pastHistory", pastHistory);
        data.put("familyHistory", familyHistory);
        data.put("allergyHistory", allergyHistory);
        data.put("drugHistory", drugHistory);
        data.put("orderId", orderId);
        return data;
    }
}
