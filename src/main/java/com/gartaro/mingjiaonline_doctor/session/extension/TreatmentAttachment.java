/*
 * Carries a single integer status code under the code key; parseData reads it and packData writes
 * it back.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 诊疗状态
 */
public class TreatmentAttachment extends CustomAttachment {
    private static final String CODE="code";
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    private int code;
    TreatmentAttachment() {
        super(105);
    }

    @Override
    protected void parseData(JSONObject data) {
        // getIntValue yields 0 when code is absent, so a missing key and an explicit 0 look the
        // same.
        code=data.getIntValue(CODE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CODE,code);
        return jsonObject;
    }
}
