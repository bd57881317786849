/*
 * Runs a doctor-side one-to-one chat screen for a pre-consultation order. It finds the latest
 * order for the contact in sessionId, loads that order's details, and then sets the status bar,
 * countdown, call actions and consult buttons from the order's process status. Loading runs from
 * requestCouitInfoData, which sets orderid, to getConsuitInfoData, whose background task reports
 * to mHandler with get_task_info_ok or get_task_info_fail; mHandler then stores itembean and
 * drives initOverlayoutUI, showAction and getNYButtonState. Taps on the chat fragment's consult
 * buttons all go through mOnClickListener, which branches on itembean's status, while accepting
 * (jiezhen) and ending (createEndDialog) an order are server calls behind confirmation dialogs.
 * The fragment field is assigned only in fragment(), and the handlers that touch its views expect
 * it to be set by then.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.module.list.MyCusMessage;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.check.CheckListActivity;
import com.gartaro.mingjiaonline_doctor.contact.activity.DoctorSummaryActivity;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc_shanghai;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ChuFangVisibleObject;
import com.gartaro.mingjiaonline_doctor.http.db.MypatientOrderDetail;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.TakeWithBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.PatientInfo2Activity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.CustomDialog;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.JianchaJianYanBean;
import com.gartaro.mingjiaonline_doctor.session.action.JianKangZiXunPreAudioChatAction;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientTipAttachment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shared state: sessionId is the contact account, orderid the current order id, itembean its
 * loaded detail, and historyOrderId with historyItembean an optional earlier order used only by
 * the patient-info button.
 */
public class P2PMessageActivity5 extends BaseMessageActivity {

    public static final String ACCID_KEY = "accid";
    private Dialog queDingJieZhenDialog;
    private CustomDialog mCustomDialog;
    private boolean black;
    private Context mContext;
    /**
     * Extra key under which the current order id is passed to PatientInfo2Activity.
     */
    public static final String ORDERIDKEY = "orderid";
    /**
     * Key looked up inside the 'bundle_data' extra; when present, its value becomes
     * historyOrderId.
     */
    public static final String HISTORYORDERID = "historyOrderId";
    /**
     * Latest countdown text from generateTime; its length sets how many characters onTick colors.
     */
    private String showTime;
    /**
     * Suffix of the SharedPreferences key built in setUnreadCount.
     */
    private final String UNREADCOUNT = "UNREADCOUNT";
    private int mI;
    private boolean goHuiZhenXinXi;
    private TextView tv_status_str;
    private ImageView iv_status;
    private MessageFragment fragment;
    private TextView mtitleTv;
    /**
     * Consultation countdown: replaced on each CONSULTING load, and cancelled and nulled in
     * onDestroy and after the order is ended.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Built once in createEndDialog and reused on later taps of the end button.
     */
    private Dialog endDialog;
    private Dialog nopayAvDialog;
    private String orderid;
    public String userName;
    /**
     * Request code used when opening SubmitConsultActivity from the patient-info button.
     */
    public static final int add_conclusion = 1025;
    /**
     * Message codes that mHandler and mHandler2 handle: success carries an OrderDetail in obj,
     * failure carries a message string.
     */
    public static final int get_task_info_ok = 2;
    public static final int get_task_info_fail = 3;
    private OrderDetail historyItembean;
    /**
     * Empty unless the launch intent's 'bundle_data' held HISTORYORDERID; when set, the
     * patient-info button shows that earlier order instead of the current one.
     */
    private String historyOrderId;
    private String titlestr;

