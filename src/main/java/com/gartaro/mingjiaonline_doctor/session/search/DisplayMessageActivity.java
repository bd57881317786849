/*
 * Shows a found message and the messages after it. start sends only the anchor, and the base class
 * takes the session from that anchor and queries newer messages.
 */
package com.gartaro.mingjiaonline_doctor.session.search;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.session.activity.MessageHistoryActivity;

/**
 * 检索到的一条消息及其后的消息
 */
public class DisplayMessageActivity extends MessageHistoryActivity {

    public static void start(Context context, IMMessage anchor) {
        Intent intent = new Intent(context, DisplayMessageActivity.class);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        context.startActivity(intent);
    }
}
