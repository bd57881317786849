/*
 * Lists the messages of one P2P account, chosen by the "type" extra, and pages back through its
 * history 20 at a time. query anchors each request on the last message held in items. The shared
 * callback appends each page and turns load-more off once a page has fewer than 20 messages. It
 * shows the empty view only when the very first page is empty. While the screen is resumed, the IM
 * SDK is told that this account's session is the one being viewed.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.NIMClient;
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
 * 应用消息（请求消息）：type 为 TYPE_APP 时列出 yunxin_release_application 的消息，TYPE_SYSTEM 时列出系统通知
 */
public class AppMsgActivity extends BaseActivity {
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_APP = 1;
    private String account;
    private RecyclerView recyclerView;
    private MySystemMsgAdapter mAdapter;
    /**
     * query reads the last element here as the next anchor, so paging depends on the adapter
     * appending into this same list.
     */
    private ArrayList<IMMessage> items = new ArrayList<>();

    /**
     * Created with the activity but only invoked after query, so mAdapter is already set when it
     * runs.
     */
    private RequestCallbackWrapper<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> result, Throwable exception) {
            // An error code or exception marks the page as failed and leaves items and the
            // load-more setting unchanged.
            if (code != 200 || exception != null) {
                mAdapter.loadMoreFail();
                return;
            }
            mAdapter.loadMoreComplete();
            // An empty page ends paging, and the empty view appears only if nothing was loaded
            // before.
            if (result == null || result.isEmpty()) {
                if (items.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.notification_empty_view);
                }
                mAdapter.setEnableLoadMore(false);
                return;
            }
            mAdapter.addData(result);
            // A short page means the history has run out: 13 results turn load-more off, while 20
            // leave it on for another request.
            mAdapter.setEnableLoadMore(result.size() >= 20);
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.systemmsg);
        // A missing extra defaults to TYPE_APP, and any value other than TYPE_SYSTEM also selects
        // the application account.
        account = getIntent().getIntExtra("type", TYPE_APP) == TYPE_SYSTEM ? "yunxin_release_system" : "yunxin_release_application";
    }

    /**
     * Relies on account having been set in loadViewLayout, so that hook must run first.
     */
    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(account.equals("yunxin_release_system") ? getString(R.string.system_notification) : "应用消息");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new MySystemMsgAdapter(items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new AppSysMsgItemDecration(getResources().getDimensionPixelSize(R.dimen.app_sys_msg_offset)));
        recyclerView.setAdapter(mAdapter);
        // setEmptyView with a layout id, used in the callback, needs the adapter bound to this
        // RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each load-more request fetches the page before the current last item.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                query();
            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new MyBaseQuickAdapterOnitemClickLstener(this));
    }

    @Override
    protected void processLogic() {
        // Loads the first page; later pages come from the adapter's load-more requests.
        query();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this account's session to the IM SDK as the one on screen, and onPause resets it
        // to none.
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /** 从最早一条往前再取 20 条 */
    private void query() {
        // With no items yet, an empty message built for the account with time 0 serves as the
        // starting anchor.
        IMMessage anchor = items.isEmpty() ? MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0L) : items.get(items.size() - 1);
        // false asks for results in descending time order, so each page continues the list toward
        // older messages.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, false).setCallback(callback);
    }
}
