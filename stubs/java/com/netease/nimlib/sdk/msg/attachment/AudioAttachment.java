// Stand-in for the NetEase IM SDK: audio attachment
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {
    private long duration;

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    protected void put(JSONObject o) throws Exception { o.put("dur", duration); }

    protected void get(JSONObject o) { duration = o.optLong("dur"); }
}
