/*
 * Shows a paged, pull-to-refresh list of tasks for one task category. Pages of ten are fetched on
 * a worker pool and applied on the main thread through a Handler. loadNetDatas picks a NetTool
 * call by tasktype and passes the shared index, statusid and TransferDirection fields along with
 * the handler. handleMessage turns each reply code into a replace, an append or a single-row patch
 * of the adapter's list. A receiver registered when the view is first built reacts to task changes
 * elsewhere in the app, either by refetching one task or by editing the adapter's list in place;
 * index is reset to 0 by refresh and clearAdapter and advanced by 10 on load-more.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.MyReceiver;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.MyTaskListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomList2Fragment extends BaseFragment implements MyTaskListAdapter.OnItemSelectListener {

    /**
     * Values of Message.what posted back to handler. Only get_task_ok, get_task_nodata,
     * get_task_nodata_refreshData and refresh_one_task_data have cases in handleMessage. Any code
     * other than TIME_OUT also cancels a queued TIME_OUT.
     */
    public static final int TIME_OUT = 99;
    public static final int get_task_ok = 10;
    public static final int get_task_nodata = 11;
    public static final int get_task_ok_refreshData = 20;
    public static final int get_task_nodata_refreshData=21;
    public static final int refresh_one_task_data = 22;

    /**
     * Holds the latest page received, or the one-element list built when a single task arrives
     * before any list exists; it is handed to the adapter.
     */
    private ArrayList<Task> backTasks;
    private ListView mListView;
    private MyTaskListAdapter listAdapter;
    private SwipeRefreshLayout swipeRefreshView;
    private RelativeLayout rl_no_data;
    private TextView tv_defail_show;
    private View view;

    /**
     * Offset of the next page request, in steps of 10. When a get_task_ok reply arrives,
     * handleMessage replaces the adapter's rows if index is 0 and appends them otherwise.
     */
    private int index = 0;
    private Bundle dataBundle;
    /**
     * initWidget assigns statusid (2) and tasktype (from the activity intent) when the view is
     * first built, so values set through the setters before that point are replaced.
     */
    private int statusid;
    private int tasktype;
    private MyBroadcastReciver myBroadcastReciver;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Used only for tasktype 5 requests. It starts at 2 and is changed by
     * notifyFragmentRreshSortByTransfer.
     */
    private int TransferDirection;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated fragment view reuses it, and widgets,
        // listeners and the receiver are set up only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.vp_layout,container, false);
            //初始化控件
            initWidget();
            //设置值或者设置监听器
            setValueORListener();

            //注册广播并加载数据
            registerObserverAndBroadcast();
        }
        return view;
    }

    // 初始化控件
    private void initWidget() {
        statusid=2;
        TransferDirection=2;
        // Reads the category from the hosting activity's intent extra "position", defaulting to 0,
        // so the fragment must already be attached here.
        tasktype = getActivity().getIntent().getIntExtra("position", 0);
        mContext = getActivity();

        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        tv_defail_show= (TextView) view.findViewById(R.id.tv_defail_show);

        mListView = (ListView) view.findViewById(R.id.mytask_listview);

        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        // Load-more starts enabled; handleMessage later switches it on or off depending on how
        // many rows each page returns.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
    }

    //设置值或者设置监听器
    private void setValueORListener() {
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // The spinner is shown and load-more is switched off while page 0 reloads. With
                // index back at 0, the reply replaces the list, and load-more is re-enabled only
                // if that page is full.
                swipeRefreshView.setRefreshing(true);
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                index = 0;
                loadNetDatas();
            }
        });

        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advances by the page size of 10, matching the size check in handleMessage; for
                // example, after two load-mores from the first page the request asks from offset
                // 20.
                index += 10;
                loadNetDatas();
            }
        });
    }

    //注册广播并加载数据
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
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app's own package.
        // Registration is followed directly by the first page load.
        ContextCompat.registerReceiver(mContext, myBroadcastReciver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        swipeRefreshView.setRefreshing(true);
        loadNetDatas();
    }

    @Override
    public void onDestroy() {
        if (myBroadcastReciver != null) {
            // Pairs with the single registration made under the view == null guard in
            // onCreateView.
            mContext.unregisterReceiver(myBroadcastReciver);
        }
        super.onDestroy();
    }

    //响应刷新
    public void notifyFragmentRersh() {
        // Clearing first resets index to 0 (when an adapter exists), so the reload replaces the
        // rows instead of appending them.
        clearAdapter();
        if (listAdapter != null) {
            listAdapter.dissmessMydialog();
        }
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        loadNetDatas();
    }
    //转诊排序响应刷新
    public void notifyFragmentRreshSortByTransfer(int TransferDirection) {
        clearAdapter();
        if (listAdapter != null) {
            listAdapter.dissmessMydialog();
        }
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        // The new direction is stored before queuing the load, and the worker reads the field when
        // it runs.
        this.TransferDirection=TransferDirection;
        loadNetDatas();
    }

    public void setStatusid(int statusid) {
        this.statusid = statusid;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    //清空adapter
    public void clearAdapter() {
        // Load-more is turned off while the list is empty. index is reset only when an adapter
        // exists, since before the first page it has not been advanced by load-more yet.
        if (mSwipeRefreshHelper != null && mSwipeRefreshHelper.isLoadMoreEnable()) {
            mSwipeRefreshHelper.setLoadMoreEnable(false);
        }
        if (listAdapter != null) {
            setIndex(0);
            listAdapter.clearDatas();
        }
    }

    /**
     * Only listener_type 6 is handled: it opens CreateTransferTaskActivity for the tapped task,
     * with origin 3 for the transfer list (tasktype 5) and 2 otherwise. Request code 999 is
     * matched again in onActivityResult.
     */
    @Override
    public void onItemSelect(int position, int taskState, int listener_type) {
        if (listener_type == 6) {
            Task task = listAdapter.getLists().get(position);
            Intent intent=new Intent();
            intent.setClass(mContext,CreateTransferTaskActivity.class);
            if (tasktype==5){
                intent.putExtra("origin",3);
            }else {
                intent.putExtra("origin",2);
            }
            intent.putExtra("taskid",task.getTaskid());
            startActivityForResult(intent, 999);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * NetTool calls made on pool threads are given this handler so their results are applied on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Set per refresh_one_task_data message to record whether the incoming task replaced an
        // existing row.
        private boolean isTaskupdate;

        @Override
        public void handleMessage(Message msg) {
            // Any reply other than TIME_OUT cancels the pending timeout message, so a late
            // timeout cannot fire after data has arrived.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            //去除进度条
            if (swipeRefreshView != null) {
                // The spinner is stopped for every message, including TIME_OUT and the no-data
                // replies.
                swipeRefreshView.setRefreshing(false);
            }
            switch (msg.what) {
                case get_task_ok:
                    rl_no_data.setVisibility(View.GONE);
                    dataBundle = msg.getData();
                    // A get_task_ok reply carries its page as a parcelable list under the key
                    // "tasks".
                    backTasks = dataBundle.getParcelableArrayList("tasks");
                    // The first successful page creates the adapter and wires the item listener.
                    // Later pages go through the index check below.
                    if (listAdapter == null) {
                        listAdapter = new MyTaskListAdapter(backTasks,CustomList2Fragment.this,mContext);
                        listAdapter.setOnItemSelectListener(CustomList2Fragment.this);
                        mListView.setAdapter(listAdapter);
                    } else {
                        if (index == 0) {
                            listAdapter.setContactList(backTasks);
                        } else {
                            listAdapter.addListDatas(backTasks);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    //设置是否可以加载更多
                    if (backTasks.size() == 10) {
                        // A full page of 10 means the server may have more. For example, index 0
                        // returning 10 rows enables a load-more at index 10, while a page of 7
                        // rows ends paging. loadMoreComplete is called in both branches.
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    break;
                case get_task_nodata:
                    // The text view is null only if initWidget has not run, in which case nothing
                    // is shown.
                    if (tv_defail_show == null) {
                        return;
                    }
                    // The empty-state text depends on the category; tasktype 28 reuses the
                    // no_task1 message, and any type not listed keeps whatever text was there
                    // before.
                    if (tasktype == 0) {
                        tv_defail_show.setText(R.string.no_task0);
                    } else if (tasktype == 1) {
                        tv_defail_show.setText(R.string.no_task1);
                    } else if (tasktype == 2) {
                        tv_defail_show.setText(R.string.no_task2);
                    } else if (tasktype == 3) {
                        tv_defail_show.setText(R.string.no_task3);
                    } else if (tasktype == 4) {
                        tv_defail_show.setText(R.string.no_task4);
                    } else if (tasktype == 5) {
                        tv_defail_show.setText(R.string.no_task5);
                    } else if (tasktype == 6) {
                        tv_defail_show.setText(R.string.no_task6);
                    } else if (tasktype == 7) {
                        tv_defail_show.setText(R.string.no_task7);
                    } else if (tasktype == 8) {
                        tv_defail_show.setText(R.string.no_task8);
                    } else if (tasktype == 9) {
                        tv_defail_show.setText(R.string.no_task9);
                    }else if (tasktype == 12) {
                        tv_defail_show.setText("暂无数据");
                    }else if (tasktype == 14) {
                        tv_defail_show.setText(R.string.no_task14);
                    }else if (tasktype == 28) {
                        tv_defail_show.setText(R.string.no_task1);
                    }
                    rl_no_data.setVisibility(View.VISIBLE);
                    break;
                // Sent when a load-more page comes back empty: paging stops but the rows already
                // shown are kept.
                case get_task_nodata_refreshData:
                    //设置是否可以加载更多
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case refresh_one_task_data:
                    // Handles a single task fetched after a broadcast. The task is patched into
                    // the list, or the list is created around it, and the empty-state panel is
                    // hidden first because the list will no longer be empty.
                    if (rl_no_data.getVisibility() == View.VISIBLE) {
                        rl_no_data.setVisibility(View.GONE);
                    }
                    isTaskupdate = false;//标记列表中是否已存在该任务
                    Task task = (Task) msg.obj;
                    if (task!=null) {
                        // tasktype 0 accepts tasks of any type, while other lists take only tasks
                        // of their own type. return leaves handleMessage without touching the
                        // list.
                        if (tasktype!=0&&task.getTasktype()!=tasktype){
                            return;
                        }
                        //如果已经获取有数据
                        if (listAdapter != null && listAdapter.lists.size() > 0) {
                            // Rows are matched by taskid. A match is replaced in place, and an
                            // unseen task is inserted at the top, so a task created elsewhere
                            // appears first.
                            for (int i=0;i < listAdapter.lists.size();i++) {
                                Task listTask = listAdapter.lists.get(i);
                                if (listTask.getTaskid().equals(task.getTaskid())) {
                                    listAdapter.lists.set(i,task);
                                    isTaskupdate = true;
                                    break;
                                }
                            }
                            if (isTaskupdate==false) {
                                listAdapter.lists.add(0, task);
                            }
                            listAdapter.notifyDataSetChanged();
                        } else {//如果没有数据的话
                            // With no rows yet, a one-element adapter is built and load-more is
                            // turned off, because index does not describe this list.
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            backTasks = new ArrayList<>();
                            backTasks.add(task);
                            listAdapter = new MyTaskListAdapter(backTasks,CustomList2Fragment.this,mContext);
                            listAdapter.setOnItemSelectListener(CustomList2Fragment.this);
                            mListView.setAdapter(listAdapter);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 加载网络数据
     */
    public void loadNetDatas() {
        // The runnable reads tasktype, statusid, index and TransferDirection when it executes on
        // the pool thread, not when it is queued.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // tasktype 5 fetches the transfer list with TransferDirection; types 1, 8, 9, 12
                // and 14 have dedicated NetTool calls, and any other type uses getTasksByDoctorId.
                // Every call receives the same index and handler.
                if (tasktype==5) {
                    NetTool.getInstance().getTransferTasklists(TransferDirection,statusid, index, handler);
                }  else if (tasktype==1){
                    NetTool.getInstance().getTasksByDoctorId2(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                }else if (tasktype==8){
                    NetTool.getInstance().getTasksByDoctorId3(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                }else if (tasktype==9){
                    NetTool.getInstance().getTasksByDoctorId4(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                }else if (tasktype==12){
                    NetTool.getInstance().getTasksByDoctorId_nanjing(MyApplication.getInstance().accountID, tasktype,statusid, index, handler);
                }else if (tasktype==14){
                    NetTool.getInstance().getTasksByRemoteClinic(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                }else if ( tasktype==14) {
                    NetTool.getInstance().getTasksByDoctorId2(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                } else {
                    NetTool.getInstance().getTasksByDoctorId(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                }
            }
        });
    }
    //广播接收者，并重写onReceiver方法
    private class MyBroadcastReciver extends BroadcastReceiver {
        /**
         * Holds the id from the most recent broadcast; each branch copies it into a final local
         * before handing it to a runnable.
         */
        private String taskId;

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null) {
                String action = intent.getAction(); //得到action
                //当前任务状态发生改变时
                if (action.equals(MyReceiver.task_change_status)) {
                    // A status change dismisses the adapter's dialog before refetching that one
                    // task. The server reply is posted to handler.
                    if (listAdapter != null) {
                        listAdapter.dissmessMydialog();
                    }
                    taskId = intent.getStringExtra("taskid");
                    final String changedTaskId = taskId;
                    //重新向服务器请求该任务的信息
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                        }
                    });
                }
                //专家已变更
                if (action.equals(MyReceiver.CHANGE_EXPERT)) {
                    taskId = intent.getStringExtra("taskid");
                    final String changedTaskId = taskId;
                    //重新向服务器请求该任务的信息
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                        }
                    });
                }
                //从列表中移除任务
                if (action.equals(MyReceiver.REMOVE_FROM_TASK)) {
                    // Removes the first row with the matching taskid, using the iterator so the
                    // list can be changed during the loop. The row's team id is kept so the team
                    // chat history can be cleared afterwards.
                    String tid = "";
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        for (Iterator<Task> iter = listAdapter.lists.iterator(); iter.hasNext(); ) {
                            Task listtask = iter.next();
                            if (listtask.getTaskid().equals(taskId)) {
                                tid = listtask.getTid();
                                iter.remove();
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(tid)) {
                        //清除聊天记录
                        NIMClient.getService(MsgService.class).clearChattingHistory(tid, SessionTypeEnum.Team);
                    }
                }
                //从列表中移除任务
                if (action.equals(MyReceiver.ACTION_BACK)) {
                    // Removes the matching row the same way as REMOVE_FROM_TASK, but leaves the
                    // chat history alone.
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        for (Iterator<Task> iter = listAdapter.lists.iterator(); iter.hasNext(); ) {
                            Task listtask = iter.next();
                            if (listtask.getTaskid().equals(taskId)) {
                                iter.remove();
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                //标记任务已支付
                if (action.equals(MyReceiver.HELP_TASK)) {
                    // Marks the first row with the matching taskid as paid (ispay = 1) and
                    // redraws; the task is not refetched.
                    if (listAdapter != null) {
                        listAdapter.dissmessMydialog();
                    }
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        for (int i = 0; i < listAdapter.lists.size(); i++) {
                            Task listtask = listAdapter.lists.get(i);
                            if (listtask.getTaskid().equals(taskId)) {
                                listAdapter.lists.get(i).setIspay(1);
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                //标记预约已支付
                if (action.equals(MyReceiver.TASK_FACE)) {
                    if (listAdapter != null) {
                        listAdapter.dissmessMydialog();
                    }
                    // Same lookup as HELP_TASK, but this sets the appointment's paid flag instead.
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        for (int i = 0; i < listAdapter.lists.size(); i++) {
                            Task listtask = listAdapter.lists.get(i);
                            if (listtask.getTaskid().equals(taskId)) {
                                listAdapter.lists.get(i).setAppointmentIspay(1);
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                if (action.equals("transfer")){
                    // The transfer actions read the id under the extra key "taskId", not "taskid"
                    // as the other actions do.
                    taskId = intent.getStringExtra("taskId");
                    final String changedTaskId = taskId;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                        }
                    });
                }
                //转诊预约变更，重新请求该任务的信息
                if (action.equals("transfer_appointment_editable")||action.equals("transfer_appointment")){
                    taskId = intent.getStringExtra("taskId");
                    final String changedTaskId = taskId;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                        }
                    });
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A RESULT_OK return from request 4 or 999 makes the hosting activity refresh all its
        // fragments. The cast requires the host to be a TaskListActivity.
        if (resultCode==Activity.RESULT_OK && (requestCode == 4 || requestCode == 999)) {
            ((TaskListActivity) getActivity()).notifyfragmentsRersh();
        }
    }
}
