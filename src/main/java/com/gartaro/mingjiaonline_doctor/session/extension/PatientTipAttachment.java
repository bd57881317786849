/*
 * Patient information notice holding a "desc" string and an integer "code", both read and written
 * under the same keys.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

public class PatientTipAttachment extends CustomAttachment {

    private static final String KEY_DESC = "desc";
    private static final String CODE = "code";

    private String desc;

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Uses the PatientInfo type code (16).
     */
    public PatientTipAttachment() {
        super(CustomAttachmentType.PatientInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.desc = data.getString(KEY_DESC);
        // getIntValue yields 0 when "code" is absent, so a notice without a code parses with code
        // 0.
        this.code = data.getIntValue(CODE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject json = new JSONObject();
        json.put(KEY_DESC, desc);
        json.put(CODE,code);
        return json;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
