/*
 * Shows a pull-to-refresh, paged list of referral tasks for one status, loaded from a JSON POST
 * endpoint and turned into Task rows for a TwoWayReferralAdapter. A full load runs
 * prefetchDataFromNet, then the Rx subscriber, then setData and paraseData, with index holding the
 * page to request next. Single-task changes arrive as broadcasts: the receiver either edits
 * adapter rows in place or fetches one task on a pool thread, passing it the Handler that can
 * replace or prepend that row. The adapter, backTasks, index and the load-more flag are shared by
 * all of these paths. Registration happens in onCreateView and is undone in onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.session.activity.CreateTransferTaskForFuYouActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.MyReceiver;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.FuYouZhuanZhenListBean;
import com.gartaro.mingjiaonline_doctor.http.MedicalTransferItem;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Acts as the adapter's item-select listener, so row taps for task type 6 come back through
 * onItemSelect.
 */
public class FuYouTwoWayReferral2Fragment extends BaseFragment implements TwoWayReferralAdapter.OnItemSelectListener {

    private TwoWayReferralAdapter listAdapter;
    private SwipeRefreshLayout swipeRefreshView;
    private ListView mListView;
    /**
     * Holds the most recent batch of rows, written by paraseData or by a Handler message, and is
     * the list a newly created adapter wraps.
     */
    private ArrayList<Task> backTasks;
    /**
     * Message codes for the Handler below; any message whose code is not TIME_OUT also cancels a
     * pending TIME_OUT message.
     */
    public static final int get_task_ok = 10;
    public static final int get_task_nodata = 11;
    public static final int get_task_ok_refreshData = 20;
    public static final int get_task_nodata_refreshData = 21;
    public static final int refresh_one_task_data = 22;
    public static final int TIME_OUT = 99;

    /**
     * Fixed to 2 in initWidget and sent as the "status" filter of every list request.
     */
    private int statusid;
    private Bundle dataBundle;
    private MyBroadcastReciver myBroadcastReciver;

    private SwipeRefreshHelper mSwipeRefreshHelper;
    private RelativeLayout rl_no_data;
    /**
     * Page number sent as pageIndex. A refresh resets it to 1 and a response with another page
     * increments it, so it always points at the next page to load; clearAdapter sets it to 0.
     */
    private int index = 1;

    private TextView tv_defail_show;

