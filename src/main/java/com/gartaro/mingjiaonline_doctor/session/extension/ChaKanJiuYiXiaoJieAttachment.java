/*
 * Holds the order id for a custom message that opens a visit summary, and packs and parses it as a
 * single "orderId" entry.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 查看就医小结
 */

public class ChaKanJiuYiXiaoJieAttachment extends CustomAttachment {
    private String mOrderId;


    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }


    /**
     * Package-private, so only classes in this package can create one. It carries the
     * TianXieJiuYiXiaoJie type code (107).
     */
    ChaKanJiuYiXiaoJieAttachment() {
        super(CustomAttachmentType.TianXieJiuYiXiaoJie);
    }

    @Override
    protected void parseData(JSONObject data) {

        this.mOrderId = data.getString("orderId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("orderId", mOrderId);
        return data;
    }
}
