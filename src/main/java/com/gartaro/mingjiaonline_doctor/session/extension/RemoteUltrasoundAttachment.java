/*
 * Carries a remote ultrasound notice: a message in two languages plus a duration, each kept as
 * text. parseData and packData map msg, msg_en and duration to the same three fields, so packed
 * data parses back unchanged.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 远程超声
 */
public class RemoteUltrasoundAttachment extends CustomAttachment {
    private static final String KEY_CONTENT = "msg";
    private static final String KEY_EN_CONTENT = "msg_en";
    /**
     * Stored in the time field as a string, with no unit conversion.
     */
    private static final String KEY_TIME = "duration";

    private String content;
    private String content_en;
    private String time;

    public String getContent_en() {
        return content_en;
    }

    public void setContent_en(String content_en) {
        this.content_en = content_en;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public RemoteUltrasoundAttachment() {
        super(12);
    }

    @Override
    protected void parseData(JSONObject data) {
            // Each missing key resets its field to null.
            content = data.getString(KEY_CONTENT);
            content_en = data.getString(KEY_EN_CONTENT);
            time = data.getString(KEY_TIME);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_CONTENT, content);
        data.put(KEY_EN_CONTENT, content_en);
        data.put(KEY_TIME, time);
        return data;
    }
}