    /**
     * Sent as the "type" filter; starts at 2 and is changed by notifyFragmentRreshSortByTransfer.
     */
    private int TransferDirection;
    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * fragment; the pool runnables in the receiver hand it to NetTool.
     */
    private Handler handler = new Handler() {
        // Kept between messages, so it is reset at the start of each refresh_one_task_data case
        // before the search.
        private boolean isTaskupdate;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // Every message ends any visible refresh spinner, including the no-data and timeout
            // cases.
            if (swipeRefreshView != null) {
                swipeRefreshView.setRefreshing(false);
            }
            switch (msg.what) {
                case refresh_one_task_data:
                    if (rl_no_data.getVisibility() == View.VISIBLE) {
                        rl_no_data.setVisibility(View.GONE);
                    }
                    isTaskupdate = false;
                    Task task = (Task) msg.obj;
                    if (task != null) {
                        // With no adapter or an empty list, the single task becomes a new one-row
                        // list. Load-more is turned off because a lone row is not a page boundary.
                        if (listAdapter == null || listAdapter.lists.size() <= 0) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            backTasks = new ArrayList<>();
                            backTasks.add(task);
                            listAdapter = new TwoWayReferralAdapter(backTasks,FuYouTwoWayReferral2Fragment.this,mContext);
                            listAdapter.setOnItemSelectListener(FuYouTwoWayReferral2Fragment.this);
                            mListView.setAdapter(listAdapter);
                        }else {
                            // Matches by task id. For example, if id "42" is already at position
                            // 3, that row is replaced in place; if not, the task is inserted at
                            // position 0 so the newest change shows first.
                            for (int i=0;i<listAdapter.lists.size();i++){
                                if (listAdapter.lists.get(i).getTaskid().equals(task.getTaskid())){
                                    listAdapter.lists.set(i,task);
                                    isTaskupdate = true;
                                    break;
                                }
                            }
                            if (!isTaskupdate){
                                listAdapter.lists.add(0,task);
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Takes the page from the "tasks" parcelable list in the message data. It replaces
                // the rows when index is 0, which clearAdapter sets, and appends them otherwise.
                case get_task_ok:
                    rl_no_data.setVisibility(View.GONE);
                    dataBundle = msg.getData();
                    backTasks = dataBundle.getParcelableArrayList("tasks");
                    if (listAdapter == null) {
                        listAdapter = new TwoWayReferralAdapter(backTasks,FuYouTwoWayReferral2Fragment.this,mContext);
                        listAdapter.setOnItemSelectListener(FuYouTwoWayReferral2Fragment.this);
                        mListView.setAdapter(listAdapter);
                    } else {
                        if (index == 0) {
                            listAdapter.setContactList(backTasks);
                        } else {
                            listAdapter.addListDatas(backTasks);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    // Load-more stays on only when exactly 10 tasks arrived; any other count
                    // counts as the last page.
                    if (backTasks.size() == 10) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    break;
                // Returns before touching views if the layout was never inflated.
                case get_task_nodata:
                    if (tv_defail_show == null) {
                        return;
                    }
                    tv_defail_show.setText(R.string.no_task5);
                    rl_no_data.setVisibility(View.VISIBLE);
                    break;
                // Only turns load-more off; the rows already shown are left unchanged.
                case get_task_nodata_refreshData:
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
            }

        }
    };
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so recreating the view reuses it and the EventBus, receiver
        // and first fetch are set up only once per fragment instance.
        if (view == null) {
            EventBus.getDefault().register(this);
            view = inflater.inflate(R.layout.vp_layout, container, false);
            initWidget();
            setValueORListener();
            registerObserverAndBroadcast();
        }
        return view;
    }

    private void initWidget() {
        // Both filters start at 2 before the first request in registerObserverAndBroadcast reads
        // them.
        statusid = 2;
        TransferDirection = 2;
        mContext = getActivity();
        rl_no_data = view.findViewById(R.id.rl_no_data);
        tv_defail_show = view.findViewById(R.id.tv_defail_show);
        mListView = view.findViewById(R.id.mytask_listview);
        swipeRefreshView = view.findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
    }

    private void setValueORListener() {
        // Turning load-more off during a pull refresh keeps a load-more request from running
        // alongside the refresh; setData turns it back on from the server's hasNextPage.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(() -> {
            swipeRefreshView.setRefreshing(true);
            mSwipeRefreshHelper.setLoadMoreEnable(false);
            prefetchDataFromNet(true);
        });
        // Load-more keeps the current index, so it requests the page after the last one received.
        mSwipeRefreshHelper.setOnLoadMoreListener(() -> prefetchDataFromNet(false));
    }

