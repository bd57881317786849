/*
 * Carries an order id and an info type, copied to and from the orderId and infoType keys. The
 * constructor is package-private, so only code in this package can create one. The info type can
 * be set either through its public field or through the setter.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

public class TianXieJiuYiXiaoJieAttachment extends CustomAttachment {


    TianXieJiuYiXiaoJieAttachment() {
        super(107);
    }

    private String mOrderId;
    public String mInfoType;

    public String getInfoType() {
        return mInfoType;
    }

    public void setInfoType(String infoType) {
        mInfoType = infoType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @Override
    protected void parseData(JSONObject data) {
        mOrderId = data.getString("orderId");
        mInfoType = data.getString("infoType");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("orderId", mOrderId);
        data.put("infoType", mInfoType);
        return data;
    }
}
