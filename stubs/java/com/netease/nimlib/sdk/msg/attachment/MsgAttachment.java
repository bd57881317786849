// Stand-in for the NetEase IM SDK: a message attachment, sent as the JSON of toJson(false)
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
