/*
 * Loads up to 100 messages of one conversation from the IM SDK, keeps them in messages, and shows
 * each as a plain text row in a list that a keyword can narrow. onCreate reads the session from
 * the intent or from an anchor message and starts the query. The query callback appends the
 * results and calls refresh. refresh and the click handler both go through shown(), so a row
 * position maps to the same filtered message. Subclasses reuse intent(), EXTRA_ANCHOR and filter()
 * to start their own screens or to search.
 */
package com.gartaro.mingjiaonline_doctor.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话的历史消息列表；点一条消息回到会话并定位到该条。检索与单条消息展示的界面都基于它
 */
public class MessageHistoryActivity extends UI {
    /**
     * Extra keys: the session type travels as a Serializable enum and the anchor as a Serializable
     * message.
     */
    protected static final String EXTRA_ACCOUNT = "account";
    protected static final String EXTRA_TYPE = "type";
    protected static final String EXTRA_ANCHOR = "anchor";
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    /**
     * Holds every loaded message, with the anchor first when there is one; it is never cleared, so
     * each query result is appended.
     */
    protected List<IMMessage> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Empty means no filtering; filter() turns null into empty.
     */
    private String keyword = "";

    public static void start(Context context, String account, SessionTypeEnum sessionType) {
        context.startActivity(intent(context, MessageHistoryActivity.class, account, sessionType));
    }

    protected static Intent intent(Context context, Class<?> cls, String account, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_TYPE, sessionType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        ((TextView) findView(R.id.tv_title)).setText(R.string.chat_record);
        findView(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = findView(R.id.message_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the conversation positioned at the tapped message: team sessions go to the
                // team screen, all others to the one-to-one screen. The position indexes a fresh
                // shown() list, which matches the rows while keyword and messages are unchanged
                // since the last refresh.
                IMMessage anchor = shown().get(position);
                if (sessionType == SessionTypeEnum.Team) {
                    SessionHelper.startTeamSession(MessageHistoryActivity.this, sessionId, anchor);
                } else {
                    SessionHelper.startP2PSession(MessageHistoryActivity.this, sessionId, anchor);
                }
            }
        });
        // With an anchor, the session comes from the anchor itself, replacing whatever the extras
        // held, and the anchor becomes the first row.
        IMMessage anchor = (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        if (anchor != null) {
            sessionId = anchor.getSessionId();
            sessionType = anchor.getSessionType();
            messages.add(anchor);
        }
        // With an anchor the query walks forward to newer messages. Without one it walks back to
        // older messages from an empty message stamped with the current time.
        QueryDirectionEnum direction = anchor != null ? QueryDirectionEnum.QUERY_NEW : QueryDirectionEnum.QUERY_OLD;
        IMMessage from = anchor != null ? anchor : MessageBuilder.createEmptyMessage(sessionId, sessionType, System.currentTimeMillis());
        // At most 100 messages are fetched in one query, with no paging; the last argument is true
        // only when an anchor is given.
        NIMClient.getService(MsgService.class).queryMessageListEx(from, direction, 100, anchor != null).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                // A null result adds nothing, but refresh still runs, so the anchor or an empty
                // list is shown.
                if (result != null) {
                    messages.addAll(result);
                }
                refresh();
            }
        });
    }

    /** 按关键字过滤后显示 */
    protected void filter(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        refresh();
    }

    /**
     * Case-sensitive substring match on the message text: keyword "fee" keeps "fee paid" but drops
     * "Fee" and any message with null text. An empty keyword keeps every message, null text
     * included.
     */
    private List<IMMessage> shown() {
        List<IMMessage> shown = new ArrayList<>();
        for (IMMessage m : messages) {
            if (TextUtils.isEmpty(keyword) || (m.getContent() != null && m.getContent().contains(keyword))) {
                shown.add(m);
            }
        }
        return shown;
    }

    private void refresh() {
        // Rebuilds every row from scratch. A row is the sender nick (or the account when the nick
        // is empty), the time, a line break, then the text, or the bracketed message type when the
        // text is empty.
        adapter.clear();
        for (IMMessage m : shown()) {
            String name = TextUtils.isEmpty(m.getFromNick()) ? m.getFromAccount() : m.getFromNick();
            String content = TextUtils.isEmpty(m.getContent()) ? "[" + m.getMsgType() + "]" : m.getContent();
            adapter.add(name + "  " + DateFormat.format("yyyy-MM-dd HH:mm", m.getTime()) + "\n" + content);
        }
    }
}
