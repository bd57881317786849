/*
 * Carries a prescription card between chat clients. The title and doctor link sit at the top of
 * the payload. Patient name, a time value and the medication list nest under ex.prescription, and
 * the list itself is stored as Gson-encoded JSON text in detail. parseData fills the fields from
 * that shape and derives a display string for the time. packData rebuilds the same shape from the
 * fields, so its output is what parseData expects to read; the derived display string is not
 * packed.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.gartaro.mingjiaonline_doctor.http.db.Medication;

import java.util.List;

/**
 * 开方
 */
public class PrescriptionAttachment extends CustomAttachment {

    /**
     * 属性
     */
    private static final String KEY_title = "title";
    private static final String KEY_DATALIST = "ex";

    private static final String KEY_open_url = "doctorUrl";
    private static final String KEY_patientName = "patientName";

    private String patientName;// 患者姓名
    /**
     * Display text that parseData derives from prescriptionTime; packData does not write it.
     */
    private String prescriptionData;// 处方时间
    /**
     * Read from the time key and multiplied by 1000 before formatting, so a stored 90 is formatted
     * as 90000.
     */
    private long prescriptionTime;

    public String getPatientName() {
        return patientName;
    }

    public String getPrescriptionData() {
        return prescriptionData;
    }

    private String doctorUrl; //处方URL

    private String title; // 名称
    private List<Medication> medications;

    public PrescriptionAttachment() {
        super(103);
    }

    @Override
    protected void parseData(com.alibaba.fastjson.JSONObject jsonObject) {
        title = jsonObject.getString(KEY_title);
        doctorUrl = jsonObject.getString(KEY_open_url);
        // ex is read through getString, so fastjson returns its JSON text whether it arrives as a
        // nested object or as a string, and that text is then reparsed. When ex is absent or
        // empty, the patient fields and medications keep their previous values.
        String jsonData = jsonObject.getString(KEY_DATALIST);
        if(!TextUtils.isEmpty(jsonData)){
            JSONObject prescription = JSONObject.parseObject(jsonData).getJSONObject("prescription");
            patientName = prescription.getString("patientName");
            prescriptionTime = prescription.getLongValue("time");
            prescriptionData = TimeUtil.getTimeShowStringRecent(prescriptionTime * 1000L);
            // detail is itself JSON text of a medication array, which Gson decodes into
            // List<Medication>. An empty detail leaves medications unchanged.
            String jsonStr = prescription.getString("detail");
            if(!TextUtils.isEmpty(jsonStr)){
                Gson gson = new Gson();
                medications = gson.fromJson(jsonStr, new TypeToken<List<Medication>>() {
                }.getType());
            }
        }
    }

    @Override
    protected com.alibaba.fastjson.JSONObject packData() {
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put(KEY_title, title);
        data.put(KEY_open_url, doctorUrl);
        com.alibaba.fastjson.JSONObject prescription = new com.alibaba.fastjson.JSONObject();
        prescription.put(KEY_patientName, patientName);
        prescription.put("time", prescriptionTime);
        // The list is written as a Gson JSON string rather than a nested array, which matches the
        // Gson decode in parseData.
        prescription.put("detail", new Gson().toJson(medications));
        com.alibaba.fastjson.JSONObject ex = new com.alibaba.fastjson.JSONObject();
        ex.put("prescription", prescription);
        // ex is put as an object, and parseData still reads it because it fetches ex through
        // getString and reparses the text.
        data.put(KEY_DATALIST, ex);
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoctorUrl() {
        return doctorUrl;
    }

    public void setDoctorUrl(String doctorUrl) {
        this.doctorUrl = doctorUrl;
    }

    public List<Medication> getMedications() {
        return medications;
    }

    public void setMedications(List<Medication> medications) {
        this.medications = medications;
    }
}
