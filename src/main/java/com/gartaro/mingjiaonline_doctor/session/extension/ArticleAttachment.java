/*
 * Article card with five string fields, filled either through setters before sending or from
 * received data, and serialized under keys named like the fields.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 图文消息：单条文章
 */
public class ArticleAttachment extends CustomAttachment {

    private String id;
    private String title;
    private String content;
    private String thumbnail;
    private String url;

    public ArticleAttachment() {
        super(CustomAttachmentType.ArticleInfo);
    }

    /**
     * The id is set here or by parseData and is read back only by packData.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each missing key leaves its field null.
        id = data.getString("id");
        title = data.getString("title");
        content = data.getString("content");
        thumbnail = data.getString("thumbnail");
        url = data.getString("url");
    }

    @Override
    protected JSONObject packData() {
        // Writes the same five keys that parseData reads, so a packed card parses back to the same
        // field values.
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("title", title);
        data.put("content", content);
        data.put("thumbnail", thumbnail);
        data.put("url", url);
        return data;
    }
}