    private void registerObserverAndBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyReceiver.task_change_status);
        intentFilter.addAction(MyReceiver.CHANGE_EXPERT);
        intentFilter.addAction(MyReceiver.REMOVE_FROM_TASK);
        intentFilter.addAction(MyReceiver.ACTION_BACK);
        intentFilter.addAction(MyReceiver.HELP_TASK);
        intentFilter.addAction(MyReceiver.TASK_FACE);
        intentFilter.addAction("transfer");
        intentFilter.addAction("transfer_appointment_editable");
        intentFilter.addAction("transfer_appointment");

        myBroadcastReciver = new MyBroadcastReciver();
        // Not exported, so only broadcasts sent from this app reach the receiver; it is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(mContext, myBroadcastReciver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Starts the first page load with the spinner already showing.
        swipeRefreshView.setRefreshing(true);
        prefetchDataFromNet(true);
    }

    @Override
    public void onDestroy() {
        // Matches the one-time registrations in onCreateView.
        EventBus.getDefault().unregister(this);
        if (myBroadcastReciver != null) {
            mContext.unregisterReceiver(myBroadcastReciver);
        }
        super.onDestroy();
    }

    /**
     * Empties the list, then reloads page 1 with the current filters.
     */
    public void notifyFragmentRersh() {
        clearAdapter();
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        prefetchDataFromNet(true);
    }

    /**
     * Stores the new type filter before the refresh so the request for page 1 already uses it.
     */
    public void notifyFragmentRreshSortByTransfer(int TransferDirection) {
        clearAdapter();
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        this.TransferDirection = TransferDirection;
        prefetchDataFromNet(true);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Setting index to 0 makes the next get_task_ok message replace the rows instead of appending;
     * a later refresh sets index back to 1.
     */
    public void clearAdapter() {
        if (mSwipeRefreshHelper != null && mSwipeRefreshHelper.isLoadMoreEnable()) {
            mSwipeRefreshHelper.setLoadMoreEnable(false);
        }
        if (listAdapter != null) {
            setIndex(0);
            listAdapter.clearDatas();
        }
    }

    /**
     * 请求数据接口后解析list
     */
    private void paraseData(List<MedicalTransferItem> mactionList) {
        // Builds a new list on every call, so backTasks only ever holds the page just parsed,
        // never the whole list.
        ArrayList<Task> backTaskList = new ArrayList<>();
        for (MedicalTransferItem item : mactionList) {
            Task task = new Task();
            task.setPatient_info(item.getPatientInfo());
            task.setPatientCaseid(item.getMedicalNo());
            task.setCreatDepartmentName(item.getReDepartmentName());
            task.setCreatDoctorname(item.getReDoctorName());
            task.setHospitalname(item.getReHospitalName());
            task.setOrderid(item.getOrderId());
            // The server times are in seconds, so they are scaled by 1000L to milliseconds; using
            // a long avoids int overflow, since 1,700,000,000 × 1000 does not fit in an int.
            task.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(item.getAddTime()*1000L));
            task.setSstatus(item.getSeStatus());
            task.setRstatus(item.getReStatus());
            task.setTr_status_name(item.getStatusStr());
            task.setAstatus(item.getApStatus());
            // Every task from this endpoint gets type 36, so the type-6 branch in onItemSelect
            // never matches these rows.
            task.setTasktype(36);
            task.setCreatDoctorId(item.getReDoctorId());
            task.setTrans_url(item.getTransUrl());
            task.setTaskid(String.valueOf(item.getTransferId()));
            // The status string must be numeric, because Integer.parseInt throws
            // NumberFormatException on any other value and that stops the parse in onNext.
            task.setStatus(Integer.parseInt(item.getStatus()));
            task.setTr_status_name(item.getStatusStr());
            // An appointment time of 0 means none, so it is stored as an empty string instead of a
            // formatted epoch date.
            task.setAppointment(item.getAppointment() == 0 ? "" : StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(item.getAppointment() * 1000L));
            task.setAppointmentDate(item.getAppointmentDate());

            backTaskList.add(task);
        }
        backTasks = backTaskList;
    }

    /**
     * 请求网络数据
     */
    private void prefetchDataFromNet(boolean isRefresh) {
        // A refresh always asks for page 1, whatever index held before.
        if (isRefresh) {
            index = 1;
        }
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("pageIndex",index);
        // Asks for 20 rows per page; the last-page decision in setData uses the server's
        // hasNextPage, not this count.
        hashMap.put("pageSize",20);
        hashMap.put("status",statusid);
        hashMap.put("type",TransferDirection);
        JSONObject jsonObject = new JSONObject(hashMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The body is sent as a JSON object built from the map; the composed schedulers decide
        // which thread runs the callbacks below.
        RetrofitManagerForFuYou.getInstance().getService().getDoctorTaskListForFuYouZhuanZhen(requestBody)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<FuYouZhuanZhenListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows the error and stops the spinner, so the list
                        // and the load-more flag stay as they were.
                        CommonUtils.showToast(mContext,e.getMessage());
                        swipeRefreshView.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseBase<FuYouZhuanZhenListBean> responseBase) {
                        swipeRefreshView.setRefreshing(false);
                        // Only code 0 with a non-null payload counts as success; anything else
                        // shows the server message and changes no data.
                        if (responseBase.getCode()==0&&responseBase.getData()!=null){
                            List<MedicalTransferItem> mactionList = responseBase.getData().getList();

                            // setData runs before index is incremented, so inside it index still
                            // equals the page just received. For example, a refresh sets index to
                            // 1 and setData replaces the rows; hasNextPage then moves index to 2,
                            // and the next load-more appends page 2.
                            setData(isRefresh,mactionList,!responseBase.getData().getHasNextPage());


                            if (responseBase.getData().getHasNextPage()){
                                index++;
                            }
                        }else {
                            CommonUtils.showToast(mContext,responseBase.getMsg());
                        }
                    }
                });
    }
    /**
     * 设置数据
     */
    private void setData(boolean isRefresh,List<MedicalTransferItem> mactionList,boolean isLastPage){
        // A null list is treated the same as an empty one.
        boolean empty = mactionList == null || mactionList.size() == 0;
        int count = mactionList == null ? 0 : mactionList.size();
        if (isRefresh) {
            // An empty refresh shows the no-data panel but leaves the adapter's old rows in place.
            if (empty) {
                tv_defail_show.setText(R.string.no_task5);
                rl_no_data.setVisibility(View.VISIBLE);
            }else {
                paraseData(mactionList);
                rl_no_data.setVisibility(View.GONE);
                if (listAdapter == null){
                    listAdapter = new TwoWayReferralAdapter(backTasks,FuYouTwoWayReferral2Fragment.this,mContext);
                    listAdapter.setOnItemSelectListener(FuYouTwoWayReferral2Fragment.this);
                    mListView.setAdapter(listAdapter);
                } else {
                    // Page 1 replaces the adapter contents and later pages append to them,
                    // following the index rule described at the onNext call.
                    if (index == 1) {
                        listAdapter.setContactList(backTasks);
                    } else {
                        listAdapter.addListDatas(backTasks);
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // An empty load-more page changes nothing; only the load-more flag below is updated.
            if (count > 0) {
                paraseData(mactionList);
                if (listAdapter == null){
                    listAdapter = new TwoWayReferralAdapter(backTasks,FuYouTwoWayReferral2Fragment.this,mContext);
                    listAdapter.setOnItemSelectListener(FuYouTwoWayReferral2Fragment.this);
                    mListView.setAdapter(listAdapter);
                } else {
                    if (index == 1) {
                        listAdapter.setContactList(backTasks);
                    } else {
                        listAdapter.addListDatas(backTasks);
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
        // Both branches mark the pending load-more as finished; they differ only in whether
        // another load-more may start.
        if (isLastPage){
            mSwipeRefreshHelper.setLoadMoreEnable(false);
            mSwipeRefreshHelper.loadMoreComplete(true);
        }else {
            mSwipeRefreshHelper.setLoadMoreEnable(true);
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }


    @Override
    public void onItemSelect(int position, int status, int tasktype) {
        // Only rows of task type 6 open the editor, passing the row's task id and request code
        // 999, which onActivityResult listens for.
        if (tasktype == 6) {
            Task task = listAdapter.getLists().get(position);
            CreateTransferTaskForFuYouActivity.goIntentForResult(requireActivity(), 3, true, task.getTaskid(), 999);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 4 or 999 refreshes all lists through the host. This
        // requires the host activity to be a TaskListActivity, or the cast throws.
        if (resultCode == Activity.RESULT_OK && (requestCode == 4 || requestCode == 999)) {
            ((TaskListActivity) getActivity()).notifyfragmentsRershForFuYou();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String msg) {
        // Any other EventBus string is ignored; this refresh keeps the current rows until the new
        // page arrives.
        if (TextUtils.equals(msg, "REFRESH_LIST")) {
            prefetchDataFromNet(true);
        }
    }

    /**
     * Handles the nine actions registered in registerObserverAndBroadcast; the filter ensures the
     * action is one of them, so the equals calls have a non-null receiver.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        /**
         * Shared by all actions, so it holds the id from the latest broadcast; each pool runnable
         * works on its own copy.
         */
        private String taskId;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // These actions fetch the task again on a pool thread instead of editing the row,
                // so the updated row arrives as a Handler message.
                if (action.equals(MyReceiver.task_change_status)) {
                    taskId = intent.getStringExtra("taskid");
                    final String fetchId = taskId;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(fetchId, MyApplication.getInstance().accountID, handler);
                        }
                    });
                }
                if (action.equals(MyReceiver.CHANGE_EXPERT)) {
                    taskId = intent.getStringExtra("taskid");
                    final String fetchId = taskId;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(fetchId, MyApplication.getInstance().accountID, handler);
                        }
                    });
                }

                // Removes the first row whose id matches. If that row has a team id, its team chat
                // history is cleared as well; with no match, groupTid stays empty and the chat is
                // left alone.
                if (action.equals(MyReceiver.REMOVE_FROM_TASK)) {
                    taskId = intent.getStringExtra("taskid");
                    String groupTid = "";
                    if (listAdapter!= null && listAdapter.lists.size() > 0) {
                        Iterator<Task> iterator = listAdapter.lists.iterator();
                        while (iterator.hasNext()) {
                            Task task = iterator.next();
                            if (task.getTaskid().equals(taskId)) {
                                groupTid = task.getTid();
                                iterator.remove();
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(groupTid)) {
                        NIMClient.getService(MsgService.class).clearChattingHistory(groupTid, SessionTypeEnum.Team);
                    }
                }
                // Removes the matching row without touching any chat history.
                if (action.equals(MyReceiver.ACTION_BACK)) {
                    taskId = intent.getStringExtra("taskid");

                    if (listAdapter!= null && listAdapter.lists.size() > 0) {
                        Iterator<Task> iterator = listAdapter.lists.iterator();
                        while (iterator.hasNext()) {
                            Task task = iterator.next();
                            if (task.getTaskid().equals(taskId)) {
                                iterator.remove();
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                // Marks the matching row paid (ispay 1) in place, then redraws the list.
                if (action.equals(MyReceiver.HELP_TASK)) {
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter!= null && listAdapter.lists.size() > 0) {
                        for (int i = 0; i < listAdapter.lists.size(); i++) {
                            if (listAdapter.lists.get(i).getTaskid().equals(taskId)) {
                                listAdapter.lists.get(i).setIspay(1);
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                // Marks the matching row's appointment paid in place.
                if (action.equals(MyReceiver.TASK_FACE)) {
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter!= null && listAdapter.lists.size() > 0) {
                        for (int j = 0; j < listAdapter.lists.size(); j++) {
                            if (listAdapter.lists.get(j).getTaskid().equals(taskId)) {
                                listAdapter.lists.get(j).setAppointmentIspay(1);
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }

                if (action.equals("transfer")) {
                    // These transfer actions read the extra "taskId", while the other actions read
                    // "taskid", so a sender must use the key its action expects.
                    taskId = intent.getStringExtra("taskId");
                    final String fetchId = taskId;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(fetchId,
                                    MyApplication.getInstance().accountID, handler);
                        }
                    });
                }

                // Both appointment actions are handled alike: the task is fetched again and the
                // Handler updates or prepends it.
                if (action.equals("transfer_appointment_editable")||action.equals("transfer_appointment")) {
                    taskId = intent.getStringExtra("taskId");
                    final String fetchId = taskId;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(fetchId,
                                    MyApplication.getInstance().accountID, handler);
                        }
                    });
                }
            }
        }
    }
}
