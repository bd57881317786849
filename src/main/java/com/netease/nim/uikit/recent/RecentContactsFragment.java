/*
 * Shows the recent sessions in a RecyclerView and keeps them current. requestRecents fetches the
 * SDK's recent contacts. Each P2P contact is expanded into one row per clinicType found in its
 * recent messages, through one asynchronous message query per contact. Once every query has
 * answered, loaded replaces items, and refresh sorts the rows, updates the empty view and reports
 * the unread total. Observers registered in onCreateView and removed in onDestroyView rerun the
 * whole query on any change, remove rows on deletion, and rebind rows when user info changes.
 */
package com.netease.nim.uikit.recent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.recent.adapter.RecentcontactlistAdapter;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近会话列表：从 SDK 取最近会话，按时间排序，随新消息刷新。与患者的会话按 clinicType 包成 MyRecentContact，
 * 点击时 MySessionListFragment 按类型打开各自的聊天界面
 */
public class RecentContactsFragment extends TFragment {
    /**
     * Shared with the adapter, which was built on this same list, so any change here needs
     * notifyDataSetChanged (done in refresh) before it shows.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView emptyView;
    private RecentcontactlistAdapter adapter;
    private RecentContactsCallback callback;
    /**
     * Generation counter: each requestRecents takes the next value, and results from any earlier
     * generation are dropped, so only the latest query fills the list.
     */
    private int rounds;

