/*
 * Fallback attachment with type 0 that stores the whole data object and packs it back unchanged.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 未识别的自定义消息，原样保留其数据
 */
public class DefaultCustomAttachment extends CustomAttachment {

    private JSONObject content;

    public DefaultCustomAttachment() {
        super(0);
    }

    public String getContent() {
        // Null when nothing was parsed, else the object's JSON text.
        return content == null ? null : content.toJSONString();
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data;
    }

    @Override
    protected JSONObject packData() {
        return content;
    }
}
