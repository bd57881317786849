/*
 * Payment result message with "msg" and "show" strings, tagged with the PaySuccess code (202).
 * parseData and packData use the same two keys, so packing and parsing keep both values.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 *
 *  微信支付请求
 */

public class PaySuccessAttachment extends CustomAttachment {
    private String msg;
    private String show;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getMsg() {
        return msg;
    }

    public String getShow() {
        return show;
    }

    public PaySuccessAttachment() {
        super(CustomAttachmentType.PaySuccess);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves its field null rather than throwing.
        this.msg = data.getString("msg");
        this.show = data.getString("show");
    }

    @Override
    protected JSONObject packData() {
        JSONObject content = new JSONObject();
        content.put("show",show);
        content.put("msg", msg);
        return content;
    }
}