    /**
     * Puts the 'account', 'customization' and optional 'anchor' extras that onCreate and
     * fragment() read; the whole extras bundle later becomes the fragment's arguments.
     */
    public static void start(Context context, String accid, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", accid);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity5.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a running instance of this screen. The intent
        // goes to onNewIntent, so for the same contact the onCreate setup does not run again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus a 'bundle_data' bundle from which onCreate takes historyOrderId when it
     * holds that key.
     */
    public static void startWithBundle(Context context, Bundle extras, String accid, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", accid);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.putExtra("bundle_data", extras);
        intent.setClass(context, P2PMessageActivity5.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Without SINGLE_TOP, CLEAR_TOP finishes and recreates an existing instance instead of passing
     * the intent to onNewIntent. context must be an Activity, because the cast for the slide
     * transition throws otherwise.
     */
    public static void startWithNoSINGLE_TOP(final Context context, String accid, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", accid);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity5.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * start() hands a chat with another contact to this running screen through onNewIntent. The
     * screen then closes and opens again for that contact, with the new intent's extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For the same contact, the current screen stays and the new extras are ignored.
        if (!TextUtils.equals(sessionId, intent.getStringExtra("account"))) {
            finish();
            // Setting the flags to 0 drops CLEAR_TOP and SINGLE_TOP, so the copy launches a fresh
            // instance instead of being delivered to onNewIntent again.
            startActivity(new Intent(intent).setFlags(0));
        }
    }

    /**
     * Read from the 'backToClass' extra in onCreate; null when that extra is absent.
     */
    private Class<? extends Activity> backToClass;


    public String getsessid() {
        return sessionId;
    }

    /**
     * Null until the latest-order response in requestCouitInfoData arrives.
     */
    public String getOrderid() {
        return orderid;
    }

    /**
     * Order matters: sessionId must be set before requestBuddyInfo and requestCouitInfoData use
     * it, views must be found before setlistener attaches to view_hide, and service must be
     * assigned before requestCouitInfoData calls it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("account");
        // Registered here and unregistered in onDestroy, so both @Subscribe methods receive events
        // for the life of the screen.
        EventBus.getDefault().register(this);
        if (getIntent().hasExtra("bundle_data")) {
            Bundle mBundle = getIntent().getBundleExtra("bundle_data");
            if (mBundle.containsKey(HISTORYORDERID)) {
                historyOrderId = mBundle.getString(HISTORYORDERID);
            }
        }
        mContext = this;
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        findViews();
        setlistener();
        service = RetrofitManager.getInstance().getService();
        requestBuddyInfo();
        requestCouitInfoData();
    }

    /**
     * Assigned in onCreate and used by the latest-order, accept, end and patient-data calls; the
     * other calls fetch the service from RetrofitManager each time.
     */
    private APIService service;


    /**
     * Looks up the contact's latest PRE_CONSULTATION order for the logged-in account, stores its
     * id and chains into getConsuitInfoData. It also runs after an order is ended and on the
     * 'requestDingDanDan' event, so each call refreshes all of the order-driven UI.
     */
    private void requestCouitInfoData() {
        service.getLastOrder(sessionId, MyApplication.getInstance().accountID, "PRE_CONSULTATION")
                .map(new HttpResultFunc_shanghai<MypatientOrderDetail>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MypatientOrderDetail>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure only the cancel branch of the reconnect prompt shows the
                        // exception message; the sure branch does nothing.
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity5.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                e.printStackTrace();
                                String message = e.getMessage(); //如果出错就弹出相应的信息
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.showText(P2PMessageActivity5.this, message);
                                }
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(MypatientOrderDetail orderDetail) {
                        // orderid is overwritten on every refresh, so later accept, end and
                        // patient-data calls act on the most recent order.
                        P2PMessageActivity5.this.orderid = orderDetail.getOrderId();
                        P2PMessageActivity5.this.getConsuitInfoData();
                    }
                });
    }

    /**
     * Does nothing while orderid is empty, so no detail fetch and no check-button lookup happen
     * when the latest-order call returns no id. The detail fetch runs on the thread pool and
     * reports to mHandler, while the check-button call runs at the same time, so their results can
     * arrive in either order.
     */
    private void getConsuitInfoData() {
        if (!TextUtils.isEmpty(orderid)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getConsuitInfoData(orderid, mHandler);
                }
            });

