/*
 * Shows a paged list of ChatRoomBean items requested with status 2. It supports pull-to-refresh
 * and load-more in steps of 10. Item buttons open editing or review screens, enter a session,
 * confirm a push, or fetch a review record that is shown in a bottom dialog. loadNetDatas runs
 * NetTool.getDoctorChatRoomList on a thread pool and hands it the fragment's handler, which
 * receives the result as a Message. The handler then replaces or appends adapter rows according to
 * index. index is the shared paging offset: it is reset to 0 on refresh, raised by 10 on load-more
 * and lowered by 10 again when a load-more fails.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ChatRoomBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.DianPingAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.DianPingBean;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.MyTaskListAdapter2;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发布远程会诊
 */

public class RemoteteachList2Fragment extends BaseFragment {
    /**
     * Message.what codes: the handler switches on get_task_ok, get_task_nodata, get_task_error,
     * get_task_nodata_refreshData and TIME_OUT.
     */
    public static final int get_task_ok = 10;
    public static final int get_task_nodata = 11;
    public static final int get_task_error = 12;
    /**
     * Any other message cancels a queued TIME_OUT. A TIME_OUT that arrives itself only stops the
     * refresh spinner.
     */
    public static final int TIME_OUT = 99;//刷新超时
    public static final int get_task_nodata_refreshData = 21;

    public static final int get_task_ok_refreshData = 20;

    public static final int refresh_one_task_data = 22;
    private View view;
    private RecyclerView mRecyclerView;
    private MyTaskListAdapter2 mQuickAdapter;
    /**
     * Holds only the most recently received page, not the whole list, and is null until the first
     * get_task_ok.
     */
    private ArrayList<ChatRoomBean> backTasks;
    /**
     * Offset sent with each request. 0 asks for the first page and makes the handler replace the
     * list instead of appending to it.
     */
    private int index = 0;
    private SwipeRefreshLayout swipeRefreshView;//下拉


    private Bundle dataBundle;
    /**
     * Fixed to 2 in initWidget and sent as the status filter of every list request.
     */
    private int statusid;
    /**
     * Item whose child view was tapped most recently, taken from the adapter position.
     */
    private ChatRoomBean onItemChildClickmTask;

    /**
     * Set as the adapter's empty view only when the handler receives get_task_nodata.
     */
    private View notDataView;

