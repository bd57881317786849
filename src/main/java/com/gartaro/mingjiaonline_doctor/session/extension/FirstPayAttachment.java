/*
 * Payment prompt message with a message text and a show value, both strings, packed and parsed
 * under the "msg" and "show" keys.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

public class FirstPayAttachment extends CustomAttachment {
    private String msg;
    private String show;

    /**
     * orderNo is reachable only through its accessors. parseData and packData leave it out, so it
     * is not carried in the message JSON.
     */
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }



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

    public FirstPayAttachment() {
        super(CustomAttachmentType.FirstPay);
    }

    @Override
    protected void parseData(JSONObject data) {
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
