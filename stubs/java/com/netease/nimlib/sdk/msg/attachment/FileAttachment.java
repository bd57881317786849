// Stand-in for the NetEase IM SDK: attachment backed by a file
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

public class FileAttachment implements MsgAttachment {
    protected String path, md5, url, displayName, extension;
    protected long size;

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public long getSize() { return size; }

    public void setSize(long size) { this.size = size; }

    public String getMd5() { return md5; }

    public void setMd5(String md5) { this.md5 = md5; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }

    protected void put(JSONObject o) throws Exception {
    }

    protected void get(JSONObject o) {
    }

    /**
     * The send flag is ignored here, so the local path is written whether or not the JSON is for
     * sending, while the SDK's FileAttachment leaves the path out when send is true.
     */
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        try {
            o.put("path", path).put("md5", md5).put("url", url).put("name", displayName).put("ext", extension).put("size", size);
            put(o);
        } catch (Exception ignored) {
        }
        return o.toString();
    }

    /** Fills this attachment from the JSON of {@link #toJson}. */
    public FileAttachment fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            path = o.optString("path", null);
            md5 = o.optString("md5", null);
            url = o.optString("url", null);
            displayName = o.optString("name", null);
            extension = o.optString("ext", null);
            size = o.optLong("size");
            get(o);
        } catch (Exception ignored) {
        }
        return this;
    }
}
