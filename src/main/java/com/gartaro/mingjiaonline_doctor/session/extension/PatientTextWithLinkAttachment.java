/*
 * Carries one "desc" string for a text message with a link. parseData reads it and packData writes
 * it under the same key.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

public class PatientTextWithLinkAttachment extends CustomAttachment {

    private static final String KEY_DESC = "desc";

    private String desc;

    /**
     * Passes the PatientInfo type code (16) to the base class.
     */
    public PatientTextWithLinkAttachment() {
        super(CustomAttachmentType.PatientInfo);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.desc = data.getString(KEY_DESC);
    }

    @Override
    protected JSONObject packData() {
        JSONObject json = new JSONObject();
        json.put(KEY_DESC, desc);
        return json;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