            RetrofitManager.getInstance().getService()
                    .requestjianchajianyan(MyApplication.getInstance().hospitalId, "preConsultation")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<ResponseBase<JianchaJianYanBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ResponseBase<JianchaJianYanBean> jianchaJianYanBeanResponseBase) {
                            // A missing data payload leaves the check button as it was.
                            if (jianchaJianYanBeanResponseBase.getData() == null) {
                                return;
                            }
                            JianchaJianYanBean data = jianchaJianYanBeanResponseBase.getData();
                            // Only the exact string 'true' shows the button; nothing in this
                            // callback hides it again.
                            if (TextUtils.equals(data.show, "true")) {
                                fragment.tv_patient_jiancha.setVisibility(View.VISIBLE);
                                fragment.tv_patient_jiancha.setOnClickListener(mOnClickListener);
                            }
                        }
                    });
        }
    }

    /**
     * Reacts only to messages that the fragment's list panel reports as its own; with no fragment
     * or panel yet, myMessage stays false and nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MyCusMessage customMessage_1) {
        IMMessage switchMessage = customMessage_1.getImMessage();
        boolean myMessage = false;
        if (fragment != null && fragment.messageListPanel != null) {   //不是当前会话 就不要响应了
            myMessage = fragment.messageListPanel.isMyMessage(switchMessage);
        }
        if (myMessage) {
            // Only messages with a patient-tip attachment go past this point.
            if (!(switchMessage.getAttachment() instanceof PatientTipAttachment)) {
                return;
            }
            PatientTipAttachment attachment = (PatientTipAttachment) switchMessage.getAttachment();
            attachment.getCode();
        }
    }

    /**
     * Any String posted on EventBus arrives here, and only 'requestDingDanDan' triggers a full
     * reload of the order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String string) {
        if (string.equals("requestDingDanDan")) {
            requestCouitInfoData();
        }
    }

    /**
     * view_hide is visible only while the order is UN_RECEPTION (see initOverlayoutUI), so this
     * tap opens the accept-order confirmation. Its OK button runs jiezhen because the content
     * passed in is non-empty.
     */
    private void setlistener() {
        view_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queDingJieZhenDialog = createOpenDialog(P2PMessageActivity5.this, getString(R.string.confirem_content), getString(R.string.confirm_admission));
                queDingJieZhenDialog.show();
            }
        });
    }

    /**
     * Same accept-order confirmation with different wording, shown when a consult button is tapped
     * before the order is accepted.
     */
    private void chufangClickBefore() {
        queDingJieZhenDialog = createOpenDialog(P2PMessageActivity5.this, getString(R.string.confirem_content_chufang), getString(R.string.confirm_admission));
        queDingJieZhenDialog.show();
    }

    private View view_hide;
    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case get_task_info_ok:
                    // The fetch can finish after the screen has started closing; skipping then
                    // keeps the code from touching the views of a finishing activity.
                    if (isFinishing()) {
                        break;
                    }
                    // itembean is the order that mOnClickListener reads; it stays null until this
                    // first success, which is why the check and prescription cases test it for
                    // null.
                    itembean = (OrderDetail) msg.obj;
                    initOverlayoutUI(itembean);
                    showAction(itembean);
                    // Consult buttons get their listeners only here, after itembean is set, so
                    // those listeners can rely on it.
                    fragment.consult_area_linearlayout.setVisibility(View.VISIBLE);
                    fragment.ll_huanzhe.setOnClickListener(mOnClickListener);
                    fragment.ll_huanzhe.setText("患者资料");
                    fragment.tv_patient_info_datas.setOnClickListener(mOnClickListener);
                    fragment.tv_patient_end.setOnClickListener(mOnClickListener);
                    fragment.tv_patient_kaichufang.setOnClickListener(mOnClickListener);
                    // Runs after the consult area is made visible, passing that area to the list
                    // panel for its bottom padding.
                    fragment.messageListPanel.messageListViewsetBottomPadding(fragment.consult_area_linearlayout);
                    // The prescription button's visibility is decided again on every order load.
                    getNYButtonState();
                    break;
                case get_task_info_fail:
                    CommonUtils.showToast(mContext, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Prescription page URL from getNYButtonState; while it is null or empty, chuFangClickZhong
     * does not start the prescription flow.
     */
    private String chuFangUrl;


    /**
     * Asks whether the prescription button applies for this hospital and stores the page URL it
     * returns.
     */
    private void getNYButtonState() {
        RetrofitManager.getInstance().getService()
                .getNYButtonStat2(MyApplication.getInstance().hospitalId, "preConsultation")
                .compose(RxSchedulersHelper.applySchedulersImmediately()).map(new HttpResultFunc<ChuFangVisibleObject>())
                .subscribe(new Subscriber<ChuFangVisibleObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity5.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(ChuFangVisibleObject chuFangVisibleObject) {
                        // A null or empty isShow counts as false. For example, isShow 'true' with
                        // an empty URL still hides the button.
                        boolean updateanStatus = TextUtils.isEmpty(chuFangVisibleObject.isShow()) ? false : chuFangVisibleObject.isShow().equals("true");
                        chuFangUrl = chuFangVisibleObject.getCreatePrescriptionUrl();
                        if (updateanStatus && !TextUtils.isEmpty(chuFangUrl)) {
                            fragment.tv_patient_kaichufang.setVisibility(View.VISIBLE);
                        } else {
                            fragment.tv_patient_kaichufang.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private OrderDetail itembean;
    private TextView time_tv;

    /**
     * Null until mHandler receives the first successful order detail.
     */
    public OrderDetail getItembean() {
        return itembean;
    }

    protected void findViews() {
        mtitleTv = (TextView) findViewById(R.id.my_title_tv);
        tv_status_str = (TextView) findViewById(R.id.tv_status_str);
        time_tv = (TextView) findViewById(R.id.time_tv);
        view_hide = findViewById(R.id.view_hide);
        iv_status = (ImageView) findView(R.id.iv_status);
    }

    @Override
    protected void onDestroy() {
        DissWeiXinLoading();
        super.onDestroy();
        DissWeiXinLoading();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Cancelling stops onTick and onFinish from writing to the views after the screen is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * The key is accid + UnreadCount + 'UNREADCOUNT'; for example, account 'abc' with
     * 'PRE_CONSULTATION' is stored under 'abcPRE_CONSULTATIONUNREADCOUNT'.
     */
    private void setUnreadCount(String accid, String UnreadCount, int i) {
        SharedPreferencesUtil.setShareInt(accid + UnreadCount + UNREADCOUNT, i, mContext);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen resets this contact's pre-consultation unread count to 0.
        setUnreadCount(sessionId, "PRE_CONSULTATION", 0);
    }

    /**
     * Passes the launch intent's extras (account, customization, anchor and any bundle_data) to
     * the fragment as its arguments, with the session type forced to P2P. The new instance is kept
     * in the fragment field that the rest of the activity reads. Intents built by the start
     * methods always carry extras, so getExtras() is non-null for them.
     */
    @Override
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    /**
     * The toolbar title is left blank; requestBuddyInfo writes the contact name to mtitleTv
     * instead.
     */
    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.navigateId = R.drawable.toolbar_top_back;
        setToolBar(R.id.toolbar, options);
        setTitle("");
    }


    /**
     * Every back press reports RESULT_OK to a caller that started this screen for a result.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Builds a new dialog on each call and replaces any earlier one in nopayAvDialog; a non-empty
     * text makes its OK button run jiezhen.
     */
    public void showDialog(String tishi_content) {
        nopayAvDialog = createOpenDialog(this, tishi_content, "");
        if (!nopayAvDialog.isShowing()) {
            nopayAvDialog.show();
        }
    }

    /**
     * Reuses nopayAvDialog if it exists; the first call builds one with empty text, whose OK
     * button only dismisses.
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
     * content also picks the OK action: non-empty content fills the text and makes OK call jiezhen
     * before dismissing, while empty content makes OK only dismiss. title replaces the layout's
     * title only when it is non-empty.
     */
    public Dialog createOpenDialog(Context context, final String content, String title) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_queding: // 确定
                        if (!TextUtils.isEmpty(content)) {
                            jiezhen();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        dialog.setContentView(R.layout.zixun_relative_chat);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        LayoutParams layoutParams = dialogWindow.getAttributes();
        // The width is 83% of the screen; on a 1080-pixel-wide screen, (int)(1080 * 0.83) = 896.
        layoutParams.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.83);
        TextView tv_queding = (TextView) dialog.findViewById(R.id.tv_queding);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        TextView textContent = (TextView) dialog.findViewById(R.id.tv_zixun_tip_content);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(content)) {
            textContent.setText(content);
        } else {
            tv_cancel.setVisibility(View.GONE);
        }

        tv_cancel.setVisibility(View.GONE);
        tv_queding.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * Accepts orderid for the logged-in account and dismisses the loading indicator in both onNext
     * and onError. Success changes nothing else, so the status bar updates on the next
     * requestCouitInfoData call.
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

                    }
                });
    }

    /**
     * The dialog and its listener are built only on the first call; later calls reuse them and
     * ignore context.
     */
    private void createEndDialog(final Context context) {
        if (endDialog == null) {
            endDialog = new Dialog(context, R.style.dialog);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_cancel: // 取消
                            endDialog.dismiss();
                            break;

                        case R.id.tv_queding: // 确定
                            endDialog.dismiss();
                            showWeiXinLoading();
                            // Ends orderid for the logged-in account. Code 200 counts as success:
                            // it reloads the order, stops the countdown and opens
                            // DoctorSummaryActivity for this order. Any other code shows the
                            // server message when there is one.
                            service.orderConsulted(MyApplication.getInstance().accountID, orderid)
                                    .compose(RxSchedulersHelper.applySchedulersImmediately())
                                    .subscribe(new Subscriber<ResponseBase>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Loading is dismissed here only if the user picks
                                            // cancel on the reconnect prompt.
                                            HttpExceptionUtil.retrofitException(e, P2PMessageActivity5.this, new HttpExceptionUtil.IReconnect() {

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
                                            // A null response only dismisses the loading
                                            // indicator.
                                            if (responseBase == null) {
                                                return;
                                            }
                                            if (responseBase.getCode() == 200) {
                                                requestCouitInfoData();
                                                if (mCountDownTimer != null) {
                                                    mCountDownTimer.cancel();
                                                    mCountDownTimer = null; //置空 便于内存回收
                                                }
                                                DoctorSummaryActivity.start(P2PMessageActivity5.this.mContext, orderid, true, false);
                                                return;
                                            } else {
                                                String msg = responseBase.getMsg();
                                                if (!TextUtils.isEmpty(msg)) {
                                                    CommonUtils.showToast(P2PMessageActivity5.this.mContext, msg);
                                                }
                                            }

                                        }
                                    });
                            break;
                    }
                }
            };

            endDialog.setContentView(R.layout.zixun_relative_dialog);
            endDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = endDialog.getWindow();
            LayoutParams layoutParams = dialogWindow.getAttributes();
            // 0.8613 of the screen width; on a 1080-pixel screen, (int)(1080 * 0.8613) = 930.
            layoutParams.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_title = (TextView) endDialog.findViewById(R.id.tv_title);
            tv_title.setText("温馨提示");
            TextView textContent = (TextView) endDialog.findViewById(R.id.tv_zixun_tip_content);
            textContent.setText("是否确认结束当前问诊");
            TextView tv_cancel = (TextView) endDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(clickListener);
            TextView tv_queding = (TextView) endDialog.findViewById(R.id.tv_queding);
            tv_queding.setText(getString(R.string.queding_ok));
            tv_queding.setOnClickListener(clickListener);
        }
        if (!endDialog.isShowing()) {
            endDialog.show();
        }
    }

    /**
     * Maps getOrderProcessStatus to the status bar. UN_RECEPTION waits with no timer, CONSULTING
     * starts a countdown and shows the end button, and CONSULTED or CANCEL show a closed state
     * plus a prompt whose OK finishes the screen. Any other status leaves the icon and text as
     * they were. It runs again on each reload, so every branch sets the views that earlier states
     * changed.
     */
    public void initOverlayoutUI(OrderDetail itembean) {
        this.userName = itembean.getUserName();
        findView(R.id.rl_Consultation_status).setVisibility(View.VISIBLE);
        // Colors are reset first so that a reload out of a closed state does not keep the
        // closed-state colors.
        findView(R.id.rl_Consultation_status).setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv_status_str.setTextColor(Color.parseColor("#242424"));
        if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {
            iv_status.setImageResource(R.drawable.icon_wait);
            tv_status_str.setText(R.string.wait_reception);
            time_tv.setVisibility(View.GONE);
            fragment.tv_patient_end.setVisibility(View.GONE);
        } else if (itembean.getOrderProcessStatus().equals("CONSULTING")) {
            iv_status.setImageResource(R.drawable.icon_consult11);
            tv_status_str.setText(R.string.zixuning);
            if (time_tv.getVisibility() == View.GONE) {
                time_tv.setVisibility(View.VISIBLE);
            }
            fragment.tv_patient_end.setVisibility(View.VISIBLE);

            // The server gives seconds, so a value of 90 becomes a 90000 ms timer that ticks every
            // 1000 ms.
            long remainTime = itembean.getRemainTime(); //秒，倒计时需要毫秒
            // Cancelling the old timer before replacing it keeps two timers from writing to
            // time_tv after a reload.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mCountDownTimer = new CountDownTimer(remainTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showTime = generateTime(millisUntilFinished);
                    String showStr = String.format(getString(R.string.consulting_time), showTime);

                    SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#00CECC"));
                    // The span runs from index 0 to showTime.length(); for example, showTime
                    // '01分30秒' colors the first 6 characters of showStr.
                    builder.setSpan(greenSpan, 0, showTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    time_tv.setText(builder);
                }

                @Override
                public void onFinish() {
                    tv_status_str.setText(getString(R.string.finished));
                    fragment.tv_patient_end.setVisibility(View.GONE);
                    time_tv.setText("问诊时间已到");
                }
            };
            mCountDownTimer.start();
        } else if (itembean.getOrderProcessStatus().equals("CONSULTED") || (itembean.getOrderProcessStatus().equals("CANCEL"))) {
            iv_status.setImageResource(R.drawable.icon_over);
            tv_status_str.setTextColor(Color.parseColor("#FF6A4D"));
            if (itembean.getOrderProcessStatus().equals("CONSULTED")) {
                tv_status_str.setText(getString(R.string.consult_end));
            } else {
                tv_status_str.setText("未接单已关闭");
            }
            time_tv.setVisibility(View.GONE);
            findView(R.id.rl_Consultation_status).setBackgroundColor(Color.parseColor("#FFEEEB"));
            fragment.tv_patient_end.setVisibility(View.GONE);
        }

        // The accept-order overlay view_hide is shown only while the order waits for reception.
        if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {
            view_hide.setVisibility(View.VISIBLE);
        } else {
            view_hide.setVisibility(View.GONE);
        }

        if (itembean.getOrderProcessStatus().equals("CONSULTED") || (itembean.getOrderProcessStatus().equals("CANCEL"))) {
            // A new dialog is created on each load in a closed state, and its OK button closes the
            // whole screen.
            mCustomDialog = new CustomDialog(mContext) {
                @Override
                protected void onSure() {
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
     * Fetches the contact's profile, caches it, then builds the title from UserInfoHelper. The
     * parts are split on '|' and joined again with a gray HTML separator: 'A|B' becomes 'A<font
     * color="#999999">|</font>B', which Html.fromHtml renders.
     */
    private void requestBuddyInfo() {
        setTitle("");
        NimUserInfoCache.getInstance().getUserInfoFromRemote(sessionId, new RequestCallbackWrapper<NimUserInfo>() {
            @Override
            public void onResult(int code, NimUserInfo result, Throwable exception) {
                NimUserInfoCache.getInstance().addUserInfo(result, true);
                try {
                    String title = UserInfoHelper.getWoDeHuanZheTitleName(sessionId);
                    if (!TextUtils.isEmpty(title)) {
                        // '[|]' is a regex character class that matches a literal pipe; a bare '|'
                        // would be an empty alternation.
                        String[] titles = title.split("[|]");
                        // With a single part, no separators are added and the title is used as it
                        // is.
                        if (titles != null && titles.length > 1) {
                            String titleTotal = "";
                            for (int i = 0; i < titles.length - 1; i++) {
                                titleTotal = titleTotal + titles[i] + "<font color=\"#999999\">|</font>";
                            }
                            title = titleTotal + titles[titles.length - 1];
                        }
                    }
                    // Any exception while building or setting the title is printed and goes no
                    // further than this callback.
                    mtitleTv.setText(Html.fromHtml(title));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Start and length pairs, one per time unit, written by generateTime and offset by
     * mBeforeIndex.
     */
    public int[][] mTimeUnits;
    /**
     * Added to every start index in mTimeUnits; it is not assigned in this class, so it keeps its
     * default of 0.
     */
    public int mBeforeIndex;
    public String TAG = "P2PMessageActivity3";

    /**
     * Splits milliseconds into days, hours, minutes and seconds and leads with the largest nonzero
     * unit. For example, 3725000 ms gives 3725 s = 1 h 2 min 5 s, so '01时02分05秒', and mTimeUnits
     * records hour at 0, minute at 3 and second at 6, each 2 long.
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int second = totalSeconds % 60;
        int minute = (totalSeconds / 60) % 60;
        // % 24 drops whole days, which the day field carries; % 60 does the same for minutes and
        // seconds.
        int hour = (totalSeconds / 3600) % 24;
        int day = (totalSeconds / 86400);
        final String showText;
        if (day > 0) {
            showText = String.format("%01d天%02d时%02d分%02d秒", day, hour, minute, second);
            mTimeUnits = new int[4][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%01d", day).length();
            mTimeUnits[1][0] = mBeforeIndex + String.format("%01d", day).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", hour).length();
            mTimeUnits[2][0] = mBeforeIndex + String.format("%01d", day).length() + String.format("%02d", hour).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", minute).length();
            mTimeUnits[3][0] = mBeforeIndex + String.format("%01d", day).length() + String.format("%02d", hour).length() + String.format("%02d", minute).length() + 3;
            mTimeUnits[3][1] = String.format("%02d", second).length();
        } else if (hour > 0) {
            showText = String.format("%02d时%02d分%02d秒", hour, minute, second);
            mTimeUnits = new int[3][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", hour).length();
            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", hour).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", minute).length();
            mTimeUnits[2][0] = mBeforeIndex + String.format("%02d", hour).length() + String.format("%02d", minute).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", second).length();
        } else if (minute > 0) {
            showText = String.format("%02d分%02d秒", minute, second);
            mTimeUnits = new int[2][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", minute).length();
            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", minute).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", second).length();
        } else {
            // The seconds-only text pads with a space rather than a zero, so 5 s gives ' 5秒'.
            showText = String.format("%2d秒", second);
            mTimeUnits = new int[1][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", second).length();
        }
        return showText;
    }

    /**
     * Receives the earlier order's detail that getHistoryConsultInfo requested and dismisses the
     * loading indicator for every message. On success it replays the patient-info click, which now
     * finds historyItembean set and opens SubmitConsultActivity with it.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DissWeiXinLoading();
            switch (msg.what) {
                case get_task_info_ok:
                    historyItembean = (OrderDetail) msg.obj;
                    // If the result is null, historyItembean stays null and the click is not
                    // replayed, so the next tap fetches again.
                    if (historyItembean != null) {
                        mOnClickListener.onClick(fragment.ll_huanzhe);
                    }
                    break;
                case get_task_info_fail:
                    CommonUtils.showToast(mContext, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener for all consult-area buttons, told apart by view id; the cases depend on
     * itembean, orderid and chuFangUrl set by earlier loads.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_huanzhe:
                    goHuiZhenXinXi = true;
                    // With a history order id but no history detail yet, the detail is fetched
                    // first, and mHandler2 calls this case again once it arrives.
                    if (!TextUtils.isEmpty(historyOrderId) && historyItembean == null) {
                        getHistoryConsultInfo();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SubmitConsultActivity.class);
                        // Without an earlier order, the current order is passed instead.
                        if (historyItembean == null) { //获取不到历史会诊信息的话 直接传递本次会诊订单
                            intent.putExtra("itembean", itembean);
                        } else {
                            intent.putExtra("itembean", historyItembean);
                        }
                        intent.putExtra("from", 0);
                        startActivityForResult(intent, add_conclusion);
                    }
                    break;
                case R.id.tv_patient_end:
                    createEndDialog(mContext);
                    break;
                case R.id.tv_patient_info_datas:
                    showWeiXinLoading();
                    // Asks whether a carried-along page exists for this contact. When isTakeWith
                    // is 'true' its URL opens in WebviewActivity; otherwise, and also when data is
                    // null, PatientInfo2Activity opens for the current order.
                    service.getTakeWith(MyApplication.getInstance().accountID, sessionId, "PRE_CONSULTATION ")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ResponseBase<TakeWithBean>>() {
                                @Override
                                public void onCompleted() {
                                    P2PMessageActivity5.this.DissWeiXinLoading();

                                }

                                @Override
                                public void onError(Throwable e) {
                                    DissWeiXinLoading();
                                    HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                        @Override
                                        public void sure() {
                                        }

                                        @Override
                                        public void cancel() {
                                        }
                                    });

                                }

                                @Override
                                public void onNext(ResponseBase<TakeWithBean> takeWithBeanResponseBase) {
                                    P2PMessageActivity5.this.DissWeiXinLoading();
                                    TakeWithBean data = takeWithBeanResponseBase.getData();
                                    if (data != null) {
                                        if (TextUtils.equals(data.isTakeWith, "true")) {
                                            Intent intent = new Intent();
                                            intent.putExtra(WebviewActivity.URL_PATH, data.takeWithUrl);
                                            intent.setClass(mContext, WebviewActivity.class);
                                            mContext.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, PatientInfo2Activity.class);
                                            // itembean is set before this button gets its listener
                                            // in mHandler, so it is non-null here.
                                            intent.putExtra(ORDERIDKEY, itembean.getOrderId());
                                            startActivity(intent);
                                        }
                                    } else { //获取信息失败 继续跳
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, PatientInfo2Activity.class);
                                        intent.putExtra(ORDERIDKEY, itembean.getOrderId());
                                        startActivity(intent);
                                    }
                                }
                            });
                    break;
                // tv_patient_jiancha gets this listener in getConsuitInfoData's visibility
                // callback, which can run before mHandler sets itembean; that is why itembean is
                // checked for null.
                case R.id.tv_patient_jiancha:
                    if (itembean == null) return;
                    // The status checks compare against different values, so at most one branch
                    // runs per tap.
                    if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {
                        chufangClickBefore();
                    }
                    if (itembean.getOrderProcessStatus().equals("CONSULTING")) {
                        gotojiancha();
                    }
                    if (itembean.getOrderProcessStatus().equals("CONSULTED") || (itembean.getOrderProcessStatus().equals("CANCEL"))) {
                        chuFangClickEnd();
                    }
                    break;
                // Same status branches as the check button, but CONSULTING opens the prescription
                // flow instead of the check list.
                case R.id.tv_patient_chufang:
                    if (itembean == null) return;
                    if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {
                        chufangClickBefore();
                    }
                    if (itembean.getOrderProcessStatus().equals("CONSULTING")) {
                        chuFangClickZhong();
                    }
                    if (itembean.getOrderProcessStatus().equals("CONSULTED") || (itembean.getOrderProcessStatus().equals("CANCEL"))) {
                        chuFangClickEnd();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens CheckListActivity with no extras.
     */
    private void gotojiancha() {
        Intent intent = new Intent();
        intent.setClass(mContext, CheckListActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Tapping a consult button on a closed order only shows this toast.
     */
    private void chuFangClickEnd() {
        CommonUtils.showToast(this, "订单已结束");
    }

    /**
     * An empty chuFangUrl, which also means getNYButtonState hid the button, makes the tap do
     * nothing.
     */
    private void chuFangClickZhong() {
        if (TextUtils.isEmpty(chuFangUrl)) {
            return;
        }
        goKaiChuFang();
    }

    /**
     * Fetches a puk value for this contact and account; here response code 0 means success, unlike
     * the 200 check in the end-order flow. The URL appends puk and the encoded order comment: base
     * 'u?x=1', puk 'p' and comment 'a b' give 'u?x=1&puk=p&comment=a%20b'. Appending with '&'
     * expects chuFangUrl to already have a query part.
     */
    private void goKaiChuFang() {
        showWeiXinLoading();
        RetrofitManager.getInstance().getService().getPuk(sessionId, MyApplication.getInstance().accountID)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity5.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        DissWeiXinLoading();
                        if (responseBase.getCode() == 0) { //查询成功
                            String puk = (String) responseBase.getData();
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebviewActivity.class);
                            String urlPath = chuFangUrl
                                    + "&puk="
                                    + puk;

                            String comment = itembean.getComment();
                            // Uri.encode with no allowed characters escapes everything except
                            // letters, digits and the unreserved marks, so '&' and '=' inside the
                            // comment cannot break the query.
                            urlPath = urlPath + "&comment=" + Uri.encode(comment, null);
                            intent.putExtra(WebviewActivity.URL_PATH, urlPath);
                            intent.putExtra("needadjustsize", true);
                            mContext.startActivity(intent);

                        } else {
                            CommonUtils.showToast(mContext, responseBase.getMsg());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Fetches historyOrderId's detail on the thread pool and reports to mHandler2 rather than
     * mHandler, so the current order's itembean is not overwritten.
     */
    private void getHistoryConsultInfo() {
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().getConsuitInfoData(historyOrderId, mHandler2);
            }
        });
    }

    /**
     * Only CONSULTING keeps the audio and video actions on the input panel; any other status
     * removes them.
     */
    public void showAction(OrderDetail detail) {
        if (detail.getOrderProcessStatus().equals("CONSULTING")) {
            showYinPinAction();
        } else {
            dissShowYinPinAction();
        }
        if (detail.getOrderProcessStatus().equals("CONSULTING")) {
            showShiPinAction();
        } else {
            dissShowShiPinAction();
        }
    }

    // 问诊中才添加语音通话入口，已存在则不重复添加
    public void showYinPinAction() {
        // hasAction becomes true when a chat action of this class with type value 1 is already in
        // the list.
        boolean hasAction = false;
        for (BaseAction action : fragment.inputPanel.actions) {
            if (action instanceof JianKangZiXunPreAudioChatAction
                    && ((JianKangZiXunPreAudioChatAction) action).getAvChatType().getValue() == 1) {
                hasAction = true;
            }
        }
        if (!hasAction) {
            JianKangZiXunPreAudioChatAction action = new JianKangZiXunPreAudioChatAction(AVChatType.AUDIO);
            action.setContainer(fragment.inputPanel.getContainer());
            fragment.inputPanel.actions.add(action);
            // Cleared after the action list changes, so the input panel treats its action layout
            // as not yet set up.
            fragment.inputPanel.actionPanelBottomLayoutHasSetup = false;
        }
    }

    /**
     * Removes the first matching audio action and stops; doing nothing when none is present.
     */
    public void dissShowYinPinAction() {
        // mI only counts calls for the log line below.
        mI++;
        LogUtil.e("over", "yinpin" + mI);
        for (BaseAction action : fragment.inputPanel.actions) {
            if (action instanceof JianKangZiXunPreAudioChatAction
                    && ((JianKangZiXunPreAudioChatAction) action).getAvChatType().getValue() == 1) {
                // The break right after remove ends the for-each before its iterator advances
                // again, which on standard Java lists would otherwise throw
                // ConcurrentModificationException.
                fragment.inputPanel.actions.remove(action);
                fragment.inputPanel.actionPanelBottomLayoutHasSetup = false;
                break;
            }
        }
    }

    // 问诊中才添加视频通话入口，已存在则不重复添加
    public void showShiPinAction() {
        // Same check as the audio action, but it matches type value 2.
        boolean hasAction = false;
        for (BaseAction action : fragment.inputPanel.actions) {
            if (action instanceof JianKangZiXunPreAudioChatAction
                    && ((JianKangZiXunPreAudioChatAction) action).getAvChatType().getValue() == 2) {
                hasAction = true;
            }
        }
        if (!hasAction) {
            JianKangZiXunPreAudioChatAction action = new JianKangZiXunPreAudioChatAction(AVChatType.VIDEO);
            action.setContainer(fragment.inputPanel.getContainer());
            fragment.inputPanel.actions.add(action);
            fragment.inputPanel.actionPanelBottomLayoutHasSetup = false;
        }
    }

    /**
     * Removes the first matching video action; mI is logged here but not incremented.
     */
    public void dissShowShiPinAction() {
        LogUtil.e("over", "shipin" + mI);
        for (BaseAction action : fragment.inputPanel.actions) {
            if (action instanceof JianKangZiXunPreAudioChatAction
                    && ((JianKangZiXunPreAudioChatAction) action).getAvChatType().getValue() == 2) {
                fragment.inputPanel.actions.remove(action);
                fragment.inputPanel.actionPanelBottomLayoutHasSetup = false;
                break;
            }
        }
    }

    /**
     * Passes straight to the input panel, which redraws the action panel from its current action
     * list.
     */
    public void upDataActionLayout() {
        fragment.inputPanel.updataActionPanelLayout();
    }

    /**
     * Passes straight to the input panel to close its action panel.
     */
    public void dissMissActionLayout() {
        fragment.inputPanel.dissMissActionPanelLayout();
    }

    /**
     * The layout inflated for this screen, which holds the toolbar, status bar and
     * message_fragment_container.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.nim_team_message_activity_shanghai;
    }
}
