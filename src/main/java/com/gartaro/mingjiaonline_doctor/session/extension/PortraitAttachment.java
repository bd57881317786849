/*
 * Imaging record message holding a url, a title and a typeItem label, each packed and parsed under
 * its own key.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 影像资料
 */
public class PortraitAttachment extends CustomAttachment {


    // 发送的自定义消息类型
    private static final String TYPEITEM = "typeItem";
    private static final String URL_PATH = "url";
    private static final String TITLE = "title";

    // 发送的自定义消息类型
    private String typeItem = "影像资料";

    /**
     * The fields start with non-null defaults, but parseData replaces all three, so a parsed
     * attachment has null wherever the incoming data lacks a key. The defaults remain only on
     * instances for which neither the setters nor parseData are called.
     */
    private String url = "https://www.baidu.com";
    private String title = "王小红患者的影像资料";

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeItem() {
        return typeItem;
    }

    public void setTypeItem(String typeItem) {
        this.typeItem = typeItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Tagged with the Portrait code (7).
     */
    public PortraitAttachment() {
        super(CustomAttachmentType.Portrait);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.url = data.getString(URL_PATH);
        this.title = data.getString(TITLE);
        this.typeItem = data.getString(TYPEITEM);
    }

    @Override
    protected JSONObject packData() {
        JSONObject content = new JSONObject();
        content.put(URL_PATH, url);
        content.put(TITLE, title);
        content.put(TYPEITEM, typeItem);
        return content;
    }
}
