/*
 * Carries a prescription of drugs for a store inside a custom message: scalar order and account
 * identifiers plus a list of DrugBean entries. parseData rebuilds the list from a "drugList" JSON
 * array before it reads the scalar fields. packData writes the scalars first, then serializes the
 * list back into an array using the same six keys for each drug.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartaro.mingjiaonline_doctor.session.DrugBean;

import java.util.ArrayList;

/**
 * 处方
 */
public class DrugAttachment extends CustomAttachment {

    /**
     * The fields are package-private, so other classes in this package can read and write them
     * directly.
     */
    int scene;
    String storeId;
    String businessOrderId;
    String patientAccId;
    String doctorAccId;
    String patientCardNo;
    String id;
    ArrayList<DrugBean> drugList;

    /**
     * Package-private constructor that tags the message with the AddDrug code (301).
     */
    DrugAttachment() {
        super(CustomAttachmentType.AddDrug);
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public ArrayList<DrugBean> getDrugList() {
        return drugList;
    }

    public void setDrugList(ArrayList<DrugBean> drugList) {
        this.drugList = drugList;
    }


    @Override
    protected void parseData(JSONObject data) {

        // "drugList" must be present. A missing array leaves array null, and array.size() then
        // throws before any scalar field is read. An empty array gives an empty list.
        JSONArray array = data.getJSONArray("drugList");
        drugList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject js = (JSONObject) array.get(i);
            DrugBean bean = new DrugBean();
            // count is cast straight to Integer, so it must arrive as a JSON integer; a quoted
            // value such as "2" throws ClassCastException. id, by contrast, goes through getString
            // and also accepts a number.
            bean.setCount((Integer) js.get("count"));
            bean.setCover((String) js.get("cover"));
            bean.setName((String) js.get("name"));
            bean.setSpecName((String) js.get("specName"));
            bean.setProducer((String) js.get("producer"));
            bean.setId(js.getString("id"));
            drugList.add(bean);
        }

        this.id = data.getString("id");
        // getInteger returns an Integer, so a missing "scene" throws NullPointerException when it
        // is unboxed into the int field.
        this.scene = data.getInteger("scene");
        this.storeId = data.getString("storeId");
        this.businessOrderId = data.getString("businessOrderId");
        this.patientAccId = data.getString("patientAccId");
        this.doctorAccId = data.getString("doctorAccId");
        this.patientCardNo = data.getString("patientCardNo");
    }

    @Override
    protected JSONObject packData() {
        JSONObject content = new JSONObject();
        content.put("scene", scene);
        content.put("storeId", storeId);
        content.put("businessOrderId", businessOrderId);
        content.put("patientAccId", patientAccId);
        content.put("doctorAccId", doctorAccId);
        content.put("patientCardNo", patientCardNo);
        content.put("id", id);


        JSONArray array = new JSONArray();
        // drugList must be non-null here. A new instance that was never given a list through
        // setDrugList or parseData throws when packed. The list order is kept in the array.
        for (DrugBean bean : drugList) {
            JSONObject js = new JSONObject();
            js.put("name", bean.getName());
            js.put("specName", bean.getSpecName());
            js.put("cover", bean.getCover());
            js.put("count", bean.getCount());
            js.put("producer", bean.getProducer());

            js.put("id", bean.getId());
            array.add(js);
        }
        content.put("drugList", array);
        return content;
    }
}
