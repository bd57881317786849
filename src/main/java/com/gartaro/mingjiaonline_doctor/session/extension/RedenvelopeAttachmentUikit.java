/*
 * Holds red envelope message fields as plain strings and copies them one-to-one to and from the
 * JSON payload. parseData and packData use the same key set, so each field survives a
 * pack-and-parse cycle. Only msgtype travels under a different key, type. No value is converted or
 * validated, so numeric-looking values such as price and num stay as the text received.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

public class RedenvelopeAttachmentUikit extends CustomAttachment {
    private String redid;
    private String orderid;
    private String price;
    private String num;
    private String desc;
    private String status;
    private String addtime;
    private String expiretime;
    private String msgtype;

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    /**
     * Passes 5 to the CustomAttachment constructor. Every CustomAttachment subclass shown here
     * passes a different value.
     */
    public RedenvelopeAttachmentUikit() {
        super(5);
    }

    public String getRedid() {
        return redid;
    }

    public void setRedid(String redid) {
        this.redid = redid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString returns null for a missing key, so any absent key resets its field to null
        // rather than keeping the old value.
        redid = data.getString("redid");
        orderid = data.getString("orderid");
        price = data.getString("price");
        num = data.getString("num");
        desc = data.getString("desc");
        status = data.getString("status");
        addtime = data.getString("addtime");
        expiretime = data.getString("expiretime");
        // The wire key is type, not msgtype; packData must keep using the same key.
        msgtype = data.getString("type");
    }

    @Override
    protected JSONObject packData() {
        // Builds a fresh object on each call, so the returned JSON shares no state with earlier
        // calls.
        JSONObject data = new JSONObject();
        data.put("redid", redid);
        data.put("orderid", orderid);
        data.put("price", price);
        data.put("num", num);
        data.put("desc", desc);
        data.put("status", status);
        data.put("addtime", addtime);
        data.put("expiretime", expiretime);
        data.put("type", msgtype);
        return data;
    }
}
