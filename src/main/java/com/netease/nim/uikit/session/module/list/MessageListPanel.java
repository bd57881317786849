/*
 * Owns the RecyclerView of one session's messages and the `items` list that MsgAdapter shows.
 * Construction loads the latest page of local history, registers for status updates and
 * clear-history notices, and scrolls to the newest message. The adapter's fetch-more request loads
 * older pages anchored at the first item. New messages arrive through onIncomingMessage and
 * onMsgSend and are appended, while status changes replace matching items in place;
 * registerObservers(false) must be called when the screen goes away.
 */
package com.netease.nim.uikit.session.module.list;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.adapter.MsgAdapter;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面的消息列表：载入历史、拉取更早消息、显示收发的消息
 */
public class MessageListPanel {
    /**
     * Page size for both the first load and each older page.
     */
    private static final int LOAD_MESSAGE_COUNT = 20;

    private final Container container;
    private final RecyclerView messageListView;
    /**
     * The adapter holds this same list, so every change must be followed by an adapter notify
     * call.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;

    public MessageListPanel(Container container, View rootView, int backgroundColor) {
        this.container = container;
        messageListView = rootView.findViewById(R.id.messageListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        // Keeps a short list against the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        if (backgroundColor != 0) {
            messageListView.setBackgroundColor(backgroundColor);
        }
        adapter = new MsgAdapter(messageListView, items);
        adapter.setOnFetchMoreListener(new BaseMultiItemFetchLoadAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                load(false);
            }
        });
        messageListView.setAdapter(adapter);
        // The first page is requested here; its result arrives asynchronously in the callback.
        load(true);
        registerObservers(true);
    }

    /** first 为 true 时载入最近的消息，否则载入列表首条之前的消息 */
    private void load(final boolean first) {
        // The first page, or any load on an empty list, uses an empty anchor message for this
        // session; otherwise the oldest shown item is the anchor, and the query returns up to 20
        // messages older than it.
        IMMessage anchor = first || items.isEmpty()
                ? MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0) : items.get(0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A null result, e.g. on failure, counts as empty; on the first load that
                        // leaves the list cleared.
                        List<IMMessage> list = result == null ? new ArrayList<IMMessage>() : result;
                        if (first) {
                            // The first load replaces the whole list and jumps to the newest
                            // message.
                            items.clear();
                            items.addAll(list);
                            adapter.notifyDataSetChanged();
                            scrollToBottom();
                        } else {
                            // Older pages go to the base adapter's fetch-more completion, even
                            // when empty.
                            adapter.fetchMoreComplete(list);
                        }
                    }
                });
    }

    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Linear search by isTheSame; only the first match is replaced, and messages not in
            // the list are ignored.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isTheSame(message)) {
                    items.set(i, message);
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver clearObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String account) {
            // Matches by account only, not by session type.
            if (container.account.equals(account)) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    public void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, register);
        // Both observers are added or removed together, so one call pairs with the constructor's
        // registration.
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, register);
    }

    /** 是否本会话的消息 */
    public boolean isMyMessage(IMMessage message) {
        // Both type and id must match; a null session id never matches.
        return message.getSessionType() == container.sessionType && message.getSessionId() != null
                && message.getSessionId().equals(container.account);
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage m : messages) {
            // Skips duplicates, so a message already added by onMsgSend or an earlier batch
            // appears once.
            if (isMyMessage(m) && !contains(m)) {
                items.add(m);
                added = true;
                EventBus.getDefault().post(new MyCusMessage(m)); // 聊天界面据此处理患者提示、治疗方案等消息
            }
        }
        // One refresh and scroll per batch, and only when something was added.
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    private boolean contains(IMMessage message) {
        for (IMMessage m : items) {
            if (m.isTheSame(message)) {
                return true;
            }
        }
        return false;
    }

    public void onMsgSend(IMMessage message) {
        // No duplicate check here, unlike onIncomingMessage.
        items.add(message);
        adapter.notifyItemInserted(items.size() - 1);
        scrollToBottom();
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom() {
        // Skipped when empty, since size - 1 would be -1.
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    /** 列表底部留出与 view 等高的空白，以免被浮在底部的 view 盖住 */
    public void messageListViewsetBottomPadding(final View view) {
        // Posted so the view is laid out and its height known; a GONE view gets 0 padding, and
        // turning off padding clipping lets rows scroll through the padded area.
        view.post(new Runnable() {
            @Override
            public void run() {
                messageListView.setClipToPadding(false);
                messageListView.setPadding(0, 0, 0, view.getVisibility() == View.GONE ? 0 : view.getHeight());
                scrollToBottom();
            }
        });
    }
}
