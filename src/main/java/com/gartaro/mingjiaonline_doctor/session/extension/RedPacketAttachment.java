/*
 * Carries two strings, content and redPacketId, with no getters or setters. They are only read
 * from received data and written back unchanged under the same keys.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 红包
 */
public class RedPacketAttachment extends CustomAttachment {

    private String content;
    private String redPacketId;

    public RedPacketAttachment() {
        super(CustomAttachmentType.RedPacket);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys leave the fields null.
        content = data.getString("content");
        redPacketId = data.getString("redPacketId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("content", content);
        data.put("redPacketId", redPacketId);
        return data;
    }
}
