/*
 * Carries a tip made of an admit flag, a type, a goods type and an order id. These map to the
 * admit, type, goodsType and orderId keys in both parseData and packData. The package-private
 * constructor limits creation to this package.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

public class YinShiPinTipAttachment extends CustomAttachment {
    YinShiPinTipAttachment() {
        super(109);
    }

    private String mOrderId;
    private String mMType;
    private String mGoodsType;
    private boolean mAdmit;

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getMType() {
        return mMType;
    }

    public void setMType(String MType) {
        mMType = MType;
    }

    public String getGoodsType() {
        return mGoodsType;
    }

    public void setGoodsType(String goodsType) {
        mGoodsType = goodsType;
    }

    public boolean isAdmit() {
        return mAdmit;
    }

    public void setAdmit(boolean admit) {
        mAdmit = admit;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getBooleanValue yields false when admit is missing, so an absent flag reads as false.
        mAdmit = data.getBooleanValue("admit");
        mGoodsType = data.getString("goodsType");
        // The type key fills mMType; packData must write the same key.
        mMType = data.getString("type");
        mOrderId = data.getString("orderId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("admit", mAdmit);
        data.put("goodsType", mGoodsType);
        data.put("type", mMType);
        data.put("orderId", mOrderId);
        return data;
    }
}
