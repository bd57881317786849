/*
 * Carries an inquiry order: patient details, the accounts on both sides, the inquiry text, store
 * and order ids, a scene number and a list of drugs. parseData builds drugList as a new ArrayList
 * with one DrugBean per entry of the drugList array, then copies the scalar fields. packData
 * writes the scalars, then turns each DrugBean back into an object with the same seven keys. The
 * fields have package access, so classes in this package can read or set them directly instead of
 * through the accessors.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartaro.mingjiaonline_doctor.session.DrugBean;

import java.util.ArrayList;

public class WenZhenAttachment extends CustomAttachment {
    WenZhenAttachment() {
        super(304);
    }

    String patientSex;//患者性别
    String patientAge;// 年龄
    String commonName;// 通用名
    String businessOrderId;// 订单id
    String storeId;// 大药房接单人
    /**
     * Stored as an int, unlike the other scalar fields, and written as a JSON number.
     */
    int scene;// 场景
    String patientName;// 患者姓名
    String storeName;//药房名称
    /**
     * Replaced by a fresh list on every parseData call, so a reference obtained earlier keeps the
     * old entries.
     */
    ArrayList<DrugBean> drugList;//送货药品列表
    String patientCardNo;// 就诊卡
    String doctorAccId;//接单人
    String patientAccId;// 发单人
    String appeal;// 问诊内容
    String id;// 当前问诊单id

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getBusinessOrderId() {
        return businessOrderId;
    }

    public void setBusinessOrderId(String businessOrderId) {
        this.businessOrderId = businessOrderId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public ArrayList<DrugBean> getDrugList() {
        return drugList;
    }

    public void setDrugList(ArrayList<DrugBean> drugList) {
        this.drugList = drugList;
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

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected void parseData(JSONObject data) {
        // drugList must be present in the payload, because its size drives the loop. A new list is
        // built each time rather than appending to the previous one.
        JSONArray jsonArray = data.getJSONArray("drugList");
        drugList = new ArrayList<>();
        for (int i = 0;i<jsonArray.size();i++){
            // Each element is cast to JSONObject, so every entry must be an object. For example, a
            // payload with two drug objects yields a list of two DrugBeans in array order.
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            DrugBean drugBean = new DrugBean();
            // count is cast straight from the stored Object to int, so it must arrive as a JSON
            // integer. The string fields are cast the same way, while id goes through getString.
            drugBean.setCount((int)jsonObject.get("count"));
            drugBean.setCover((String)jsonObject.get("cover"));
            drugBean.setName((String)jsonObject.get("name"));
            drugBean.setSpecName((String)jsonObject.get("specName"));
            drugBean.setCommonName((String)jsonObject.get("commonName"));
            drugBean.setProducer((String)jsonObject.get("producer"));
            drugBean.setId(jsonObject.getString("id"));
            drugList.add(drugBean);
        }
        patientSex = data.getString("patientSex");
        patientAge = data.getString("patientAge");
        // getInteger returns an Integer that is unboxed into scene, so the payload must carry
        // scene.
        scene = data.getInteger("scene");
        storeId = data.getString("storeId");
        businessOrderId = data.getString("businessOrderId");
        patientName = data.getString("patientName");
        id = data.getString("id");
        patientAccId = data.getString("patientAccId");
        appeal = data.getString("appeal");
        doctorAccId = data.getString("doctorAccId");
        patientCardNo = data.getString("patientCardNo");
        storeName = data.getString("storeName");
    }

    @Override
    protected JSONObject packData() {
        // Scalars are written first and drugList last. Key order does not matter to parseData,
        // which looks keys up by name.
        JSONObject data = new JSONObject();
        data.put("patientSex", patientSex);
        data.put("patientAge", patientAge);
        data.put("patientName", patientName);
        data.put("patientAccId", patientAccId);
        data.put("appeal", appeal);
        data.put("doctorAccId", doctorAccId);
        data.put("patientCardNo", patientCardNo);
        data.put("id", id);
        data.put("storeName", storeName);
        data.put("scene", scene);
        data.put("storeId", storeId);
        data.put("businessOrderId", businessOrderId);
        JSONArray jsonArray = new JSONArray();
        // Iterates drugList directly, so it must be set by parseData or setDrugList before
        // packing. An empty list produces an empty array.
        for (DrugBean drugBean : drugList) {
            JSONObject d = new JSONObject();
            d.put("name", drugBean.getName());
            d.put("specName", drugBean.getSpecName());
            d.put("cover", drugBean.getCover());
            d.put("count", drugBean.getCount());
            d.put("producer",drugBean.getProducer());
            // Each drug also carries its id here, which parseData reads back.
            d.put("id",drugBean.getId());
            d.put("commonName",drugBean.getCommonName());
            // 装分量对象
            jsonArray.add(d);
        }
        data.put("drugList", jsonArray);
        return data;
    }
}
