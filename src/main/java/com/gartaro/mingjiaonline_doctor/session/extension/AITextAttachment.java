/*
 * Carries one text value under the "msg" key, set only by parsing and written back under the same
 * key when packed.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * ai文本消息
 */
public class AITextAttachment extends CustomAttachment {

    private String msg;

    public AITextAttachment() {
        super(CustomAttachmentType.AIWENBEN);
    }

    public String getMsg() {
        return msg;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves msg null.
        msg = data.getString("msg");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg", msg);
        return data;
    }
}
