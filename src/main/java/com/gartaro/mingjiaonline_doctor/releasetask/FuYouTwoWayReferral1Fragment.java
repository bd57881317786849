/*
 * Shows a paged, pull-to-refresh list of two-way referral tasks and keeps it in step with changes
 * that arrive from elsewhere in the app. Pages come from a JSON POST that sends the status and
 * transfer direction; paraseData converts each returned item into a Task, and setData gives the
 * tasks to the TwoWayReferralAdapter. Broadcasts, IM custom notifications and EventBus strings can
 * trigger a refetch or edit the adapter's list in place; some of them go through background
 * NetTool calls that receive the Handler. The shared index field is the page cursor for both fetch
 * paths. onCreateView must run initWidget, then setValueORListener, then
 * registerObserverAndBroadcast, because each step uses fields the one before it assigned.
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
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * The adapter calls back into onItemSelect with a row position and action type, since this
 * fragment registers itself as the adapter's listener every time it builds an adapter.
 */
public class FuYouTwoWayReferral1Fragment extends BaseFragment implements TwoWayReferralAdapter.OnItemSelectListener {
    /**
     * Holds the last converted page or the single task, and is passed to the adapter constructor,
     * setContactList or addListDatas.
     */
    private ArrayList<Task> backTasks;
    private TwoWayReferralAdapter listAdapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ListView mListView;
    private View view;
    private SwipeRefreshLayout swipeRefreshView;
    /**
     * Page cursor sent as pageIndex. A refresh sets it to 1, a response with a next page
     * increments it, clearAdapter sets it to 1 and a successful cancel sets it to 0.
     */
    private int index = 0;
    /**
     * Values of Message.what that the handler switches on. TIME_OUT matches no case, so it only
     * stops the spinner.
     */
    public static final int get_task_ok = 10;
    public static final int get_task_nodata = 11;
    public static final int get_task_error = 12;
    public static final int get_task_ok_refreshData = 20;
    public static final int get_task_nodata_refreshData = 21;
    public static final int refresh_one_task_data = 22;
    public static final int cancle_task_ok = 110;
    public static final int cancle_task_fail = 111;
    public static final int TIME_OUT = 99;
    private ConfirmCancelAlertDialog mConfirmDialog;
    private MyBroadcastReciver myBroadcastReciver;
    /**
     * Data Bundle of the last get_task_ok message, from which the "tasks" list is read.
     */
    private Bundle dataBundle;
    /**
     * Id of the task picked for cancellation. onItemSelect sets it, and the background runnable in
     * CancleBack reads it when it runs.
     */
    private String cancleChargeid;
    /**
     * The dialog is built once. Its callback reads this field instead of a captured parameter, so
     * each confirmation uses the task type of the latest showDialog call.
     */
    private int cancleTasktype;
    private RelativeLayout rl_no_data;
    private TextView tv_defail_show;

