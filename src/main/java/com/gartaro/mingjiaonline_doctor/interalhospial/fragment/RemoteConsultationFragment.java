/*
 * Shows a doctor's remote consultation tasks as a paged list, lets the user act on each row, and
 * reloads the list after any change. prefetchDataFromNet fetches one page through Retrofit and
 * hands it to setData, which replaces or extends the adapter's data. A pull to refresh, a
 * "refreshList" EventBus post, a successful pay screen or a back_ok message each reload from the
 * start. Refunds take a separate path: chargeBack runs NetTool.backTask on a thread pool, and the
 * result comes back through the handler field. The shared page counter is reset by every refresh
 * and advanced by every result.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.interalhospial.activity.RemotePayActivity;
import com.gartaro.mingjiaonline_doctor.interalhospial.adapter.RemoteConsultationAdapter;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseDialog;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseFragment;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.RemoteConsultationListBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.dialog.SmallConfirmDialog;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.PayActivity;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class RemoteConsultationFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rvList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Task type sent with every list request and forwarded to the consultation chat; read from the
     * host Activity's Intent, not from the fragment arguments.
     */
    private int mTaskType;

    /**
     * Handler passed to NetTool.backTask by chargeBack, so refund results arrive here; it is
     * created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so the loading dialog opened by chargeBack closes on
            // success, failure or any other code.
            dismissLoadingDialog();
            switch (msg.what) {
                case back_ok:
                    prefetchDataFromNet(true);
                    break;
                case back_fail:
                    CommonUtils.showToast(getActivity(), (String) msg.obj);
                    break;
            }
        }
    };
    private LinearLayout llEmpty;
    private TextView tv_text_des;

    /**
     * Holds the number of items loaded so far, not a page index. setData adds each result's size
     * to it, and the next request sends it as the offset.
     */
    private int page = 0;
    private int pageSize = 10;
    private RemoteConsultationAdapter mAdapter;
    /**
     * List filter taken from the "type" argument and sent unchanged in each request.
     */
    private String type = "";
    private String selectOrderNo = "";
    /**
     * Copied into the adapter in initAdapter; how it changes the rows is decided by the adapter.
     */
    private int showType = 1;
    /**
     * Request code that onActivityResult uses to spot a return from RemotePayActivity.
     */
    public static final int pay_requst_code = 1;

    /**
     * Message codes for the refund result: back_ok reloads the list, and back_fail shows msg.obj,
     * which must be a String, as a toast.
     */
    public static final int back_ok = 77;
    public static final int back_fail = 88;


    /**
     * Creates the fragment with its two arguments stored under "type" and "showType", which
     * initView reads back; initView reads them with getArguments() and no null check, so the
     * fragment must be made here.
     */
    public static RemoteConsultationFragment newInstance(int shoType, String type) {
        RemoteConsultationFragment fragment = new RemoteConsultationFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("showType", shoType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        // Falls back to 29 when the host Intent has no "position" extra.
        mTaskType = mContext.getIntent().getIntExtra("position", 29);
        // The isRegistered check keeps a repeated initView from registering twice, which EventBus
        // would reject; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        type = getArguments().getString("type");
        showType = getArguments().getInt("showType");
        rvList = (RecyclerView) mContentView.findViewById(R.id.rv_list);
        llEmpty = (LinearLayout) mContentView.findViewById(R.id.ll_empty);
        tv_text_des = (TextView) mContentView.findViewById(R.id.tv_text_des);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipeLayout);
        ((DefaultItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter, refresh listener and load-more listener must all be set up before the first
        // fetch, because prefetchDataFromNet and setData use mAdapter straight away.
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));

        initAdapter();
        initRefreshLayout();
        initLoadMore();
        // Shows the spinner for the first load; onNext or onError stops it.
        mSwipeRefreshLayout.setRefreshing(true);
        prefetchDataFromNet(true);
    }

    private void initAdapter() {
        mAdapter = new RemoteConsultationAdapter();
        mAdapter.showType = showType;
        mAdapter.setHasStableIds(true);
        // The button's current label decides the action, so the labels the adapter sets must match
        // these strings exactly.
        mAdapter.setOnItemChildClickListener((adapter1, view, p) -> {
            // Kept for each click, before the label is checked, whichever button was pressed.
            RemoteConsultationListBean.TaskList m = (RemoteConsultationListBean.TaskList) adapter1.getData().get(p);
            selectOrderNo = m.getOrderid();
            if (view.getId() == R.id.bt_to_refund) {//退款
                TextView tvRefund = (TextView) view;
                // Only the "apply for cancellation" and "cancel consultation" labels open the
                // confirm dialog; other labels on this button do nothing.
                if (tvRefund.getText().equals("申请退单") || tvRefund.getText().equals("取消会诊")) {
                    new SmallConfirmDialog.Builder(getContext()).setTitle("温馨提示").setDec("请确认是否申请退单").setConfirm("确认").setListener(new SmallConfirmDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // The refund is sent with an empty reason.
                            chargeBack(String.valueOf(m.getTaskid()), "");
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    }).show();
                }

            } else if (view.getId() == R.id.bt_to_p2p) {
                TextView tvP2p = (TextView) view;
                // "Enter consultation" opens the team chat for the row's tid and passes the task
                // id and this fragment's task type.
                if (tvP2p.getText().equals("进入会诊")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", String.valueOf(m.getTaskid()));
                    bundle.putString("comefrom", "appmsg");
                    bundle.putString("tasktype", String.valueOf(mTaskType));
                    TeamMessageActivity.startWithBundle3(getActivity(), m.getTid(), bundle, SessionHelper.getRemoteTeamCustomization(), null, null, 4);
                } else if (tvP2p.getText().equals("查看结论")) {
                    Intent intent = new Intent();
                    intent.putExtra(WebviewActivity.URL_PATH, m.getReportUrl());
                    intent.putExtra("taskId",String.valueOf(m.getTaskid()));
                    intent.putExtra("tasktype", "" + m.getTasktype());
                    intent.setClass(getActivity(), WebviewActivity.class);
                    startActivity(intent);
                } else if (tvP2p.getText().equals("立即支付")) {//待支付
                    Task task = new Task();
                    task.setTaskid(String.valueOf(m.getTaskid()));
                    startPayTaskActiity(task);
                }
            }
        });
        rvList.setAdapter(mAdapter);

        // Footer views for load-more; initLoadMore later sets a footer with the same layout and
        // ids.
        mAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.quick_view_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
    }


    /**
     * Starts RemotePayActivity for a result, so that a RESULT_OK return reloads the list in
     * onActivityResult.
     */
    public void startPayTaskActiity(Task task) {
        Intent intent = new Intent();
        intent.putExtra(PayActivity.TASK_BEAN, task);
        intent.setClass(mContext, RemotePayActivity.class);
        startActivityForResult(intent, pay_requst_code);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_remote_consultation;
    }

    /**
     * Called by the swipe listener; always reloads from offset 0.
     */
    private void refresh() {
        prefetchDataFromNet(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed payments leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case pay_requst_code:
                    prefetchDataFromNet(true);
                    break;
            }
        }
    }

    /**
     * 退款请求(非刷新)
     */
    final void chargeBack(final String taskId, final String chargeBackReason) {
        showLoadingDialog();

        // The network call runs off the main thread; its outcome reaches the UI only through
        // handler messages.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().backTask(taskId, chargeBackReason, MyApplication.getInstance().accountID, handler);
            }
        });
    }


    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    private void prefetchDataFromNet(boolean isRefresh) {
        // A refresh sets the offset back to 0 and turns load-more off, so a scroll to the end
        // during the refresh does not fetch a page at a stale offset.
        if (isRefresh) {
            //如果是刷新会显示第一页数据，所以page要初始化
            page = 0;
            mAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        }
        // Each request sends the account, task type, filter, offset and page size;
        // RxSchedulersHelper chooses the threads the callbacks run on.
        RetrofitManager.getInstance()
                .getService()
                .getDoctorTaskList(MyApplication.getInstance().accountID,mTaskType,type,page,pageSize)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<RemoteConsultationListBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Passes the error to the shared HTTP error handler; choosing cancel there
                        // shows the exception message, and sure does nothing.
                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext,e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                        // After a failed refresh the old rows stay in place, and only a load-more
                        // failure changes the footer.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!isRefresh) {
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(ResponseBase<RemoteConsultationListBean> response) {
                        mSwipeRefreshLayout.setRefreshing(false);

                        // A response without data stops the spinner and leaves the list as it is; a
                        // load-more footer shows its failed state.
                        if(response.getData() != null){
                           boolean isLoadEnd = false;
                            // A page shorter than pageSize marks the end: with pageSize 10, a
                            // reply of 4 rows sets isLoadEnd. A null list leaves it false, so the
                            // footer still allows more.
                            if (response.getData().getTaskList() != null && response.getData().getTaskList().size() < pageSize) {
                                isLoadEnd = true;
                            }
                            setData(isRefresh,response.getData().getTaskList(),isLoadEnd);
                        } else if (!isRefresh) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Applies one fetched page. A refresh replaces the rows or shows the "no data" view, and a
     * load-more appends; then it sets the footer's state.
     */
    private void setData(boolean isRefresh, List<RemoteConsultationListBean.TaskList> data, boolean isLoadEnd) {
        // Advances the offset by the rows received. A first refresh of 10 makes it 10, the next
        // load-more asks from 10, and 4 more rows make it 14.
        page += data == null ? 0 : data.size();


        // A null list and an empty list are handled the same way here.
        boolean isEmpty = data == null || data.size() == 0;
        int size = data == null ? 0 : data.size();

        // On refresh, an empty result clears the old rows and puts a fresh "no data" view in their
        // place.
        if (isRefresh) {
            if (isEmpty) {
                mAdapter.setNewData(null);
                View emptyView = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item,
                        null);
                TextView zanwuwhat = (TextView) emptyView.findViewById(R.id.zanwuwhat);
                zanwuwhat.setText("暂无数据");
                mAdapter.setEmptyView(emptyView);
            } else {
                mAdapter.setNewData(data);
            }
        } else {
            // An empty load-more page adds nothing; the footer state below still records the end.
            if (size > 0) {
                mAdapter.addData(data);
            }
        }

        // loadMoreEnd(true) marks the end of the list, while loadMoreComplete lets the next scroll
        // to the bottom trigger onLoadMoreRequested again.
        if (isLoadEnd) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void initRefreshLayout() {
        // Sets the spinner colour; each pull runs refresh, which reloads from offset 0.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(() -> refresh());
    }


    /**
     * Delivered on the main thread, so it can touch the adapter directly; only the exact string
     * "refreshList" reloads, and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {

        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (event.equals("refreshList")) {
            prefetchDataFromNet(true);
        }
    }

    /**
     * Registers this fragment as the load-more listener for rvList and sets the footer views
     * again.
     */
    private void initLoadMore() {
        mAdapter.setOnLoadMoreListener(this, rvList);
        mAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.quick_view_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
    }

    /**
     * Not subscribed: Event alone takes the String events, so a single post reloads the list once.
     */
    public void onMessageEvent(String message) {
        if(message.equals("refreshList")){
            prefetchDataFromNet(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits one second, then fetches the next page at the current offset with isRefresh false,
        // so the result is appended.
        new Handler().postDelayed(() -> prefetchDataFromNet(false), 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so the bus stops delivering "refreshList" events
        // to this fragment.
        EventBus.getDefault().unregister(this);
    }
}