    /**
     * Can be called before or after the view exists; onCreateView also hands the stored callback
     * to the adapter it creates.
     */
    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
        if (adapter != null) {
            adapter.setCallback(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(recyclerView);
        emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无会话");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new RecentcontactlistAdapter(inflater.getContext(), items);
        adapter.setCallback(callback);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                if (callback != null) {
                    // position indexes items directly, since the adapter displays that same list
                    // in the same order.
                    callback.onItemClick(items.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Observers are registered once per created view and unregistered in onDestroyView,
        // keeping registration balanced across view re-creation.
        registerObservers(true);
        requestRecents();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerObservers(false);
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(deleteObserver, register);
        if (register) {
            UserInfoHelper.registerObserver(userInfoObserver);
        } else {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }

    private void requestRecents() {
        // Example: if the observer fires twice quickly, rounds becomes 2 and the callbacks
        // captured with round 1 return early in both places.
        final int round = ++rounds;
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code != 200 || recents == null || getActivity() == null || round != rounds) {
                    return;
                }
                final List<RecentContact> rows = new ArrayList<>();
                // Pending-result counter, held in an array so the inner callbacks can change it.
                // It starts at 1 to stand for the outer loop itself, so loaded cannot fire before
                // all P2P queries are issued. Example with two P2P contacts: 1 → 3, each answer
                // decrements, the final decrement after the loop brings it to 0, and whichever
                // decrement reaches 0 calls loaded.
                final int[] waiting = {1};
                for (final RecentContact r : recents) {
                    if (r.getSessionType() != SessionTypeEnum.P2P) {
                        rows.add(r);
                        continue;
                    }
                    // 与患者的会话按消息的 clinicType 分成几行（每类一行，取该类最新的消息），做法同 RecentContactsListActivity
                    waiting[0]++;
                    // Asks for up to 100 messages of this contact in the QUERY_OLD direction,
                    // starting from an empty anchor message with time 0.
                    NIMClient.getService(MsgService.class)
                            .queryMessageListEx(MessageBuilder.createEmptyMessage(r.getContactId(), SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD, 100, false)
                            .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                                @Override
                                public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                                    // Insertion-ordered; only the first message seen for each
                                    // clinicType is kept, which is the newest one when the SDK
                                    // returns messages newest first.
                                    Map<String, IMMessage> kinds = new LinkedHashMap<>();
                                    // The result code is not checked; a null list is treated as
                                    // empty, so the contact falls back to its plain row below.
                                    for (IMMessage m : messages == null ? new ArrayList<IMMessage>() : messages) {
                                        String clinicType = getClinicType(m);
                                        if (!TextUtils.isEmpty(clinicType) && !kinds.containsKey(clinicType)) {
                                            kinds.put(clinicType, m);
                                        }
                                    }
                                    // A contact with no typed messages still gets one row: the
                                    // original recent contact.
                                    if (kinds.isEmpty()) {
                                        rows.add(r);
                                    }
                                    for (Map.Entry<String, IMMessage> k : kinds.entrySet()) {
                                        CusRecentContact c = new CusRecentContact(k.getValue(), k.getKey());
                                        // Only the row built from the contact's latest message
                                        // carries the SDK unread count; the others get 0, so the
                                        // unread total is not counted more than once.
                                        c.setUnreadCount(k.getValue().getUuid().equals(r.getRecentMessageId()) ? r.getUnreadCount() : 0);
                                        rows.add(new MyRecentContact(c));
                                    }
                                    // rows is shared by all callbacks of this round, and loaded
                                    // publishes it only when the counter reaches 0.
                                    loaded(round, rows, --waiting[0]);
                                }
                            });
                }
                loaded(round, rows, --waiting[0]);
            }
        });
    }

    /** 各会话的消息都查完后显示 */
    private void loaded(int round, List<RecentContact> rows, int waiting) {
        // Runs only for the last pending answer of the current round and while the fragment is
        // still attached.
        if (waiting > 0 || round != rounds || getActivity() == null) {
            return;
        }
        items.clear();
        items.addAll(rows);
        refresh();
        if (callback != null) {
            callback.onRecentContactsLoaded();
        }
    }

    /**
     * 消息的 clinicType：视讯消息在 attach 的 data.ext（JSON 字符串）里，其余在 remoteExtension 的 IM_MESSAGE_TYPE；
     * 与智能小助手（"@"、"patient_"）的会话为 MY_DOCTOR，同 RecentContactsListActivity.getClinicType
     */
    private static String getClinicType(IMMessage m) {
        // An empty string result means "no type"; the caller skips such messages.
        Object clinicType = null;
        if (m.getMsgType() == MsgTypeEnum.avchat) {
            try {
                // A malformed attach string or ext value lands in the catch and yields no type, so
                // one bad message does not abort the whole scan.
                JSONObject data = new JSONObject(m.getAttachStr()).optJSONObject("data");
                clinicType = data == null ? null : new JSONObject(data.optString("ext", "{}")).opt("IM_MESSAGE_TYPE");
            } catch (Exception e) {
                clinicType = null;
            }
        } else if (m.getRemoteExtension() != null) {
            clinicType = m.getRemoteExtension().get("IM_MESSAGE_TYPE");
        }
        // Applied only when neither the attachment nor the extension gave a type.
        if (clinicType == null && (m.getSessionId().contains("@") || m.getSessionId().contains("patient_"))) {
            clinicType = "MY_DOCTOR";
        }
        return clinicType == null ? "" : clinicType.toString();
    }

    private void refresh() {
        // Newest first. Example: times 100, 300, 200 sort to 300, 200, 100.
        Collections.sort(items, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        int unread = 0;
        for (RecentContact r : items) {
            unread += r.getUnreadCount();
        }
        if (callback != null) {
            callback.onUnreadCountChange(unread);
        }
    }

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recents) {
            // 一个会话可能分成几行，所以重新读取
            requestRecents();
        }
    };

    private final Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recent) {
            // Walks backwards so that removing index i does not shift entries not yet checked.
            // Every row with the contact id is removed, because one contact can occupy several
            // rows.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getContactId().equals(recent.getContactId())) {
                    items.remove(i);
                }
            }
            refresh();
        }
    };

    private final UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            adapter.notifyDataSetChanged();
        }
    };

    public void recyclerViewScrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /** 滚动到下一个有未读消息的会话 */
    public void recyclerViewSearchMsg() {
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        for (int i = 1; i <= items.size(); i++) {
            int p = (first + i) % items.size();
            if (items.get(p).getUnreadCount() > 0) {
                lm.scrollToPositionWithOffset(p, 0);
                return;
            }
        }
    }
}
