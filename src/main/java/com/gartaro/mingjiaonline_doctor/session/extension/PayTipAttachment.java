/*
 * Carries one string under the "msgB" key, read by parseData and written back by packData; there
 * is no setter.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 付款提示
 */
public class PayTipAttachment extends CustomAttachment {

    private String msgB;

    public PayTipAttachment() {
        super(CustomAttachmentType.PAYTIP);
    }

    public String getMsgB() {
        return msgB;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves msgB null.
        msgB = data.getString("msgB");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msgB", msgB);
        return data;
    }
}
