/*
 * Describes a transfer card with an id, a title in two languages, a description and a price, all
 * stored as strings. parseData and packData share the KEY_ constants, so renaming a key changes
 * both directions together. Field names differ from wire keys: content travels as desc, and
 * transferId travels as id.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 转诊
 */
public class TransferAttachment extends CustomAttachment {
    private static final String KEY_CONTENT = "desc";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TITLE_EN = "title_en";
    /**
     * Price is kept as text, so no number formatting or rounding happens in this class.
     */
    private static final String KEY_PRICE ="price";


    private String price;// 价格
    private String title;//标题
    private String content;//描述
    private String transferId;// id
    private String title_en;// 英文标题

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public TransferAttachment() {
        super(10);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Any key absent from the payload sets its field to null, overwriting the previous value.
        content = data.getString(KEY_CONTENT);
        transferId = data.getString(KEY_ID);
        title = data.getString(KEY_TITLE);
        title_en = data.getString(KEY_TITLE_EN);
        price =data.getString(KEY_PRICE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_CONTENT, content);
        data.put(KEY_ID, transferId);
        data.put(KEY_TITLE, title);
        data.put(KEY_TITLE_EN, title_en);
        data.put(KEY_PRICE, price);
        return data;
    }
}
