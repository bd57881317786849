/*
 * Shows a paged list of the doctor's remote-teaching chat rooms, fetched with status filter 1, and
 * lets the user act on each room according to its status: confirm release, enter the session,
 * check the activity, edit it, or get an invitation to copy. Each load runs on a pool thread
 * through NetTool, which posts its result to the main-thread handler; the handler fills the
 * adapter and drives the refresh and load-more indicators. A JoinEvent from EventBus stores a room
 * id and reloads the first page, and once that page arrives handleJoin runs the same per-status
 * action for the matching room. The item-click handlers and the release dialog share the selected
 * room and its row position through two fields, so those fields must be set before the dialog is
 * confirmed.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ChatRoomBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.MeetingNumber;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.MyTaskListAdapter2;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import rx.Subscriber;

/**
 * 远程示教我发布的
 */
public class RemoteteachList1Fragment extends BaseFragment {
    /**
     * Views are bound once in initWidget and kept with the cached root view, so they stay valid
     * for every later handler callback.
     */
    private RecyclerView mRecyclerView;
    private ImageView imgJoin;
    /**
     * Row offset of the page being requested, in steps of 10 (0, 10, 20, …). It is read on the
     * worker thread when the load task runs, not when the task is queued.
     */
    private int index = 0;
    /**
     * Status filter sent with every list request; initWidget sets it to 1 and nothing shown here
     * changes it.
     */
    private int statusid;
    private MyTaskListAdapter2 mQuickAdapter;
    /**
     * Holds only the most recently received page, not the whole list, so handleJoin searches that
     * page alone.
     */
    private ArrayList<ChatRoomBean> backTasks;

    /**
     * The four codes below are the message `what` values the handler switches on for a list
     * result.
     */
    public static final int get_task_ok = 10;
    public static final int get_task_nodata = 11;
    public static final int get_task_error = 12;
    /**
     * Any message other than this one cancels a pending TIME_OUT message; a TIME_OUT that does
     * arrive only stops the refresh spinner, because no case in the switch matches it.
     */
    public static final int TIME_OUT = 99;
    private View view;

    /**
     * 无数据显示的VIew
     */
    private View notDataView;

    private APIService apiService;
    private Bundle dataBundle;
    public static final int refresh_one_task_data = 22;
    public static final int get_task_nodata_refreshData = 21;
    /**
     * Created during field initialisation without an explicit Looper, so it binds to the thread
     * that builds the fragment; UI work in handleMessage relies on that being the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Once any real result has arrived, a pending timeout would only be a stale warning,
            // so it is removed first.
            if (msg.what != TIME_OUT) {//发完消息后把超时信息删掉 不用再去提醒
                handler.removeMessages(TIME_OUT);

            }
            // Every result, success or not, ends the pull-to-refresh animation.
            if (swipeRefreshView != null) {
                swipeRefreshView.setRefreshing(false);
            }

            switch (msg.what) {

                // The page comes in the message Bundle under the key "tasks".
                case get_task_ok:
                    dataBundle = msg.getData();
                    backTasks = dataBundle.getParcelableArrayList("tasks");
                    // An offset of 0 means a first load or refresh, so the page replaces the list;
                    // any other offset appends it.
                    if (index == 0) {
                        mQuickAdapter.setNewData(backTasks);
                    } else {
                        mQuickAdapter.addData(backTasks);
                    }
                    // A full page of 10 may be followed by more rows, so load-more stays armed; a
                    // short page ends paging. For example, 7 rows at offset 20 calls loadMoreEnd
                    // and no further request is made.
                    if (backTasks.size() == 10) {
                        mQuickAdapter.loadMoreComplete();
                    } else {
                        mQuickAdapter.loadMoreEnd();
                    }
                    // Runs after the adapter holds the new page, because handleJoin looks up row
                    // positions in the adapter data.
                    handleJoin();
                    break;

                // Marks the pending load-more as finished and then ends paging; passing false to
                // loadMoreEnd keeps the end-of-list footer visible.
                case get_task_nodata_refreshData:
                    mQuickAdapter.loadMoreComplete();
                    mQuickAdapter.loadMoreEnd(false);

                    break;
                case get_task_nodata:
                    // Clears every row and shows the placeholder view instead.
                    mQuickAdapter.setNewData(null);
                    mQuickAdapter.setEmptyView(notDataView);

                    break;

                // msg.obj is expected to be the error text as a String.
                case get_task_error:

                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    // A failed load-more rolls the offset back so the next attempt asks for the
                    // same page. For example, a failure at 20 resets it to 10, and the next
                    // load-more goes to 20 again. A failed first page (offset 0) leaves the offset
                    // unchanged.
                    if (index != 0) {
                        index -= 10;
                        mQuickAdapter.loadMoreFail();
                    }
                    break;

            }
        }
    };

    /**
     * Room id from a JoinEvent. Every load except the join-triggered one clears it, so handleJoin
     * acts only on the page fetched for that event.
     */
    private String joinRoomId;

