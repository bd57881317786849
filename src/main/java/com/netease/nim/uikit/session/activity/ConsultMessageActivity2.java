/*
 * Runs the chat screen for a team consultation linked to one order and overlays the order's
 * consultation status on the message list. onCreate takes the order id from mBundle and queues a
 * fetch on a thread pool; NetTool posts the result to mHandler, which stores the OrderDetail,
 * calls initOverlayoutUI and wires the fragment's consultation buttons. Those buttons open the
 * conclusion form, the patient record, or the end-consultation dialog. Accepting the order
 * (jiezhen) and ending it (createEndDialog) go through the Retrofit service; a successful accept
 * fetches the details again so the status view is rebuilt. The handler and observer dereference
 * fragment, so fragment() must run before any of their callbacks arrive.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.fragment.TeamMessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishHelper;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.HuanZheDangAnXinXiActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.CustomDialog;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 咨询聊天界面的Activity
 */

public class ConsultMessageActivity2 extends BaseMessageActivity {
    /**
     * Order detail from the last successful fetch; null until mHandler receives get_task_info_ok,
     * and read by the click listener for the conclusion form and the patient record.
     */
    private OrderDetail itembean;
    private ImageView iv_status;
    /**
     * The same key reads the order id out of mBundle and passes it to HuanZheDangAnXinXiActivity.
     */
    public static final String ORDERIDKEY = "orderid";
    private static final String TAG = "ConsultMessageActivity";
    private Context mContext;
    private String orderid;
    private Dialog queDingJieZhenDialog;
    private Dialog nopayAvDialog;
    /**
     * Activity to return to on back press; when null, back press only does the default behaviour.
     */
    private Class<? extends Activity> backToClass;
    /**
     * Created only for an order in CONSULTING status, and cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;//倒数计时器
    private CustomDialog mCustomDialog;
    /**
     * Set in fragment(); the handler, the status overlay and the friend observer all reach the
     * fragment's views through it.
     */
    private MessageFragment fragment;
    /**
     * Latest formatted remaining time; its length sets how many leading characters of the
     * countdown text are coloured.
     */
    private String showTime;
    private TextView tv_status_str, time_tv;
    /**
     * Visible only while the order is UN_RECEPTION; tapping it opens the accept dialog.
     */
    private View view_hide;
    private TextView mtitleTv;//title标题textview
    /**
     * Read from the "account" extra and later passed to ConsultFinishHelper when a conclusion is
     * submitted.
     */
    private String tid;//该team的id
    private Team team;
    /**
     * Filled in initOverlayoutUI from the order detail and also shown as the screen title.
     */
    public String userName;//订单用户的姓名
    /**
     * Built once on first use in createEndDialog and reused afterwards.
     */
    private Dialog endDialog;
    /**
     * Assigned at the end of onCreate; only user actions use it (accept and end), so it is set
     * before they can happen.
     */
    private APIService service;

