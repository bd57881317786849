/*
 * Carries a request id, a goods type and an order id, copied to and from the requestId, goodsType
 * and orderId keys. The package-private constructor limits creation to this package.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

public class YinPinWenZhenAttachment extends CustomAttachment {
    YinPinWenZhenAttachment() {
        super(108);
    }

    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    private int mRequestId;

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    private String mGoosdType;

    public String getGoosdType() {
        return mGoosdType;
    }

    public void setGoosdType(String goosdType) {
        mGoosdType = goosdType;
    }

    @Override
    protected void parseData(JSONObject data) {
        // requestId is the only numeric field, and packData sends it as a JSON number.
        // getInteger's result is unboxed here, so the key must be present.
        mRequestId = data.getInteger("requestId");
        // The field is spelled mGoosdType, but the wire key is goodsType in both directions.
        mGoosdType = data.getString("goodsType");
        mOrderId = data.getString("orderId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("requestId", mRequestId);
        data.put("goodsType", mGoosdType);
        data.put("orderId", mOrderId);
        return data;
    }
}