    /**
     * Applies the per-status action for the room named by joinRoomId, using the same status rules
     * as the tv_task_status click but with a different permission flow for statuses 2 and 3.
     */
    private void handleJoin() {
        // Returns when no join is pending, which is the normal case after a plain refresh or
        // load-more.
        if (joinRoomId == null || joinRoomId.equals("")) {
            return;
        }
        for (ChatRoomBean roomBean : backTasks) {
            if (roomBean.getChatroomid().equals(joinRoomId) && roomBean != null) {
                switch (roomBean.getStatus()) {
                    // Status 0 has no action, matching the item-click handler.
                    case 0:

                        break;
                    case 1:
                        // The release dialog's callback calls apiService, so it must exist before
                        // the dialog can be confirmed.
                        if (apiService == null) {
                            apiService = RetrofitManager.getInstance().getService();
                        }
                        // The dialog callback reads the selected room and row from these fields,
                        // so they are filled here just as an item click would fill them.
                        onItemChildClickmTask = roomBean;
                        // The position comes from the adapter's current data; it is -1 if the room
                        // is not in that list.
                        onItemChildClickposition = mQuickAdapter.getData().indexOf(roomBean);
                        showSendTaskdialog(roomBean.getName());
                        break;
                    case 2:
                    case 3:
                        AVChatManager avChatManager = AVChatManager.getInstance();
                        List<String> mPermission = AVChatManager.checkPermission(mContext);

                        // checkPermission returns the AV permissions not yet granted; an empty
                        // list means the session can start at once.
                        if (mPermission.isEmpty()) {
                            enterRemoteTeaching(roomBean);
                        } else {
                            RxPermissions rxPermissions = new RxPermissions(getActivity());
                            // requestEachCombined emits one combined Permission for the whole set,
                            // so onNext runs once: it enters if all are granted, shows a toast
                            // when a rationale should be shown, and otherwise offers to open the
                            // app's system settings page.
                            rxPermissions.requestEachCombined(mPermission.toArray(new String[mPermission.size()]))//申请权限
                                    .subscribe(new Observer<Permission>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(Permission permission) {
                                            //用户已经同意该权限
                                            if (permission.granted) {
                                                enterRemoteTeaching(roomBean);
                                            } else if (permission.shouldShowRequestPermissionRationale) {
                                                Toast.makeText(getActivity(), R.string.confirm_authorization_video, Toast.LENGTH_SHORT).show();

                                            } else {//勾选了【不再提醒】

                                                // Reached when the user has chosen not to be asked
                                                // again, so the only path left is the app's details
                                                // page in system settings.
                                                new UIAlertDialog.DividerIOSBuilder(getActivity())
                                                        .setMinHeight(ScreenUtil.dip2px(150))
                                                        .setMessage("您已禁用权限~请手动设置授权")
                                                        .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // 跳转到系统设置权限页面
                                                                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                                getActivity().startActivity(intent);
                                                            }
                                                        })
                                                        .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                                                        .setCanceledOnTouchOutside(false).create().setDimAmount(0.6f).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });

                        }
                        break;
                    case 4:
                        // Status 4 goes to checkRemoteTeachingActivity instead of entering the
                        // session.
                        checkRemoteTeachingActivity(roomBean);
                        break;
                }
            }
        }
    }

    private ConfirmCancelAlertDialog mConfirmDialog;
    /**
     * Room and adapter position last chosen, either by a row-child click or by handleJoin; the
     * release confirmation writes its result back through them.
     */
    private ChatRoomBean onItemChildClickmTask;
    private int onItemChildClickposition;
    private JoinMeetIngPopWindow joinPopWindow;
    private CopyPopWindow copyjoinPopWindow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused, so EventBus registration and the first load
        // happen once per fragment instance; onDestroy does the matching unregister.
        if (view == null) {
            view = inflater.inflate(R.layout.vp_layout_remote1, container, false);
            EventBus.getDefault().register(this);
            // initWidget must run before the other two calls, because both use the RecyclerView
            // and SwipeRefreshLayout it binds.
            initWidget();
            setValueORListener();
            registerObserverAndBroadcast();
        }
        return view;
    }

    private void initWidget() {
        // Sets the list filter before the first load reads it.
        statusid = 1;
        mContext = getActivity();
        mRecyclerView = view.findViewById(R.id.mytask_RecyclerView);
        imgJoin=view.findViewById(R.id.imgJoin);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        // Inflated against the RecyclerView's parent only to get layout params; it is not attached
        // until the adapter shows it as the empty view.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) mRecyclerView.getParent(), false);
        imgJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                JoinMettingDialogFragment mf = new JoinMettingDialogFragment();
                mf.show(fm, "JoinMettingDialogFragment");
            }
        });
    }

    /**
     * Wires the adapter and its three listeners: pull-to-refresh, load-more and row-child clicks.
     */
    private void setValueORListener() {
        // backTasks is still null here because no page has arrived yet.
        mQuickAdapter = new MyTaskListAdapter2(backTasks);
        mRecyclerView.setAdapter(mQuickAdapter);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshView.setRefreshing(true);
                // Load-more is turned off during a refresh so a scroll cannot request a later page
                // while the offset is being reset to 0.
                mQuickAdapter.setEnableLoadMore(false);
                index = 0;
                loadNetDatas();
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载下10条
                index += 10;
                loadNetDatas();
            }
        }, mRecyclerView);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A manual tap cancels any pending join, so a later page load will not trigger the
                // join action as well.
                joinRoomId = "";
                // Saved in fields because the release confirmation dialog reads them later in its
                // callback.
                onItemChildClickmTask = (ChatRoomBean) adapter.getItem(position);
                onItemChildClickposition = position;
                switch (view.getId()) {
                    case R.id.tv_edit:
                        //编辑
                        editRemoteTeaching(onItemChildClickmTask);
                        break;
                    case R.id.tv_task_status:
                        switch (onItemChildClickmTask.getStatus()) {
                            case 0:
                                break;
                            case 1:
                                if (apiService == null) {
                                    apiService = RetrofitManager.getInstance().getService();
                                }
                                showSendTaskdialog(onItemChildClickmTask.getName());
                                break;
                            case 2:
                            case 3:
                                AVChatManager avChatManager = AVChatManager.getInstance();
                                List<String> mPermission = AVChatManager.checkPermission(mContext);
                                // This branch does not enter the session when permissions are
                                // missing; it only explains why they are needed and then requests
                                // storage, microphone and camera access with request code 1.
                                if (mPermission.isEmpty()) {
                                    enterRemoteTeaching(onItemChildClickmTask);
                                } else {

                                    OperateDialog.build(getActivity(), "温馨提示", "请求麦克风权限、相机权限和文件读取权限，便于使用远程示教功能", "确定", new OperateDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm(boolean isConfirm) {
//                                    保证调起远程示教拿到权限
                                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1);

                                        }
                                    });
                                }
                                break;
                            case 4:
                                checkRemoteTeachingActivity(onItemChildClickmTask);
                                break;
                        }
                        break;

                    case R.id.tv_yaoqing:
                        // Fetches the room's meeting number and password, then shows the copyable
                        // invitation.
                        getChatRoomNumberInfo(onItemChildClickmTask.getChatroomid());
                        break;
                }
            }
        });
    }

    /**
     * Shows a loading indicator and hides it in both onNext and onError. Only an HTTP 200 whose
     * body has code 0 opens the copy dialog; a non-zero code shows the server message if there is
     * one, and any other HTTP status shows a network error toast.
     */
    private void getChatRoomNumberInfo(String chatRoomId){
        showWeiXinLoading();
        RetrofitManager.getInstance().getService().getChatRoomNumberInfo(MyApplication.getInstance().accountID,chatRoomId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<Response<MeetingNumber>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();

                        // The reconnect callbacks are empty, so the error handling does nothing
                        // beyond what retrofitException does itself.
                        HttpExceptionUtil.retrofitException(e,mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(Response<MeetingNumber> meetingNumberResponse) {
                        DissWeiXinLoading();

                        try {
                            if (meetingNumberResponse.code() == 200) {
                                try {
                                    if (meetingNumberResponse.body() != null && meetingNumberResponse.body().getCode() == 0) {

                                        showCopyDialog(meetingNumberResponse.body());


                                    } else if (meetingNumberResponse.body() != null && meetingNumberResponse.body().getMsg() != null) {
                                        ToastUtils.showText(mContext, meetingNumberResponse.body().getMsg());
                                    }
                                } catch (NullPointerException exception) {
                                    exception.printStackTrace();
                                    ToastUtils.showText(mContext, "数据发生错误!");
                                }
                            } else {
                                ToastUtils.showText(mContext, "网络异常,请重试!");
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Despite its name, it only starts the refresh spinner and loads the first page.
     */
    private void registerObserverAndBroadcast() {
        swipeRefreshView.setRefreshing(true);
        loadNetDatas();
    }

    /**
     * Reloads from offset 0 and clears joinRoomId through loadNetDatas, so no join action follows.
     */
    public void notifyFragmentRersh() {
        clearAdapter();
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        loadNetDatas();
    }

    /**
     * Same as notifyFragmentRersh, but the load keeps joinRoomId so handleJoin can act on the
     * returned page.
     */
    public void notifyDataForJoinMeeting() {
        clearAdapter();
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        loadNetDatasForJoinMeet();
    }

    private SwipeRefreshLayout swipeRefreshView;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Only resets the offset to 0, and only once the adapter exists; the rows are replaced when
     * the next page arrives with offset 0.
     */
    private void clearAdapter() {
        if (mQuickAdapter != null) {
            setIndex(0);
        }
    }

    /**
     * 发布任务提示
     */
    private void showSendTaskdialog(String name) {

        // The dialog is built once and reused. Its callback reads onItemChildClickmTask and
        // onItemChildClickposition when it is confirmed, not when it is built, so it always acts
        // on the latest selection.
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                @Override
                public void clickCallBack() {

                    showWeiXinLoading();
                    // Asks the server to release the selected room for the current account.
                    apiService.releaseRemoteTeaching(MyApplication.getInstance().accountID, onItemChildClickmTask.getChatroomid())
                            .compose(RxSchedulersHelper.applySchedulersOnesecond())
                            .subscribe(new Subscriber<ResponseBase>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    DissWeiXinLoading();

                                    HttpExceptionUtil.retrofitException(e,getActivity(), new HttpExceptionUtil.IReconnect() {
                                        @Override
                                        public void sure() {

                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }

                                @Override
                                public void onNext(ResponseBase responseBase) {
                                    DissWeiXinLoading();

                                    if (responseBase != null) {
                                        // On code 0 the room becomes status 2 locally, and that
                                        // single row is redrawn without reloading the list.
                                        if (responseBase.getCode() == 0) {

                                            onItemChildClickmTask.setStatus(2);
                                            mQuickAdapter.setData(onItemChildClickposition, onItemChildClickmTask);
                                        } else {
                                            String msg = responseBase.getMsg();
                                            if (!TextUtils.isEmpty(msg)) {
                                                CommonUtils.showToast(mContext, msg);
                                            }
                                        }
                                    }
                                }
                            });

                }
            };
        }
        // The button and message texts are set after show() on every call, because the reused
        // dialog must display the current room's name.
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        mConfirmDialog.setInfoText(String.format(getString(R.string.sure_push_metting), name));
    }


    /**
     * 加载网络任务数据
     */
    private void loadNetDatas() {
        // Clearing the pending join here means only loadNetDatasForJoinMeet lets handleJoin act.
        joinRoomId = "";
        // 耗时线程池
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                // Runs on a pool thread; NetTool delivers the result to the handler, which does
                // all UI updates on the main thread.
                NetTool.getInstance().getDoctorChatRoomList(getActivity(), MyApplication.getInstance().accountID, statusid, index, handler);

            }
        });
    }


    /**
     * Identical request to loadNetDatas, except that it leaves joinRoomId set for handleJoin.
     */
    private void loadNetDatasForJoinMeet() {

        // 耗时线程池
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                NetTool.getInstance().getDoctorChatRoomList(getActivity(), MyApplication.getInstance().accountID, statusid, index, handler);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; each handled request code makes the host activity
        // refresh its fragments.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 7: {
                    ((TaskList2Activity) getActivity()).notifyfragmentsRersh();
                    break;
                }
                case 8: {
                    try {
                        if (data != null) {
                            // For request code 8, if the result carries a "chatroombean" extra,
                            // its room id opens DianPingActivity before the refresh.
                            ChatRoomBean parcelableExtra = data.getParcelableExtra("chatroombean");
                            if (parcelableExtra != null) {
                                DianPingActivity.start(mContext, parcelableExtra.getChatroomid());
                            }
                        }
                        ((TaskList2Activity) getActivity()).notifyfragmentsRersh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 131: {
                    ((TaskList2Activity) getActivity()).notifyfragmentsRersh();
                    break;
                }

            }

        }
    }

    /**
     * Fills a reusable bottom popup with the meeting title, time, number and password, and wires
     * its close and copy buttons.
     */
    private void showCopyDialog(MeetingNumber meetingNumber) {
        if (copyjoinPopWindow == null) {
            copyjoinPopWindow = new CopyPopWindow(mContext);
        }
        copyjoinPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        copyjoinPopWindow.setHeight(0);

        copyjoinPopWindow.setOverlayStatusbar(true);
        copyjoinPopWindow.setOverlayNavigationBar(true);
        copyjoinPopWindow.setPopupGravity(Gravity.BOTTOM);

        // Fractions are of the popup's own size, so it slides up from one full height below its
        // place and, on dismiss, slides back down.
        Animation showAnimation = createTranslateAnimation(0, 0, 1, 0);
        Animation dismissAnimation = createTranslateAnimation(0, 0, 0, 1);
        copyjoinPopWindow.setShowAnimation(showAnimation);
        copyjoinPopWindow.setDismissAnimation(dismissAnimation);

        copyjoinPopWindow.showPopupWindow();


        View contentView2 = copyjoinPopWindow.getContentView();
        TextView tvTitle1 = contentView2.findViewById(R.id.tvTitle1);
        TextView tvTitle2 = contentView2.findViewById(R.id.tvTitle2);
        TextView tvTitle3 = contentView2.findViewById(R.id.tvTitle3);
        TextView tvTitle4 = contentView2.findViewById(R.id.tvTitle4);
        TextView tvMeetTitle = contentView2.findViewById(R.id.tvMeetTitle);
        TextView tvMeetTime = contentView2.findViewById(R.id.tvMeetTime);
        TextView tvMeetId = contentView2.findViewById(R.id.tvMeetId);
        TextView tvMeetPwd = contentView2.findViewById(R.id.tvMeetPwd);
        TextView tvMeetNumberLabel = contentView2.findViewById(R.id.textView16);

        String chatroomNumber = meetingNumber.getData().getChatroomNumber();
        // A 10-character number is shown in groups of 3, 3 and 4. The second space goes at index 7
        // because the first space has already shifted the string right; for example, "1234567890"
        // becomes "123 456 7890".
        if (chatroomNumber.length() == 10) {
            StringBuilder stringBuilder = new StringBuilder(chatroomNumber);
            stringBuilder.insert(3, " ");
            stringBuilder.insert(3 + 4, " ");
            tvMeetNumberLabel.setText("会议号：" + stringBuilder);
            tvMeetId.setText(stringBuilder);
        } else {
            tvMeetId.setText(chatroomNumber);
            tvMeetNumberLabel.setText("会议号：" + chatroomNumber);

        }
        tvMeetTitle.setText(meetingNumber.getData().getName());
        // If the time text wraps onto more than one line, it is set again with a space after each
        // hyphen so the line can break there.
        tvMeetTime.setText(meetingNumber.getData().getMeetingTime().replace("-", "-"));
        if (tvMeetTime.getLineCount() > 1) {
            tvMeetTime.setText(meetingNumber.getData().getMeetingTime().replace("-", "- "));
        }
        tvMeetPwd.setText(meetingNumber.getData().getChatroomPassword());

        contentView2.findViewById(R.id.imgDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (copyjoinPopWindow != null) {
                    copyjoinPopWindow.dismiss();
                }
            }
        });

        contentView2.findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //把会议邀请信息复制到粘贴板
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies four lines, each one a label text followed by its value, in the order
                // title, time, meeting number and password, using the values as they are
                // displayed.
                ClipData clipData = ClipData.newPlainText("Label", tvTitle1.getText().toString() + tvMeetTitle.getText().toString() + "\n" + tvTitle2.getText().toString() + tvMeetTime.getText().toString() + "\n" + tvTitle3.getText().toString() + tvMeetId.getText().toString() + "\n" + tvTitle4.getText().toString() + tvMeetPwd.getText().toString());
                cmb.setPrimaryClip(clipData);
                ToastUtils.showText(mContext, "复制成功!");
                if (copyjoinPopWindow != null) {
                    copyjoinPopWindow.dismiss();
                }
            }
        });
    }

    /**
     * Builds a 200 ms decelerating slide whose from/to values are fractions of the view's own
     * width and height.
     */
    private Animation createTranslateAnimation(float fromXValue, float toXValue, float fromYValue, float toYValue) {
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXValue, TranslateAnimation.RELATIVE_TO_SELF, toXValue,
                TranslateAnimation.RELATIVE_TO_SELF, fromYValue, TranslateAnimation.RELATIVE_TO_SELF, toYValue);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }


    /**
     * Delivered on the main thread, so it can touch the adapter and spinner directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(JoinEvent event) {
        // Set before the reload starts so that handleJoin finds it when the first page arrives.
        joinRoomId = event.chatRoomId;
        notifyDataForJoinMeeting();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration made when the view was first inflated.
        EventBus.getDefault().unregister(this);
    }
}
