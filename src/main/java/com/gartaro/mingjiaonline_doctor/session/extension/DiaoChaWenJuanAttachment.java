/*
 * Survey and follow-up prompt message. Nine fields, seven strings and two integer flags, travel as
 * one JSON object. parseData and packData use identical key names, so a packed message parses back
 * to the same values.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 *
 * 调查问卷的自定义消息
 */

public class DiaoChaWenJuanAttachment extends CustomAttachment {
    /**
     * The fields are public as well as having accessors, so callers can write them directly; no
     * setter checks its input.
     */
    public String infoType; // 字段说明
    public String linkUrl; //  跳转的地址
    public String urlImg; //  图片的地址
    public String content;// 内容
    public String subTitleColor;// 副标题的字体颜色
    public String subTitle;// 副标题
    public String orderId;// 订单Id
    public int code;// 标识1：跳转调查问卷，2：查看调查问卷,3：复诊，4：查看病历
    public int color;// 标识1：字体颜色为 白色  2，字体颜色为 蓝色

    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCode() {
        return code;
    }

    public int getColor() {
        return color;
    }

    public DiaoChaWenJuanAttachment() {
        super(CustomAttachmentType.DiaoChaWenJuan);
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
    public String getUrlImg() {
        return urlImg;
    }

    public void setUrlImg(String urlImg) {
        this.urlImg = urlImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void parseData(JSONObject data) {
        // String fields come back null when their key is missing. parseData requires data itself
        // to be non-null.
        this.infoType = data.getString("infoType");
        this.linkUrl = data.getString("linkUrl");
        this.urlImg = data.getString("urlImg");
        this.content = data.getString("content");
        this.subTitleColor = data.getString("subTitleColor");
        this.subTitle = data.getString("subTitle");
        this.orderId = data.getString("orderId");
        // getIntValue yields 0 when "code" or "color" is absent or null. A value of 0 therefore
        // means not set here, and it lies outside the documented ranges of 1 to 4 and 1 to 2.
        this.code = data.getIntValue("code");
        this.color = data.getIntValue("color");
    }

    @Override
    protected JSONObject packData() {
        JSONObject content = new JSONObject();
        content.put("infoType", infoType);
        content.put("linkUrl", linkUrl);
        content.put("urlImg", urlImg);
        // this.content is needed because the local JSONObject is also named content and would
        // otherwise shadow the field.
        content.put("content", this.content);
        content.put("subTitleColor",this.subTitleColor);
        content.put("subTitle", this.subTitle);
        content.put("orderId", this.orderId);
        content.put("code", code);
        content.put("color", color);
        return content;
    }
}
