// Stand-in for the NetEase IM SDK: image attachment
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {
    protected int width, height;

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    protected void put(JSONObject o) throws Exception { o.put("w", width).put("h", height); }

    protected void get(JSONObject o) {
        width = o.optInt("w");
        height = o.optInt("h");
    }
}
