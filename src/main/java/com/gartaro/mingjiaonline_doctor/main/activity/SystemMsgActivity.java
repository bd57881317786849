/*
 * Lists system notifications from the IM SDK's history for the session "yunxin_release_system", in
 * pages of LOAD_MESSAGE_COUNT messages toward older ones. processLogic asks for the first page and
 * the adapter's load-more listener asks for later ones. Both share one callback, which adds the
 * results to items, the same list the adapter was built on. Each query's anchor comes from
 * anchor(). onResume marks that session as the one being viewed and onPause clears the mark.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.adapter.MyBaseQuickAdapterOnitemClickLstener;
import com.gartaro.mingjiaonline_doctor.main.adapter.MySystemMsgAdapter;
import com.gartaro.mingjiaonline_doctor.main.view.AppSysMsgItemDecration;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 */
public class SystemMsgActivity extends BaseActivity {
    private Context mContext;
    /**
     * This is the page size for every query, and it is also the threshold that decides whether
     * more pages may exist.
     */
    private static final int LOAD_MESSAGE_COUNT = 20;
    private TextView tvTitle;
    private Button btBack;
    /**
     * When nothing is loaded yet, anchor() uses this stored message, if set, as the starting
     * point.
     */
    private IMMessage anchor;
    private List<IMMessage> items;
    private QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;
    private RecyclerView recyclerView;
    private MySystemMsgAdapter mAdapter;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.bt_back)
                SystemMsgActivity.this.finish();
        }
    };

    /**
     * Only a result of code 200 with no throwable changes the list. Any other result leaves the
     * list as it is and marks the load-more as failed.
     */
    private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            // Only code 200 with no throwable counts as success. Any other result leaves the list
            // unchanged and shows the load-more as failed, so the user can retry.
            if ((code == 200) && (exception == null)) {
                mAdapter.loadMoreComplete();
                if ((messages == null) || (messages.size() == 0)) {
                    // An empty page with nothing loaded yet means there are no notifications at
                    // all. In that case the data is cleared and the empty layout is shown. An
                    // empty page after earlier pages changes nothing.
                    if (items.size() == 0) {
                        mAdapter.setNewData(null);
                        mAdapter.setEmptyView(R.layout.notification_empty_view);
                    }
                } else {
                    if (items.size() == 0) {
                        // setNewData(null) makes the adapter hold a list other than items. In that
                        // case items is refilled and handed back, so later addData calls and
                        // anchor() use the same list again.
                        if (mAdapter.getData() == items) {
                            mAdapter.addData(0, messages);
                        } else {
                            items.addAll(0, messages);
                            mAdapter.setNewData(items);
                        }
                    } else {
                        mAdapter.addData(messages);
                    }
                    // A short page means the history has run out. For example, 13 messages disable
                    // load-more, while exactly 20 keep it on for another query.
                    if (messages.size() < LOAD_MESSAGE_COUNT)
                        mAdapter.setEnableLoadMore(false);
                    else
                        mAdapter.setEnableLoadMore(true);
                }

            } else {
                mAdapter.loadMoreFail();
            }
        }
    };


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.systemmsg);
        mContext = this;

        getinentData();
    }

    protected void onResume() {
        // This is set before super.onResume and reset after super.onPause, so the session counts
        // as viewed only while the screen is in the foreground.
        NIMClient.getService(MsgService.class).setChattingAccount("yunxin_release_system", SessionTypeEnum.P2P);
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void findViewById() {
        this.btBack = ((Button) findViewById(R.id.bt_back));
        this.tvTitle = ((TextView) findViewById(R.id.tv_title));
        this.tvTitle.setText(R.string.system_notification);
        this.recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        this.items = new ArrayList();
        // The adapter wraps the same items instance, which is why the callback can compare
        // getData() with items.
        this.mAdapter = new MySystemMsgAdapter((ArrayList) this.items, this.mContext);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(new AppSysMsgItemDecration(getResources().getDimensionPixelSize(R.dimen.app_sys_msg_offset)));
        this.recyclerView.setAdapter(this.mAdapter);
        // Binding the adapter to the RecyclerView lets the callback call setEmptyView with only a
        // layout id.
        this.mAdapter.bindToRecyclerView(this.recyclerView);
    }

    @Override
    protected void setListener() {
        this.btBack.setOnClickListener(this.mOnClickListener);
        this.mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            public void onLoadMoreRequested() {
                // A load-more query anchors on the last loaded message, so each page continues
                // from where the previous one ended.
                NIMClient.getService(MsgService.class).queryMessageListEx(SystemMsgActivity.this.anchor(), SystemMsgActivity.this.direction, LOAD_MESSAGE_COUNT, false).setCallback(SystemMsgActivity.this.callback);
            }
        }
                , this.recyclerView);
        this.mAdapter.setOnItemClickListener(new MyBaseQuickAdapterOnitemClickLstener(this.mContext));
    }

    @Override
    protected void processLogic() {
        // The first query runs while items is still empty, so its anchor is the stored message or
        // a fresh placeholder.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor(), this.direction, LOAD_MESSAGE_COUNT, false).setCallback(this.callback);
    }

    private void getinentData() {
    }

    private IMMessage anchor() {
        // With nothing loaded, the anchor is either the stored message or an empty placeholder
        // message for the system session, built with time 0L.
        if (this.items.size() == 0) {
            if (this.anchor == null)
                return MessageBuilder.createEmptyMessage("yunxin_release_system", SessionTypeEnum.P2P, 0L);
            return this.anchor;
        }
        // The last element is the newest message added by the callback's append, and the next
        // query starts from it.
        return this.items.get(-1 + this.items.size());

    }
}
