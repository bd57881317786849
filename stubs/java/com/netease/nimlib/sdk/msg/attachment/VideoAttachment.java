// Stand-in for the NetEase IM SDK: video attachment
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {
    private int width, height;
    private long duration;

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    protected void put(JSONObject o) throws Exception { o.put("w", width).put("h", height).put("dur", duration); }

    protected void get(JSONObject o) {
        width = o.optInt("w");
        height = o.optInt("h");
        duration = o.optLong("dur");
    }
}