    /**
     * Sent as "type" in the list request. initWidget sets it to 2 and
     * notifyFragmentRreshSortByTransfer replaces it. statusid is sent as "status" and stays at 4.
     */
    private int TransferDirection;
    private int statusid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is cached, so EventBus, receiver and observer registration happen only
        // once per fragment instance. Registering the same subscriber twice makes EventBus throw.
        if (null == view) {
            EventBus.getDefault().register(this);
            view = inflater.inflate(R.layout.vp_layout, container, false);
            initWidget();
            setValueORListener();
            registerObserverAndBroadcast();
        }
        return view;
    }

    /**
     * Assigns mContext, which registerObserverAndBroadcast later uses to register the receiver, so
     * this must run first.
     */
    private void initWidget() {
        TransferDirection = 2;
        statusid = 4 ;
        mContext = getActivity();
        rl_no_data = view.findViewById(R.id.rl_no_data);
        tv_defail_show = view.findViewById(R.id.tv_defail_show);
        mListView = view.findViewById(R.id.mytask_listview);
        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        // Load-more starts enabled. After each response, setData or the handler sets it again.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
    }

    private void setValueORListener() {
        // A pull disables load-more while page 1 is fetched; setData turns it back on only if the
        // response reports another page.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(()->{
            swipeRefreshView.setRefreshing(true);
            mSwipeRefreshHelper.setLoadMoreEnable(false);
            prefetchDataFromNet(true);
        });
        // Load-more requests the page at the current index without resetting it.
        mSwipeRefreshHelper.setOnLoadMoreListener(()->{
            prefetchDataFromNet(false);
        });
    }

    /**
     * Registers the broadcast actions handled by MyBroadcastReciver. RECEIVER_NOT_EXPORTED limits
     * delivery to broadcasts sent from inside this app.
     */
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
        ContextCompat.registerReceiver(mContext, myBroadcastReciver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Passing true registers the observer. onDestroy passes false with the same field instance
        // to remove it.
        NIMClient.getService(MsgServiceObserve.class).
                observeCustomNotification(customNotificationObserver, true);

        // Starts the first load of page 1 as soon as everything is registered.
        swipeRefreshView.setRefreshing(true);
        prefetchDataFromNet(true);
    }

    /**
     * Undoes the three registrations made in onCreateView, using the same mContext the receiver
     * was registered on.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(FuYouTwoWayReferral1Fragment.this);
        if (myBroadcastReciver != null) {
            mContext.unregisterReceiver(myBroadcastReciver);
        }
        NIMClient.getService(MsgServiceObserve.class).
                observeCustomNotification(customNotificationObserver, false);
        super.onDestroy();
    }

    /**
     * Empties the list, then reloads from page 1. The hideqrcode custom notification calls this.
     */
    public void notifyFragmentRersh() {
        clearAdapter();
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        prefetchDataFromNet(true);
    }
    /**
     * Stores the new direction before fetching, so the request's "type" carries it.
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
     * Clears the rows and sets index to 1. Load-more is turned off so that no next-page request is
     * made against an empty list.
     */
    public void clearAdapter() {
        if (mSwipeRefreshHelper != null && mSwipeRefreshHelper.isLoadMoreEnable()) {
            mSwipeRefreshHelper.setLoadMoreEnable(false);
        }
        if (listAdapter != null) {
            setIndex(1);
            listAdapter.clearDatas();
        }
    }


    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment. It is passed to the NetTool calls below.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Any real result cancels a pending TIME_OUT message, so a late timeout cannot follow
            // a response.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            if (swipeRefreshView != null) {
                swipeRefreshView.setRefreshing(false);
            }
            boolean isTaskupdate = false;
            switch (msg.what) {
                case get_task_error:
                    String errormsg = (String) msg.obj;
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                    break;
                // Returns early if the widgets have not been looked up yet.
                case get_task_nodata://刷新时没有数据
                    if (tv_defail_show == null)
                        return;
                    tv_defail_show.setText(R.string.no_task5);
                    rl_no_data.setVisibility(View.VISIBLE);
                    break;
                // Replaces the task with the same id in place, or inserts it at the top. For
                // example, with ids [A,B], an updated B gives [A,B'], while a new C gives [C,A,B].
                case refresh_one_task_data:
                    if (rl_no_data.getVisibility() == View.VISIBLE) {
                        rl_no_data.setVisibility(View.GONE);
                    }
                    isTaskupdate = false;
                    Task task = (Task) msg.obj;
                    if (task != null) {
                        if (listAdapter != null && listAdapter.lists.size() > 0) {
                            for (int i = 0; i < listAdapter.lists.size(); i++) {
                                if (listAdapter.lists.get(i).getTaskid().equals(task.getTaskid())) {
                                    listAdapter.lists.set(i, task);
                                    isTaskupdate = true;
                                    break;
                                }
                            }
                            if (!isTaskupdate) {
                                listAdapter.lists.add(0, task);
                            }
                            listAdapter.notifyDataSetChanged();
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            backTasks = new ArrayList<>();
                            backTasks.add(task);
                            listAdapter = new TwoWayReferralAdapter(backTasks, FuYouTwoWayReferral1Fragment.this, mContext);
                            listAdapter.setOnItemSelectListener(FuYouTwoWayReferral1Fragment.this);
                            mListView.setAdapter(listAdapter);
                        }
                    }

                    break;
                // With index 0 the page replaces the list; any other index appends it.
                case get_task_ok://从网络访问的
                    {
                        rl_no_data.setVisibility(View.GONE);
                        dataBundle = msg.getData();
                        backTasks = dataBundle.getParcelableArrayList("tasks");
                        if (listAdapter == null) {
                            listAdapter = new TwoWayReferralAdapter(backTasks, FuYouTwoWayReferral1Fragment.this, mContext);
                            listAdapter.setOnItemSelectListener(FuYouTwoWayReferral1Fragment.this);
                            mListView.setAdapter(listAdapter);
                        } else {
                            if (index == 0) {
                                listAdapter.setContactList(backTasks);
                            } else {
                                listAdapter.addListDatas(backTasks);
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                        // Load-more is enabled only when exactly ten tasks came back; any other
                        // size disables it. Both branches end the current load-more state.
                        if (backTasks.size() == 10) {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                    }
                    break;
                // No further data, so paging stops.
                case get_task_nodata_refreshData:
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                // Resets the cursor to 0 and reloads through the NetTool path.
                case cancle_task_ok:
                    CommonUtils.showToast(MyApplication.getInstance(), getString(R.string.cancel_order_sucess));
                    index = 0;
                    loadNetDatas();
                    break;
                case cancle_task_fail:
                    String str = (String) msg.obj;
                    CommonUtils.showToast(MyApplication.getInstance(), str);
                    break;
            }
        }

    };
    /**
     * Parses the notification content as JSON and refreshes the whole list only when action is
     * "hideqrcode". Other actions are ignored, and content that is not JSON is only logged.
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {

        @Override
        public void onEvent(CustomNotification customNotification) {
            if (customNotification != null && !TextUtils.isEmpty(customNotification.getContent())) {
                try {
                    String content = customNotification.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    String action = jsonObject.optString("action");
                    if (action.equals("hideqrcode")) {//隐藏二维码
                        notifyFragmentRersh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * postion indexes the adapter's current list. Action type 1 opens ChargebackActivity with
     * request code 131, which onActivityResult handles. Any other type records the task id and
     * asks for confirmation before cancelling.
     */
    @Override
    public void onItemSelect(int postion, int actionType, int taskstatus) {
        if (actionType == 1) {
            Intent intent = new Intent(getActivity(), ChargebackActivity.class);
            intent.putExtra("taskid", listAdapter.getLists().get(postion).getTaskid());
            intent.putExtra("tasktype", listAdapter.getLists().get(postion).getTasktype());
            startActivityForResult(intent, 131);
        } else {
            cancleChargeid = listAdapter.getLists().get(postion).getTaskid();
            showDialog(listAdapter.getLists().get(postion).getTasktype());
        }

    }

    /**
     * Runs the cancel request on a pool thread. Task type 12 uses cancleNanJingBack, and every
     * other type uses cancleBack.
     */
    private void CancleBack(final int tasktype) {
        ThreadPoolManager
                .getInstance()
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        if (tasktype == 12) {
                            NetTool.getInstance().cancleNanJingBack(
                                    cancleChargeid, "", handler);
                        } else {
                            NetTool.getInstance().cancleBack(
                                    cancleChargeid, "",
                                    handler);
                        }
                    }
                });

    }

    /**
     * The field is set before the dialog is created or reused, so the callback always sees the
     * current type.
     */
    private void showDialog(final int tasktype) {
        cancleTasktype = tasktype;
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog(getActivity()) {
                @Override
                public void clickCallBack() {
                    CancleBack(cancleTasktype);
                }
            };
        }

        // Sure, cancel and info texts are set again on every showing.
        mConfirmDialog.show();
        mConfirmDialog.setSureText(getString(R.string.queding_ok));
        mConfirmDialog.setCancelText(getString(R.string.cancel));
        mConfirmDialog.setInfoText(R.string.sure_cancel_oder_revoke);
    }

    /**
     * A refresh resets the cursor to 1, and a load-more keeps it. For a refresh with default
     * settings, the body holds pageIndex 1, pageSize 20, status 4 and type 2.
     */
    private void prefetchDataFromNet(final boolean isRerfest) {
        if (isRerfest) {
            index = 1;
        }


        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", index );
        params.put("pageSize", 20);
        params.put("status", statusid);
        params.put("type",  TransferDirection);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()) ;

        RetrofitManagerForFuYou.getInstance().getService().getDoctorTaskListForFuYouZhuanZhen(requestBody)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<FuYouZhuanZhenListBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Only shows the error and stops the spinner. The index is unchanged, so a
                    // retry asks for the same page.
                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.showToast(mContext, e.getMessage());
                        swipeRefreshView.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseBase<FuYouZhuanZhenListBean> fuYouZhuanZhenListBeanResponseBase) {
                        swipeRefreshView.setRefreshing(false);
                        // Counts as a success only with code 0 and non-null data. The index is
                        // incremented after setData, so setData still sees the page just loaded.
                        // Example: a refresh at index 1 with hasNextPage true replaces the list,
                        // then index becomes 2. The next load-more at 2 appends, and if
                        // hasNextPage is then false, index stays 2 and load-more is disabled.
                        if (fuYouZhuanZhenListBeanResponseBase.getCode() == 0
                                && fuYouZhuanZhenListBeanResponseBase.getData() != null) {
                            setData(isRerfest, fuYouZhuanZhenListBeanResponseBase.getData().getList(), !fuYouZhuanZhenListBeanResponseBase.getData().getHasNextPage());
                            if (fuYouZhuanZhenListBeanResponseBase.getData().getHasNextPage()) {
                                index++;
                            }
                        } else {
                            // On a server error the list and the load-more state are left as they
                            // were.
                            CommonUtils.showToast(mContext,fuYouZhuanZhenListBeanResponseBase.getMsg());
                        }
                    }
                });

    }


    /**
     * On a refresh with no items, the empty view is shown but the adapter's rows are not touched.
     * A load-more with no items changes no rows. In both cases the load-more state still follows
     * isLastPage.
     */
    private void setData(boolean isRerfest, List<MedicalTransferItem> lists, boolean isLastPage) {
        boolean listIsEmpty = lists == null || lists.size() == 0;
        int size = lists == null ? 0 : lists.size();
        if (isRerfest) {
            if (listIsEmpty) {
                tv_defail_show.setText(R.string.no_task5);
                rl_no_data.setVisibility(View.VISIBLE);

            } else {
                paraseData(lists);
                rl_no_data.setVisibility(View.GONE);
                if (listAdapter == null) {
                    listAdapter = new TwoWayReferralAdapter(backTasks, FuYouTwoWayReferral1Fragment.this, mContext);
                    listAdapter.setOnItemSelectListener(FuYouTwoWayReferral1Fragment.this);
                    mListView.setAdapter(listAdapter);
                } else {
                    // During a refresh index is still 1 here, so the list is replaced rather than
                    // appended.
                    if (index == 1) {
                        listAdapter.setContactList(backTasks);
                    } else {
                        listAdapter.addListDatas(backTasks);
                    }
                    listAdapter.notifyDataSetChanged();
                }

            }
        } else if (size > 0) {
            paraseData(lists);
            if (listAdapter == null) {
                listAdapter = new TwoWayReferralAdapter(backTasks, FuYouTwoWayReferral1Fragment.this, mContext);
                listAdapter.setOnItemSelectListener(FuYouTwoWayReferral1Fragment.this);
                mListView.setAdapter(listAdapter);
            } else {
                // Page 1 replaces the rows and later pages append to them.
                if (index == 1) {
                    listAdapter.setContactList(backTasks);
                } else {
                    listAdapter.addListDatas(backTasks);
                }
                listAdapter.notifyDataSetChanged();
            }
        }
        // isLastPage is the negation of hasNextPage, as passed in from onNext.
        if (isLastPage) {
            // 是最后一页
            mSwipeRefreshHelper.setLoadMoreEnable(false);
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            // 不是最后一页
            mSwipeRefreshHelper.setLoadMoreEnable(true);
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
    }

    /**
     * Builds a new list and assigns backTasks only after every item converts. If Integer.parseInt
     * meets a non-numeric status, it throws NumberFormatException and backTasks keeps its old
     * value. Times arrive in seconds and are multiplied by 1000L into milliseconds, for example 60
     * becomes 60000. An appointment of 0 becomes an empty string. The task id is the transfer id
     * as a string, which is the id the broadcast handlers compare against.
     */
    private void paraseData(List<MedicalTransferItem> lists){
        ArrayList<Task> tempTask = new ArrayList<>();
        for(MedicalTransferItem item : lists){
            Task task  = new Task();
            task.setPatient_info(item.getPatientInfo());
            task.setPatientCaseid(item.getMedicalNo());
            task.setCreatDepartmentName(item.getReDepartmentName());
            task.setCreatDoctorname(item.getReDoctorName());
            task.setHospitalname(item.getReHospitalName());
            task.setOrderid(item.getOrderId());
            task.setAddtime(StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(item.getAddTime()*1000L));
            task.setSstatus(item.getSeStatus());
            task.setRstatus(item.getReStatus());
            task.setTr_status_name(item.getStatusStr());
            task.setAstatus(item.getApStatus());
            task.setTasktype(36);   // 36 为复友转诊订单
            task.setCreatDoctorId(item.getReDoctorId());
            task.setTrans_url(item.getTransUrl());
            task.setTaskid(String.valueOf(item.getTransferId()));
            task.setStatus(Integer.parseInt(item.getStatus()));
            task.setTr_status_name(item.getStatusStr());
            task.setAppointment(item.getAppointment().intValue() == 0 ? ""
                    :StringUtil.getInstance().formatTimeStringByYYYY_MMDD_HHMM(item.getAppointment().intValue() * 1000L));
            task.setAppointmentDate(item.getAppointmentDate());
            tempTask.add(task);
        }
        backTasks = tempTask;
    }

    /**
     * Fetches the list through NetTool on a pool thread, using the current direction, status and
     * index, and passes the handler for the result.
     */
    public void loadNetDatas() {
        ThreadPoolManager
                .getInstance()
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        NetTool.getInstance().getTransferTasklists(TransferDirection, statusid, index, handler);

                    }
                });
    }

    /**
     * Delivered on the main thread. Only the string "REFRESH_LIST" reloads page 1; other strings
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String Event) {
        if (TextUtils.equals(Event, "REFRESH_LIST")) {
            prefetchDataFromNet(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request codes 1, 4, 5 and 131 all ask the host to refresh its fragments. This needs the
        // host to be a TaskListActivity, otherwise the cast throws ClassCastException.
        switch (requestCode) {
            case 4:
                ((TaskListActivity) getActivity()).notifyfragmentsRershForFuYou();
                break;
            case 5:
                ((TaskListActivity) getActivity()).notifyfragmentsRershForFuYou();
                break;
            case 131:
                ((TaskListActivity) getActivity()).notifyfragmentsRershForFuYou();
                break;
            case 1:
                ((TaskListActivity) getActivity()).notifyfragmentsRershForFuYou();
                break;
        }


    }


    /**
     * Each broadcast is checked against every action in turn. Actions from MyReceiver read the id
     * from the "taskid" extra, and the transfer actions read it from "taskId".
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        /**
         * Overwritten by every broadcast, so each fetch copies it into a final local before
         * queuing the runnable. The runnable therefore keeps the id of its own broadcast even if
         * another one arrives first.
         */
        private String taskId;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // A status change refetches only that task, passing the handler and the current
                // account id.
                if (action.equals(MyReceiver.task_change_status)) {
                    taskId = intent.getStringExtra("taskid");
                    final String changedTaskId = taskId;
                    ThreadPoolManager
                            .getInstance()
                            .addTask(new Runnable() {
                                @Override
                                public void run() {
                                    NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                                }
                            });

                }
                if (action.equals(MyReceiver.CHANGE_EXPERT)) {
                    taskId = intent.getStringExtra("taskid");
                    final String changedTaskId = taskId;
                    ThreadPoolManager
                            .getInstance()
                            .addTask(new Runnable() {
                                @Override
                                public void run() {
                                    NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                                }
                            });
                }
                // Removes the first row whose id matches and remembers its tid. If a tid was
                // found, the team chat history for it is cleared too.
                if (action.equals(MyReceiver.REMOVE_FROM_TASK)) {
                    taskId = intent.getStringExtra("taskid");
                    String tid = "";
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        Iterator<Task> iterator = listAdapter.lists.iterator();
                        while (iterator.hasNext()) {
                            Task oneTask = iterator.next();
                            if (oneTask.getTaskid().equals(taskId)) {
                                tid = oneTask.getTid();
                                iterator.remove();
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(tid)) {
                        NIMClient.getService(MsgService.class).clearChattingHistory(tid, SessionTypeEnum.Team);

                    }
                }
                // Drops the matching row without touching chat history.
                if (action.equals(MyReceiver.ACTION_BACK)) {
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {
                        Iterator<Task> iterator = listAdapter.lists.iterator();
                        while (iterator.hasNext()) {
                            Task oneTask = iterator.next();
                            if (oneTask.getTaskid().equals(taskId)) {
                                iterator.remove();
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                // Marks the first matching task as paid (ispay 1) and redraws the list.
                if (action.equals(MyReceiver.HELP_TASK)) {
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {

                        for (int i = 0; i < listAdapter.lists.size(); i++) {
                            if (listAdapter.lists.get(i).getTaskid().equals(taskId)) {
                                listAdapter.lists.get(i).setIspay(1);
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
                // Marks the appointment of the first matching task as paid and redraws the list.
                if (action.equals(MyReceiver.TASK_FACE)) {
                    taskId = intent.getStringExtra("taskid");
                    if (listAdapter != null && listAdapter.lists.size() > 0) {

                        for (int i = 0; i < listAdapter.lists.size(); i++) {
                            if (listAdapter.lists.get(i).getTaskid().equals(taskId)) {
                                listAdapter.lists.get(i).setAppointmentIspay(1);
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }

                // Refetches the one task, reading its id from the "taskId" extra.
                if (action.equals("transfer")) {
                    taskId = intent.getStringExtra("taskId");
                    final String changedTaskId = taskId;
                    ThreadPoolManager
                            .getInstance()
                            .addTask(new Runnable() {
                                @Override
                                public void run() {
                                    NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                                }
                            });

                }
                // Both appointment actions refetch the one task in the same way.
                if (action.equals("transfer_appointment_editable")
                        || action.equals("transfer_appointment")) {
                    taskId = intent.getStringExtra("taskId");
                    final String changedTaskId = taskId;
                    ThreadPoolManager
                            .getInstance()
                            .addTask(new Runnable() {
                                @Override
                                public void run() {
                                    NetTool.getInstance()
                                            .getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
                                }
                            });
                }

            }
        }
    }
}
