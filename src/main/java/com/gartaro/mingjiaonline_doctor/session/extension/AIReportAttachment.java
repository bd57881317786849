/*
 * Holds the report's data object exactly as parsed and packs that same object back out, so its
 * content is never read or changed here.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 报告解读
 */
public class AIReportAttachment extends CustomAttachment {

    private JSONObject data;

    public AIReportAttachment() {
        super(CustomAttachmentType.AIREPORT);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected JSONObject packData() {
        return data;
    }
}
