/*
 * Extends the SDK file attachment with its own JSON form. toJson writes the inherited path, md5,
 * url and size and wraps them through CustomAttachParser.packData with the value 2, while load
 * reads the same keys back. The JSON constructor fills the fields at creation, and the no-argument
 * constructor leaves them at their defaults.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {
    public SnapChatAttachment() {

    }

    public SnapChatAttachment(JSONObject json) {
        super();
        load(json);
    }

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local path is written only for the stored form, never when sending, and only
            // when it is non-empty. md5 is likewise skipped when empty.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return CustomAttachParser.packData(2, data);
    }

    private void load(JSONObject json) {
        path = json.getString(KEY_PATH);
        md5 = json.getString(KEY_MD5);
        url = json.getString(KEY_URL);
        // A missing size key yields 0 instead of null.
        size = json.containsKey(KEY_SIZE) ? json.getLong(KEY_SIZE) : 0;
    }
}
