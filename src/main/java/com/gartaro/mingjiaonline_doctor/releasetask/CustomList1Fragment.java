/*
 * Shows a doctor's task list in pages of ten. Requests run on ThreadPoolManager workers that call
 * NetTool with the shared handler, and handleMessage processes the results by their what codes.
 * Pull-to-refresh resets the offset index to 0, which replaces the list; load-more raises index by
 * 10, which appends. Broadcasts from the app and NIM custom notifications either refetch one task,
 * which the handler merges into the list, or edit the adapter's list in place. Picking an item
 * opens a chargeback screen or a revoke confirmation whose outcome reloads the list.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.MyReceiver;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.MyTaskListAdapter;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表fragment
 *
 */
public class CustomList1Fragment extends BaseFragment implements MyTaskListAdapter.OnItemSelectListener {
    /**
     * Inflated once and kept, so a re-created fragment view returns this same instance and skips
     * setup, receiver registration and the first load.
     */
    private View view;
    // 任务状态
    private int statusid, index = 0, tasktype;
    //标记化疗转归方向
    private int TransferDirection;

    /**
     * Empty-state container: shown on get_task_nodata and hidden again by get_task_ok or a
     * single-task refresh.
     */
    private RelativeLayout rl_no_data;
    private TextView tv_defail_show;
    private ListView mListView;
    /**
     * Last page delivered to the handler (or a one-item list built from a refreshed task); a size
     * of exactly 10 keeps load-more enabled.
     */
    private ArrayList<Task> backTasks;
    private MyTaskListAdapter listAdapter;
    private Bundle dataBundle;
    /**
     * Wraps the swipe layout: its refresh callback restarts at offset 0 and its load-more callback
     * advances the offset.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SwipeRefreshLayout swipeRefreshView;

    //注册广播接收者
    private MyBroadcastReciver myBroadcastReciver;
    /**
     * Id of the task chosen for revocation, set in onItemSelect before showDialog and read later
     * by CancleBack on a worker thread.
     */
    private String cancleChargeid;
    /**
     * Built once and reused; its callback reads the cancleTasktype field rather than a captured
     * value, so each showing uses the latest task type.
     */
    private ConfirmCancelAlertDialog mConfirmDialog;
    private int cancleTasktype;
    /**
     * Message codes handled by handleMessage; any message other than TIME_OUT cancels a queued
     * TIME_OUT, and TIME_OUT itself only stops the refresh spinner.
     */
    public static final int get_task_ok = 10, get_task_nodata = 11, get_task_error = 12, get_task_ok_refreshData = 20, get_task_nodata_refreshData = 21,
            refresh_one_task_data = 22, cancle_task_ok = 110, cancle_task_fail = 111,
            TIME_OUT = 99;

    /**
     * The null check makes setup run once per fragment instance. The order matters: initWidget
     * sets mContext and swipeRefreshView, which the next two calls use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.vp_layout, container, false);
            initWidget();
            setValueORListener();
            registerObserverAndBroadcast();
        }
        return view;
    }

    // 初始化数据
    private void initWidget() {
        // Default direction passed to the transfer endpoint for tasktype 5;
        // notifyFragmentRreshSortByTransfer replaces it.
        TransferDirection = 2;
        // Task type comes from the host activity's "position" extra, defaulting to 0. It picks the
        // starting status: position 5 gives statusid 4, and any other value gives 1.
        tasktype = getActivity().getIntent().getIntExtra("position", 0);
        if (tasktype == 5) {
            statusid = 4;
        } else {
            statusid = 1;
        }

        // Must be set before registerObserverAndBroadcast, which registers the receiver on this
        // context.
        mContext = getActivity();
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        tv_defail_show = (TextView) view.findViewById(R.id.tv_defail_show);

        mListView = (ListView) view.findViewById(R.id.mytask_listview);
        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        // Enabled at first; the handler turns load-more off whenever a page has fewer than 10
        // items.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
    }

    private void setValueORListener() {
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // Load-more is turned off during a refresh so it cannot advance index while page 0
                // is loading; get_task_ok turns it back on after a full page.
                swipeRefreshView.setRefreshing(true);
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                index = 0;
                loadNetDatas();
            }
        });

        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // index is an item offset in steps of 10. For example, the third page requests
                // index 20. The handler appends when index is non-zero and replaces when it is 0.
                index += 10;
                loadNetDatas();
            }
        });
    }

    //广播接收者
    private class MyBroadcastReciver extends BroadcastReceiver {
        /**
         * Holds the task id of the most recent broadcast; branches that fetch in the background
         * copy it into a final local first.
         */
        private String taskId;