    public OrderDetail getItembean() {
        return itembean;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrderid() {
        return orderid;
    }

    /**
     * onCreate reads the "account" extra as the team id. The anchor message is added only when
     * non-null. With SINGLE_TOP, an instance already at the top of the task receives the intent
     * instead of a new one being created.
     */
    public static void startWithBundle(Context context, String tid, Bundle bundle, SessionCustomization customization, Class<? extends Activity> backToClass, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", tid);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        intent.putExtra("bundle_data", bundle);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, ConsultMessageActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        tid = getIntent().getStringExtra("account");
        // Views must be looked up before setlistener, which attaches a click listener to view_hide
        // and would fail on a null view.
        findViews();
        setlistener();
        // Without a bundle no order id is read and nothing is fetched, so the status area, which
        // only initOverlayoutUI makes visible, stays hidden.
        if (mBundle != null) {
            orderid = mBundle.getString(ORDERIDKEY);
            // The blocking request runs off the main thread. Its outcome comes back as a Message
            // to mHandler, which was created on the main thread, so handleMessage can touch views.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getConsuitInfoData(orderid, mHandler);
                }
            });
        }
        service = RetrofitManager.getInstance().getService();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_team_message_activity_shanghai;
    }


    /**
     * 初始化控件
     */
    protected void findViews() {
        mtitleTv = (TextView) findViewById(R.id.my_title_tv);
        tv_status_str = (TextView) findViewById(R.id.tv_status_str);
        time_tv = (TextView) findViewById(R.id.time_tv);
        view_hide = findViewById(R.id.view_hide);
        iv_status = (ImageView) findView(R.id.iv_status);
    }

    private void setlistener() {
        view_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content string is non-empty, so the dialog's confirm button calls jiezhen. A
                // new dialog is built on every tap.
                queDingJieZhenDialog = createOpenDialog(ConsultMessageActivity2.this,
                        getString(R.string.confirem_content), getString(R.string.confirm_admission));
                queDingJieZhenDialog.show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onTick and onFinish from touching views or opening a dialog
        // after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected MessageFragment fragment() {
        // The intent extras are reused as the fragment arguments, with the session type forced to
        // Team; startWithBundle always puts extras, so the bundle is present for intents built
        // there.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.Team);
        // Kept in a field because the handler later shows and wires views that belong to this
        // fragment.
        fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.titleString = getString(R.string.title_getting);
        options.navigateId = R.drawable.toolbar_top_back;
        setToolBar(R.id.toolbar, options);
    }


    @Override
    public void onBackPressed() {
        // After the default handling, when a return target is set it is restarted with CLEAR_TOP
        // and SINGLE_TOP, so an existing instance is brought forward and the activities above it
        // are cleared.
        super.onBackPressed();
        if (backToClass != null) {
            Intent intent = new Intent();
            intent.setClass(this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Every friend or blacklist change triggers a full refresh of the message list so that
     * displayed names and states follow the cache.
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            fragment.refreshMessageList();
        }
    };


    /**
     * Offset added to each start index stored in mTimeUnits; with 0 the indices count from the
     * start of the time string itself.
     */
    public int mBeforeIndex = 0;

    /**
     * 初始化咨询控制控件并设置相关信息
     *
     * @param orderDetail
     */
    public void initOverlayoutUI(final OrderDetail orderDetail) {
        userName = orderDetail.getUserName();
        mtitleTv.setText(userName);
        findView(R.id.rl_Consultation_status).setVisibility(View.VISIBLE);
        if (orderDetail.getOrderProcessStatus().equals("UN_RECEPTION")) {
            //等待接诊
            iv_status.setImageResource(R.drawable.icon_wait);
            tv_status_str.setText(R.string.wait_reception);
            time_tv.setVisibility(View.GONE);
            fragment.tv_patient_end.setVisibility(View.GONE);
        } else if (orderDetail.getOrderProcessStatus().equals("CONSULTING")) {
            // 判断咨询的剩余时间
            //在咨询
            iv_status.setImageResource(R.drawable.icon_consult11);
            tv_status_str.setText(R.string.zixuning);
            // The timer text may have been hidden by an earlier call, so it is made visible again
            // here.
            if (time_tv.getVisibility() == View.GONE) time_tv.setVisibility(View.VISIBLE);
            fragment.tv_patient_end.setVisibility(View.VISIBLE);
            // Remaining time arrives in seconds and is converted to milliseconds with a one-second
            // tick; for example 90 becomes 90000 ms and about 90 ticks.
            mCountDownTimer = new CountDownTimer(orderDetail.getRemainTime() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For 3725000 ms this gives "01时02分05秒". The colour span covers the first
                    // showTime.length() characters, which matches the time only if the
                    // consulting_time format starts with its placeholder.
                    showTime = generateTime(millisUntilFinished);
                    String time = String.format(getString(R.string.consulting_time), showTime);
                    SpannableStringBuilder style = new SpannableStringBuilder(time);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#00CECC")), 0, showTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    time_tv.setText(style);
                }

                @Override
                public void onFinish() {
                    // When time runs out the status shows finished, the end button is hidden, and
                    // a dialog sends the doctor to the return-visit list and closes this screen.
                    tv_status_str.setText(getString(R.string.finished));
                    fragment.tv_patient_end.setVisibility(View.GONE);
                    time_tv.setText("咨询时间已到");
                    mCustomDialog = new CustomDialog(mContext) {
                        @Override
                        protected void onSure() {
                            mCustomDialog.dismiss();
                            //结束后跳转到待回访界面
                            Intent intent = new Intent();
                            intent.setClass(mContext, ReturnVisitActivity.class);
                            intent.putExtra("jumptodaizixun", true);
                            mContext.startActivity(intent);
                            finish();
                        }
                    };
                    // The dialog is not shown on a finishing activity, but its title and content
                    // are still set afterwards.
                    if (!mCustomDialog.isShowing() && !isFinishing()) {
                        mCustomDialog.show();
                    }
                    mCustomDialog.setTitleContent(getString(R.string.prompt));
                    mCustomDialog.setContent(getString(R.string.zixun_finished));
                }

            };
            mCountDownTimer.start();
        } else if (orderDetail.getOrderProcessStatus().equals("CONSULTED") || orderDetail.getOrderProcessStatus().equals("CANCEL")) {
            //咨询结束
            iv_status.setImageResource(R.drawable.icon_over);
            tv_status_str.setTextColor(Color.parseColor("#FF6A4D"));
            tv_status_str.setText(getString(R.string.consult_end));
            time_tv.setVisibility(View.GONE);
            findView(R.id.rl_Consultation_status).setBackgroundColor(Color.parseColor("#FFEEEB"));
            fragment.tv_patient_end.setVisibility(View.GONE);
        }
        if (orderDetail.getOrderProcessStatus().equals("UN_RECEPTION")) {
            view_hide.setVisibility(View.VISIBLE);
        } else {
            view_hide.setVisibility(View.GONE);
        }
        // Ended or cancelled consultations open a dialog whose confirm removes the team session
        // from recent contacts, clears its local chat history, and closes the screen.
        if (orderDetail.getOrderProcessStatus().equals("CONSULTED") || orderDetail.getOrderProcessStatus().equals("CANCEL")) {
            mCustomDialog = new CustomDialog(mContext) {
                @Override
                protected void onSure() {
                    NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
                    NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);
                    mCustomDialog.dismiss();
                    finish();
                }
            };
            if (!mCustomDialog.isShowing() && !isFinishing()) {
                mCustomDialog.show();
            }
            mCustomDialog.setTitleContent(getString(R.string.prompt));
            mCustomDialog.setContent(getString(R.string.zixun_finished));
        }
    }

    /**
     * Request code for SubmitConsultActivity, checked in onActivityResult.
     */
    public static final int add_conclusion = 0X401;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result is ignored. For add_conclusion with any other result, observers are
        // told the consultation for tid is finished, RESULT_OK is passed to the caller, and this
        // screen closes.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case add_conclusion: {
                //通知观察者咨询已结束
                ConsultFinishHelper.notifyObserversConsultFinish(tid);
                setResult(RESULT_OK, new Intent());
                finish();
            }

        }
    }


    public Team getTeam() {
        return team;
    }
    /**
     * Message codes handled below: success carries an OrderDetail in obj and failure carries a
     * String message.
     */
    public static final int get_task_info_ok = 0x02;
    public static final int get_task_info_fail = 0x03;
    //获取咨询详情
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case get_task_info_ok:
                    // A result that arrives while the activity is finishing is dropped so no views
                    // are updated on a closing screen.
                    if (isFinishing()) {
                        break;
                    }
                    itembean = (OrderDetail) msg.obj;
                    initOverlayoutUI(itembean);
                    // The consultation area appears, and its buttons are wired, only after an
                    // order detail exists, so the click handler can rely on itembean being set.
                    fragment.consult_area_linearlayout.setVisibility(View.VISIBLE);
                    // 绑定监听器
                    fragment.ll_huanzhe.setOnClickListener(mOnClickListener);
                    fragment.tv_patient_info_datas.setOnClickListener(mOnClickListener);
                    fragment.tv_patient_end.setOnClickListener(mOnClickListener);
                    break;
                case get_task_info_fail:
                    String message = (String) msg.obj;
                    CommonUtils.showToast(mContext, message);
                    break;
                default:
                    break;
            }
        }
    };
    //咨询区域按钮点击
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The conclusion form gets the whole order detail and reports back through
            // add_conclusion. The patient record gets only the order id. The end button opens the
            // confirmation dialog.
            switch (v.getId()) {
                case R.id.ll_huanzhe:
                    Intent intent = new Intent();
                    intent.setClass(mContext, SubmitConsultActivity.class);
                    intent.putExtra("itembean", itembean);
                    startActivityForResult(intent,add_conclusion);
                    break;
                case R.id.tv_patient_info_datas:
                    Intent i = new Intent();
                    i.setClass(mContext, HuanZheDangAnXinXiActivity.class);
                    i.putExtra(ORDERIDKEY, itembean.getOrderId());
                    startActivity(i);
                    break;
                case R.id.tv_patient_end:
                    createEndDialog(mContext);
                    break;
            }
        }
    };


    //生成时间
    public int[][] mTimeUnits;

    /**
     * Splits milliseconds into days, hours mod 24, minutes and seconds, and formats only from the
     * largest non-zero unit down. It records each number's start index and length in mTimeUnits,
     * counting each unit character as one. For example, 90061000 ms gives "1天01时01分01秒" with
     * starts 0, 2, 5, 8 and lengths 1, 2, 2, 2. Under a minute, "%2d" pads with a space, for
     * example " 5秒", and the recorded length is still 2.
     */
    public String generateTime(long time) {
        mTimeUnits = null;
        long totalSeconds = time / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) ((totalSeconds / 3600) % 24);
        int days = (int) (totalSeconds / 86400);
        String timeStr;
        if (days > 0) {
            timeStr = String.format("%01d天%02d时%02d分%02d秒", days, hours, minutes, seconds);
            mTimeUnits = new int[4][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%01d", days).length();
            // Each later start skips the previous digits plus one unit character per unit passed,
            // hence the +1, +2, +3.
            mTimeUnits[1][0] = mBeforeIndex + String.format("%01d", days).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", hours).length();
            mTimeUnits[2][0] = mBeforeIndex + String.format("%01d", days).length() + String.format("%02d", hours).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", minutes).length();
            mTimeUnits[3][0] = mBeforeIndex + String.format("%01d", days).length() + String.format("%02d", hours).length() + String.format("%02d", minutes).length() + 3;
            mTimeUnits[3][1] = String.format("%02d", seconds).length();
        } else if (hours > 0) {
            timeStr = String.format("%02d时%02d分%02d秒", hours, minutes, seconds);
            mTimeUnits = new int[3][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", hours).length();
            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", hours).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", minutes).length();
            mTimeUnits[2][0] = mBeforeIndex + String.format("%02d", hours).length() + String.format("%02d", minutes).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", seconds).length();
        } else if (minutes > 0) {
            timeStr = String.format("%02d分%02d秒", minutes, seconds);
            mTimeUnits = new int[2][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", minutes).length();
            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", minutes).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", seconds).length();
        } else {
            timeStr = String.format("%2d秒", seconds);
            mTimeUnits = new int[1][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", seconds).length();
        }
        return timeStr;
    }


    //接诊dialog
    public Dialog createOpenDialog(Context context, final String content, String title) {
        // Confirm calls jiezhen only when content is non-empty; otherwise it just closes the
        // dialog, and the cancel button is hidden. An empty title keeps the layout's own title.
        // The width is 0.8613 of the screen width, for example 930 px on a 1080 px screen.
        final Dialog mdialog = new Dialog(context, R.style.dialog);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_queding) {
                    if (!TextUtils.isEmpty(content)) {
                        jiezhen();
                        mdialog.dismiss();
                    } else {
                        mdialog.dismiss();
                    }
                }
            }
        };
        mdialog.setContentView(R.layout.zixun_relative_chat);
        mdialog.setCanceledOnTouchOutside(false);
        LayoutParams params = mdialog.getWindow().getAttributes();
        params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
        TextView queDingView = (TextView) mdialog.findViewById(R.id.tv_queding);
        TextView titleView = (TextView) mdialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextView tipView = (TextView) mdialog.findViewById(R.id.tv_zixun_tip_content);
        TextView cancelView = (TextView) mdialog.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(content)) {
            tipView.setText(content);
        } else {
            cancelView.setVisibility(View.GONE);
        }
        queDingView.setOnClickListener(listener);
        return mdialog;
    }

    /**
     * Asks the server to assign this order to the logged-in doctor. The request runs on the io
     * scheduler, is unwrapped by HttpResultFunc, and is handled on the main thread. On success the
     * order details are fetched again so initOverlayoutUI redraws the new status. On failure the
     * loading view is closed and the error message is toasted.
     */
    private void jiezhen() {
        showWeiXinLoading();
        service.receptOrderToDoctorSide(orderid, MyApplication.getInstance().accountID)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        String message = e.getMessage();
                        CommonUtils.showToast(mContext, message);
                    }

                    @Override
                    public void onNext(Object o) {
                        DissWeiXinLoading();
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                NetTool.getInstance().getConsuitInfoData(orderid, mHandler);
                            }
                        });
                    }
                });
    }

    /**
     * 显示不带提示内容的接诊弹窗
     */
    public void showDialog() {
        if (nopayAvDialog == null) {
            nopayAvDialog = createOpenDialog(this, "", "");
        }
        if (!nopayAvDialog.isShowing()) {
            nopayAvDialog.show();
        }
    }
    /**
     * Builds the end-consultation dialog on first call and reuses it later. Confirm closes the
     * dialog, shows loading and calls orderConsulted. Code 200 opens the return-visit list and
     * finishes. Any other code toasts the server message when it has one. A null response only
     * hides the loading view.
     */
    private void createEndDialog(Context context) {
        if (endDialog == null) {
            endDialog = new Dialog(context, R.style.dialog);
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_queding:
                            endDialog.dismiss();
                            showWeiXinLoading();
                            service.orderConsulted(MyApplication.getInstance().accountID, orderid)
                                    .compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately())
                                    .subscribe(new Subscriber<ResponseBase>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Errors go to the shared exception helper. Only its
                                            // cancel callback hides the loading view, and sure
                                            // does nothing here.
                                            HttpExceptionUtil.retrofitException(e, ConsultMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                                                @Override
                                                public void sure() {

                                                }

                                                @Override
                                                public void cancel() {
                                                    DissWeiXinLoading();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNext(ResponseBase responseBase) {
                                            DissWeiXinLoading();
                                            if (responseBase != null) {
                                                int code = responseBase.getCode();
                                                if (code == 200) {
                                                    //结束后跳转到待回访界面
                                                    Intent intent = new Intent();
                                                    intent.setClass(mContext, ReturnVisitActivity.class);
                                                    intent.putExtra("jumptodaizixun", true);
                                                    mContext.startActivity(intent);
                                                    finish();
                                                } else {
                                                    String msg = responseBase.getMsg();
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        CommonUtils.showToast(mContext, msg);
                                                    }
                                                }
                                            }
                                        }
                                    });
                            break;
                        case R.id.tv_cancel:
                            endDialog.dismiss();
                            break;
                    }
                }
            };
            endDialog.setContentView(R.layout.zixun_relative_dialog);
            endDialog.setCanceledOnTouchOutside(false);
            LayoutParams params = endDialog.getWindow().getAttributes();
            params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView titleView = (TextView) endDialog.findViewById(R.id.tv_title);
            titleView.setText("温馨提示");
            TextView tipView = (TextView) endDialog.findViewById(R.id.tv_zixun_tip_content);
            tipView.setText("是否确认结束当前咨询");
            TextView cancelView = (TextView) endDialog.findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(listener);
            TextView queDingView = (TextView) endDialog.findViewById(R.id.tv_queding);
            queDingView.setText(getString(R.string.queding_ok));
            queDingView.setOnClickListener(listener);
        }
        // Showing is skipped when the dialog is already visible, so repeated taps do not stack it.
        if (!endDialog.isShowing()) {
            endDialog.show();
        }
    }


}
