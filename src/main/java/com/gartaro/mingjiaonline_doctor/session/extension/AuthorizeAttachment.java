/*
 * Carries one string under the "show" key. It has no setter, so its value only arrives through
 * parsed data.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 申请授权或者同意授权
 */
public class AuthorizeAttachment extends CustomAttachment {

    private String show;

    public AuthorizeAttachment() {
        super(CustomAttachmentType.Authorize);
    }

    public String getShow() {
        return show;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves show null.
        show = data.getString("show");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("show", show);
        return data;
    }
}