        @Override
        public void onReceive(Context context, Intent intent) {

            // Actions fall into three groups. Some refetch one task through getDoctorTaskInfo,
            // with the result arriving as refresh_one_task_data. Some remove a task from the list.
            // Some mark a paid flag in place. Several may run in sequence, since the checks are
            // independent ifs.
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(MyReceiver.task_change_status)) {
                    if (listAdapter != null) {
                        listAdapter.dissmessMydialog();
                    }
                    // A final local is required because the runnable runs later on a worker
                    // thread, and the taskId field may already hold a newer broadcast's id by
                    // then.
                    final String changedTaskId = intent.getStringExtra("taskid");
                    taskId = changedTaskId;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                        }
                    });
                }
                if (action.equals(MyReceiver.CHANGE_EXPERT)) {
                    taskId = intent.getStringExtra("taskid");
                    final String changedTaskId = taskId;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                        }
                    });
                }
                if (action.equals(MyReceiver.REMOVE_FROM_TASK)) {
                    // Stays empty unless a matching task is found, so chat history is cleared only
                    // for a task that was actually in the list.
                    String tid = "";
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        // Removal goes through the iterator to avoid
                        // ConcurrentModificationException, and stops at the first task with this
                        // id.
                        for (Iterator<Task> it = listAdapter.lists.iterator(); it.hasNext(); ) {
                            Task task = it.next();
                            if (task.getTaskid().equals(taskId)) {
                                tid = task.getTid();
                                it.remove();
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(tid)) {
                        // Deletes local chat history for the removed task's team session via the
                        // NIM MsgService.
                        NIMClient.getService(MsgService.class).clearChattingHistory(tid, SessionTypeEnum.Team);
                    }
                }
                // Removes the task like REMOVE_FROM_TASK but leaves its team chat history
                // untouched.
                if (action.equals(MyReceiver.ACTION_BACK)) {
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        for (Iterator<Task> it = listAdapter.lists.iterator(); it.hasNext(); ) {
                            Task task = it.next();
                            if (task.getTaskid().equals(taskId)) {
                                it.remove();
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                // Sets the paid flag to 1 on the first task with this id, then redraws.
                if (action.equals(MyReceiver.HELP_TASK)) {
                    if (listAdapter != null) {
                        listAdapter.dissmessMydialog();
                    }
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        for (int i = 0, len = listAdapter.lists.size(); i < len; i++) {
                            if (listAdapter.lists.get(i).getTaskid().equals(taskId)) {
                                listAdapter.lists.get(i).setIspay(1);
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                // Same as HELP_TASK but sets the appointment paid flag.
                if (action.equals(MyReceiver.TASK_FACE)) {
                    if (listAdapter != null) {
                        listAdapter.dissmessMydialog();
                    }
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        for (int i = 0, len = listAdapter.lists.size(); i < len; i++) {
                            if (listAdapter.lists.get(i).getTaskid().equals(taskId)) {
                                listAdapter.lists.get(i).setAppointmentIspay(1);
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                // Unlike the MyReceiver actions, which use "taskid", the transfer actions read the
                // id from the "taskId" extra.
                if (action.equals("transfer")) {
                    taskId = intent.getStringExtra("taskId");
                    final String changedTaskId = taskId;
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                        }
                    });
                }
                if (action.equals("transfer_appointment_editable") || action.equals("transfer_appointment")) {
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

    /**
     * Listens for task-change actions from MyReceiver and the three transfer and rescheduling
     * actions. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. It then starts
     * observing NIM notifications and shows the spinner for the first load.
     */
    private void registerObserverAndBroadcast() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyReceiver.task_change_status);
        intentFilter.addAction(MyReceiver.CHANGE_EXPERT);
        intentFilter.addAction(MyReceiver.REMOVE_FROM_TASK);
        intentFilter.addAction(MyReceiver.ACTION_BACK);
        intentFilter.addAction(MyReceiver.HELP_TASK);
        intentFilter.addAction(MyReceiver.TASK_FACE);
        //化疗转归
        intentFilter.addAction("transfer");
        //改期申请
        intentFilter.addAction("transfer_appointment_editable");
        //改期
        intentFilter.addAction("transfer_appointment");

        myBroadcastReciver = new MyBroadcastReciver();
        ContextCompat.registerReceiver(mContext, myBroadcastReciver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Passing true subscribes; onDestroy passes false with the same observer instance to
        // unsubscribe.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        swipeRefreshView.setRefreshing(true);
        loadNetDatas();
    }

    /**
     * Teardown happens here rather than on view destruction, because registration happens once per
     * fragment instance while the view is kept.
     */
    @Override
    public void onDestroy() {
        if (myBroadcastReciver != null) {
            mContext.unregisterReceiver(myBroadcastReciver);
        }
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        super.onDestroy();
    }

    /**
     * Parses the notification content as JSON and reloads the whole list only when its "action" is
     * "hideqrcode". Other actions are ignored, and malformed JSON is only logged.
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            if (notification != null && !TextUtils.isEmpty(notification.getContent())) {
                try {
                    String content = notification.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    String action = jsonObject.optString("action");
                    if (action.equals("hideqrcode")) {
                        notifyFragmentRersh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 刷新adapter
    public void notifyFragmentRersh() {
        // clearAdapter resets index to 0 when an adapter exists, so the reload below replaces the
        // list instead of appending.
        clearAdapter();
        if (listAdapter != null) {
            listAdapter.dissmessMydialog();
        }
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        loadNetDatas();
    }

    //通过传进来的值刷新化疗转归数据
    public void notifyFragmentRreshSortByTransfer(int SortOrder) {
        // Same reload as notifyFragmentRersh, but it first stores the new direction, which
        // loadNetDatas reads only for tasktype 5.
        clearAdapter();
        if (listAdapter != null) {
            listAdapter.dissmessMydialog();
        }
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        TransferDirection = SortOrder;
        loadNetDatas();
    }


    /**
     * These setters take effect on the next loadNetDatas, which reads the fields when its runnable
     * runs.
     */
    public void setStatusid(int statusid) {
        this.statusid = statusid;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // 清空adapter
    public void clearAdapter() {
        // Disables load-more until a full page arrives. Index is reset only when an adapter
        // exists; without one it keeps its value.
        if (mSwipeRefreshHelper != null && mSwipeRefreshHelper.isLoadMoreEnable()) {
            mSwipeRefreshHelper.setLoadMoreEnable(false);
        }
        if (listAdapter != null) {
            setIndex(0);
            listAdapter.clearDatas();
        }
    }

    //handler
    private Handler handler = new Handler() {
        // Records whether refresh_one_task_data replaced an existing entry, which decides whether
        // the task is prepended instead.
        private boolean isTaskupdate;

        @Override
        public void handleMessage(Message msg) {

            // Any reply means the request finished, so a queued timeout message is dropped before
            // it can fire.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            if (swipeRefreshView != null) {
                swipeRefreshView.setRefreshing(false);

            }
            switch (msg.what) {
                // The first successful page creates and attaches the adapter. After that, index 0
                // replaces the contents, and any other index appends them.
                case get_task_ok:
                    rl_no_data.setVisibility(View.GONE);
                    dataBundle = msg.getData();
                    backTasks = dataBundle.getParcelableArrayList("tasks");
                    if (listAdapter == null) {
                        listAdapter = new MyTaskListAdapter(backTasks, CustomList1Fragment.this, mContext);
                        listAdapter.setOnItemSelectListener(CustomList1Fragment.this);
                        mListView.setAdapter(listAdapter);
                    } else {
                        if (index == 0) {
                            listAdapter.setContactList(backTasks);
                        } else {
                            listAdapter.addListDatas(backTasks);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    // A full page of 10 suggests more items may exist. For example, a page of 7
                    // turns load-more off. In both cases the helper's loading state is completed.
                    if (backTasks.size() == 10) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    break;

                case get_task_nodata:
                    // Returns without changes if the view has not been set up yet.
                    if (tv_defail_show == null) {
                        return;
                    }
                    // The empty-state text depends on the task type: 28 reuses the type 1 text, 5
                    // and 29 share a text, and 12 uses a literal string. Any other type keeps the
                    // previous text.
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
                    } else if (tasktype == 5 || tasktype == 29) {
                        tv_defail_show.setText(R.string.no_task5);
                    } else if (tasktype == 6) {
                        tv_defail_show.setText(R.string.no_task6);
                    } else if (tasktype == 7) {
                        tv_defail_show.setText(R.string.no_task7);
                    } else if (tasktype == 8) {
                        tv_defail_show.setText(R.string.no_task8);
                    } else if (tasktype == 9) {
                        tv_defail_show.setText(R.string.no_task9);
                    } else if (tasktype == 12) {
                        tv_defail_show.setText("暂无数据");
                    } else if (tasktype == 14) {
                        tv_defail_show.setText(R.string.no_task14);
                    } else if (tasktype == 28) {
                        tv_defail_show.setText(R.string.no_task1);
                    }
                    rl_no_data.setVisibility(View.VISIBLE);
                    break;

                case get_task_error:
                    // Expects msg.obj to be the error text as a String.
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                // An empty page while paging only ends load-more; the items already shown stay.
                case get_task_nodata_refreshData:
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;

                case refresh_one_task_data:

                    if (rl_no_data.getVisibility() == View.VISIBLE) {
                        rl_no_data.setVisibility(View.GONE);
                    }
                    isTaskupdate = false;
                    Task tk = (Task) msg.obj;
                    if (tk != null) {
                        // A fragment filtered to one type ignores refreshed tasks of other types,
                        // while tasktype 0 accepts any. Because this returns early, the
                        // empty-state view stays hidden.
                        if (tasktype != 0 && tk.getTasktype() != tasktype) {
                            return;
                        }
                        // Replaces the entry with the same taskid, or prepends the task if none
                        // matches. It then redraws and returns.
                        if (listAdapter != null && listAdapter.lists.size() > 0) {
                            for (int i = 0; i < listAdapter.lists.size(); i++) {
                                if (listAdapter.lists.get(i).getTaskid().equals(tk.getTaskid())) {
                                    listAdapter.lists.set(i, tk);
                                    isTaskupdate = true;
                                    break;
                                }
                            }
                            if (!isTaskupdate) {
                                listAdapter.lists.add(0, tk);
                            }
                            listAdapter.notifyDataSetChanged();
                            return;
                        }
                        // With no adapter or an empty list, a new adapter holding only this task
                        // is attached, with load-more off.
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        backTasks = new ArrayList<Task>();
                        backTasks.add(tk);
                        listAdapter = new MyTaskListAdapter(backTasks, CustomList1Fragment.this, mContext);
                        listAdapter.setOnItemSelectListener(CustomList1Fragment.this);
                        mListView.setAdapter(listAdapter);
                    }
                    break;

                // After a successful cancel, the list reloads from offset 0; get_task_ok then
                // replaces the items through setContactList.
                case cancle_task_ok:
                    CommonUtils.showToast(MyApplication.getInstance(),
                            getString(R.string.cancel_order_sucess));
                    index = 0;
                    loadNetDatas();
                    break;
                case cancle_task_fail:
                    // Expects msg.obj to be the failure text as a String.
                    CommonUtils.showToast(MyApplication.getInstance(), (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    // 撤销
    private void CancleBack(final int tasktype) {
        // Runs on a worker thread. Type 12 uses the separate cancleNanJingBack endpoint, and every
        // other type uses cancleBack, both given cancleChargeid and an empty second argument. The
        // cancle_task_ok and cancle_task_fail cases handle the outcome.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (tasktype == 12) {//南经
                    NetTool.getInstance().cancleNanJingBack(cancleChargeid, "", handler);
                } else {
                    NetTool.getInstance().cancleBack(cancleChargeid, "", handler);
                }

            }
        });
    }

    // 显示确认 撤销弹出框
    private void showDialog(final int tasktype) {
        // Stored in a field so the reused dialog's callback cancels with the type chosen this
        // time.
        cancleTasktype = tasktype;
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog(getActivity()) {
                public void clickCallBack() {
                    CancleBack(cancleTasktype);
                }
            };
        }
        mConfirmDialog.show();
        // The texts are set after show() on every display.
        mConfirmDialog.setSureText(getString(R.string.queding_ok));
        mConfirmDialog.setCancelText(getString(R.string.cancel));
        mConfirmDialog.setInfoText(R.string.sure_cancel_oder_revoke);
    }


    //列表项选择回调
    @Override
    public void onItemSelect(int position, int status, int tasktype) {
        // Items are looked up by position in the adapter's list. Status 1 opens ChargebackActivity
        // with request code 131, and any other status starts revocation of that task after
        // confirmation.
        Log.e("position", "position=" + position + "    status=" + status + "   taskid=" + listAdapter.getLists().get(position).getTaskid());
        if (status == 1) {
            Intent intent = new Intent(getActivity(), ChargebackActivity.class);
            intent.putExtra("taskid", listAdapter.getLists().get(position).getTaskid());
            intent.putExtra("tasktype", listAdapter.getLists().get(position).getTasktype());
            startActivityForResult(intent, 131);

        } else {
            //撤销
            cancleChargeid = listAdapter.getLists().get(position).getTaskid();
            showDialog(listAdapter.getLists().get(position).getTasktype());
        }
    }

    /**
     * 获取网络数据
     */
    public void loadNetDatas() {

        // Chooses the endpoint by tasktype and reads tasktype, statusid and index when the
        // runnable runs. Type 5 uses the transfer endpoint with TransferDirection and no account
        // id. Types 1 and 28 share getTasksByDoctorId2; 8, 9, 12 and 14 each have their own; all
        // others use the generic call.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (tasktype == 5) {
                    //化疗转归接口
                    NetTool.getInstance().getTransferTasklists(TransferDirection, statusid, index, handler);
                } else if (tasktype == 1) {
                    NetTool.getInstance().getTasksByDoctorId2(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                } else if (tasktype == 8) {
                    NetTool.getInstance().getTasksByDoctorId3(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                } else if (tasktype == 9) {
                    NetTool.getInstance().getTasksByDoctorId4(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                } else if (tasktype == 12) {//南经
                    NetTool.getInstance().getTasksByDoctorId_nanjing(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                } else if (tasktype == 14) {
                    NetTool.getInstance().getTasksByRemoteClinic(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                } else if (tasktype == 28) {
                    NetTool.getInstance().getTasksByDoctorId2(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                } else {
                    //通用接口
                    NetTool.getInstance().getTasksByDoctorId(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On RESULT_OK for request codes 5, 4, 1 or 131, asks the host TaskListActivity to refresh
        // its fragments. Other codes and non-OK results are ignored, and the cast requires that
        // host activity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    ((TaskListActivity) getActivity()).notifyfragmentsRersh();
                    break;
                case 4:
                    ((TaskListActivity) getActivity()).notifyfragmentsRersh();
                    break;
                case 1:
                    ((TaskListActivity) getActivity()).notifyfragmentsRersh();
                    break;
                case 131:
                    ((TaskListActivity) getActivity()).notifyfragmentsRersh();
                    break;
            }
        }
    }
}
