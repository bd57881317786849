/*
 * Opens the message history screen with the search hit's message passed as EXTRA_ANCHOR;
 * everything beyond start is inherited from MessageHistoryActivity.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.gartaro.mingjiaonline_doctor.session.activity.MessageHistoryActivity;

/**
 * 全局检索中一个会话的多条命中：从命中的消息起列出该会话的消息
 */
public class GlobalSearchDetailActivity2 extends MessageHistoryActivity {

    public static void start(Context context, MsgIndexRecord record) {
        Intent intent = new Intent(context, GlobalSearchDetailActivity2.class);
        intent.putExtra(EXTRA_ANCHOR, record.getMessage());
        context.startActivity(intent);
    }
}