    private ConfirmCancelAlertDialog mConfirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so setup, listener wiring and the first load run once even
        // if the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.vp_layout_remote, container, false);
            initWidget();
            setValueORListener();
            registerObserverAndBroadcast();
            // Assigned after the first load has been started, which is harmless because that load
            // goes through NetTool. requestDianPingJiLv needs mService, and it only runs after a
            // click.
            mService = RetrofitManager.getInstance().getService();
        }
        return view;
    }

    private void initWidget() {
        // Status filter used for every list request from this fragment.
        statusid = 2;
        mContext = getActivity();
        mRecyclerView = view.findViewById(R.id.mytask_RecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);

        swipeRefreshView = view.findViewById(R.id.swipeLayout);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);

        // Inflated against the RecyclerView's parent with attach false, so it gets matching layout
        // params without being added yet.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) mRecyclerView.getParent(), false);

    }

    private void setValueORListener() {

        // backTasks is still null here. The first rows arrive later through the handler's
        // setNewData.
        mQuickAdapter = new MyTaskListAdapter2(backTasks);
        mRecyclerView.setAdapter(mQuickAdapter);

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshView.setRefreshing(true);

                // Load-more is switched off during a refresh, so reaching the list end cannot
                // raise index above 0 before the first page returns.
                mQuickAdapter.setEnableLoadMore(false);
                index = 0;
                loadNetDatas();
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Moves the offset by one page, for example 0 to 10 to 20. The handler takes the
                // 10 back if the request fails.
                index += 10;
                loadNetDatas();
            }
        }, mRecyclerView);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's status decides the action: 1 offers a push confirmation, 2 and 3
                // re-enter the session, and 4 relates to reviews.
                onItemChildClickmTask = (ChatRoomBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_edit:
                        // On the edit button, status 4 opens DianPingActivity for the chat room.
                        // Every other status goes to editRemoteTeaching.
                        if (onItemChildClickmTask.getStatus() == 4) {
                            //点评就去会话页去点评
                            DianPingActivity.start(mContext, onItemChildClickmTask.getChatroomid());
                        } else //修改或详情
                            editRemoteTeaching(onItemChildClickmTask);
                        break;

                    case R.id.tv_task_status:
                        switch (onItemChildClickmTask.getStatus()) {
                            case 1:
                                //推送
                                showSendTaskdialog(onItemChildClickmTask.getName());///留到dialog上点击处理
                                break;
                            case 2://重新连接、患者确认中
                            case 3://重新连接、会诊中
                                enterRemoteTeaching(onItemChildClickmTask);
                                break;
                            case 4://点评记录了
                                requestDianPingJiLv(onItemChildClickmTask);

                                break;
                        }
                        break;

                }
            }
        });


    }

    //点评记录
    private void requestDianPingJiLv(final ChatRoomBean item) {
        // The loading indicator is dismissed again in onNext, onError and onCompleted.
        showWeiXinLoading();
        // The request runs on the io scheduler and its callbacks arrive on the main thread.
        mService.getChatCommentList(MyApplication.getInstance().accountID, item.getChatroomid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBase<DianPingBean>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        DissWeiXinLoading();
                        e.printStackTrace();
                        // On failure, the cancel callback toasts the exception message. The sure
                        // callback does nothing.
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                            }

                            @Override
                            public void sure() {}
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<DianPingBean> response) {
                        DissWeiXinLoading();
                        // Code 0 means success and opens the review dialog. Any other code toasts
                        // the server's message.
                        if (response.getCode() == 0) {
                            showDianPingJiLuDialog(response.getData());
                        } else {
                            ToastUtils.showText(mContext, response.getMessage());
                        }
                    }
                });
    }

    //显示点评dialog
    private void showDianPingJiLuDialog(DianPingBean data) {
        // Bottom-aligned dialog stretched to full screen width with a transparent background.
        final Dialog dialog = new Dialog(mContext);
        Window window = dialog.getWindow();
        //显示在底部
        window.setGravity(Gravity.BOTTOM);
        //设置窗体充满屏幕
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Width MATCH_PARENT, zero decor padding and a minimum width equal to the screen width
        // together let the dialog span the screen edge to edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.horizontalMargin = 0f;
        window.setAttributes(params);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int with = metrics.widthPixels;
        window.getDecorView().setMinimumWidth(with);
        //去除默认背景色
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        View findViewById = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_dianping, null, false);

        // Minimum height is the activity content height minus 48dp. For example, 2000px of content
        // at density 3 gives 2000 - 144 = 1856px.
        findViewById.setMinimumHeight(getActivity().findViewById(android.R.id.content).getHeight() - (int) (48 * getActivity().getResources().getDisplayMetrics().density));
        initDialogData(findViewById, data);

        View ivClose = findViewById.findViewById(R.id.iv_del);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(findViewById);
        dialog.show();
    }

    private void initDialogData(View parent, DianPingBean data) {
        RecyclerView rv = parent.findViewById(R.id.rv);
        initDianPingRv(rv, data);

        //点评记录指数
        View llTitleJilv = parent.findViewById(R.id.ll_title_jilv);//圆份平星
        // The rating header is hidden when there are no reviews (comments == 0).
        if (data.comments == 0) {
            llTitleJilv.setVisibility(View.GONE);
        } else {
            llTitleJilv.setVisibility(View.VISIBLE);
        }
        //平星
        initCk(parent, data);

        //多少人点评
        TextView tvNum = parent.findViewById(R.id.tv_num);
        // The count is concatenated into a String because setText(int) would treat the number as a
        // resource id.
        tvNum.setText("" + data.comments);

        //平均星级
        TextView tvPinXing = parent.findViewById(R.id.tv_ping_xing);
        tvPinXing.setText(data.compositeScore);
    }

    //评星
    private void initCk(View parent, DianPingBean data) {
        CheckBox ck0 = parent.findViewById(R.id.ck0);
        CheckBox ck1 = parent.findViewById(R.id.ck1);
        CheckBox ck2 = parent.findViewById(R.id.ck2);
        CheckBox ck3 = parent.findViewById(R.id.ck3);
        CheckBox ck4 = parent.findViewById(R.id.ck4);

        List<CheckBox> cks = new ArrayList<>();
        cks.add(ck0);
        cks.add(ck1);
        cks.add(ck2);
        cks.add(ck3);
        cks.add(ck4);

        // Checks the first starsScore boxes and clears the rest. For example, a score of 3 checks
        // ck0 to ck2 and clears ck3 and ck4. A score of 5 or more checks all five boxes, and 0 or
        // less checks none.
        for (int i = 0; i < cks.size(); i++) {
            CheckBox box = cks.get(i);
            if (i < data.starsScore) {
                box.setChecked(true);
            } else {
                box.setChecked(false);
            }
        }
    }

    //点评指数
    private void initDianPingRv(RecyclerView rv, DianPingBean data) {
        // Vertical list of the individual review entries.
        LinearLayoutManager llm = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        rv.setLayoutManager(llm);
        DianPingAdapter adapter = new DianPingAdapter();
        adapter.setData(data.chatCommentList);
        rv.setAdapter(adapter);
    }


    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the fragment. NetTool reports results through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any real result cancels a pending TIME_OUT message.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }

            // Every message, including errors and timeouts, ends the pull-to-refresh spinner.
            if (swipeRefreshView != null) {
                swipeRefreshView.setRefreshing(false);
            }

            switch (msg.what) {
                case get_task_ok:
                    dataBundle = msg.getData();
                    backTasks = dataBundle.getParcelableArrayList("tasks");
                    // With index 0 (first load or refresh) the page replaces the rows. Otherwise
                    // it is appended.
                    if (index == 0) {
                        mQuickAdapter.setNewData(backTasks);
                    } else {
                        mQuickAdapter.addData(backTasks);
                    }

                    // A full page of 10 means more may follow, so load-more stays active. A
                    // shorter page, for example 7 rows, ends load-more and shows its end footer.
                    if (backTasks.size() == 10) {
                        mQuickAdapter.loadMoreComplete();
                    } else {
                        mQuickAdapter.loadMoreEnd(false);
                    }
                    break;
                // Only the empty view is set here. The existing rows are left untouched.
                case get_task_nodata:
                    mQuickAdapter.setEmptyView(notDataView);
                    break;
                case get_task_error://数据错误
                    Toast.makeText(MyApplication.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // A failed load-more restores the previous offset, for example 20 back to 10,
                    // so the next attempt requests offset 20 again. A failed refresh at 0 only
                    // shows the toast.
                    if (index != 0) {
                        index -= 10;
                        mQuickAdapter.loadMoreFail();
                    }
                    break;
                // Ends load-more when a later page comes back empty.
                case get_task_nodata_refreshData:
                    mQuickAdapter.loadMoreComplete();
                    mQuickAdapter.loadMoreEnd(false);
                    break;
            }
        }
    };

    private APIService mService;

    /**
     * Starts the first load with the spinner showing. This is called once, from onCreateView.
     */
    private void registerObserverAndBroadcast() {
        swipeRefreshView.setRefreshing(true);
        loadNetDatas();
    }

    /**
     * Public refresh entry point: it resets the offset and reloads, so the handler's setNewData
     * replaces the old rows.
     */
    public void notifyFragmentRersh() {
        //必许需重置下index刷新
        clearAdapter();
        // Null-checked because this can be called before onCreateView has created the layout.
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        loadNetDatas();//+加载数据
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Resets the paging offset only. The rows already shown stay until the next page replaces
     * them.
     */
    public void clearAdapter() {
        if (mQuickAdapter != null) {
            setIndex(0);
        }
    }

    private void showSendTaskdialog(final String charName) {
        // The dialog is built once and reused. The button and info texts are set again after every
        // show.
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                @Override
                public void clickCallBack() { }
            };
        }
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        mConfirmDialog.setInfoText(String.format(getString(R.string.sure_push_metting), charName));
    }

    //加载数据
    public void loadNetDatas() {
        // index and statusid are read when the task runs on the pool thread, not when it is
        // queued. An index change made in between is what gets sent.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The handler is passed along, so the result comes back as one of the Message
                // codes above.
                NetTool.getInstance().getDoctorChatRoomList(getActivity(), MyApplication.getInstance().accountID, statusid, index, handler);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 131 is handled. It asks the host activity to refresh
        // all of its fragments.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 131:
                    // Assumes the host is TaskListActivity. Any other host would throw
                    // ClassCastException here.
                    TaskListActivity activity0 = (TaskListActivity) getActivity();
                    activity0.notifyfragmentsRersh();
                    break;
                default:
            }
        }
    }


}
