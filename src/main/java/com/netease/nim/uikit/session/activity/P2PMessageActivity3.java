/*
 * Runs a one-to-one consultation chat screen for a doctor: it hosts a MessageFragment for the
 * contact in sessionId and overlays the state of that patient's latest order. onCreate looks up
 * the latest order id with Retrofit, then a pooled worker thread fetches the order detail and
 * posts it to mHandler on the main thread, which draws the status bar, the countdown and the
 * audio/video actions and wires the bottom buttons. Later taps (accept, end consultation,
 * prescription, inspection, patient info) call further RxJava requests that read the shared fields
 * itembean, orderid and chuFangUrl, so these must be filled before the buttons do useful work.
 * EventBus events can trigger the same order lookup again. The fragment field is set in
 * fragment(), and most helpers dereference it without a check.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.gartaro.mingjiaonline_doctor.session.action.JianKangZiXunAudioChatAction;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientTipAttachment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class P2PMessageActivity3 extends BaseMessageActivity {

    /**
     * Read from the "backToClass" intent extra in onCreate; null when the caller did not supply
     * one.
     */
    private Class<? extends Activity> backToClass;
    /**
     * Current order detail, assigned only when mHandler receives a successful result; the click
     * handlers read it, so it stays null until the first fetch succeeds.
     */
    private OrderDetail itembean;
    private TextView tv_status_str;
    /**
     * Prescription page base URL returned by getNYButtonState; chuFangClickZhong does nothing
     * while it is empty.
     */
    private String chuFangUrl;
    public String userName;
    private TextView mtitleTv;// 标题
    /**
     * Request code passed to startActivityForResult when SubmitConsultActivity is opened from the
     * patient-info button.
     */
    public static final int add_conclusion = 1025;
    private APIService service;
    private boolean goHuiZhenXinXi;
    private Dialog endDialog;
    /**
     * Consultation countdown; any previous timer is cancelled before a new one is made, and
     * onDestroy cancels it so no tick touches views after the screen is gone.
     */
    private CountDownTimer mCountDownTimer;
    private View view_hide;
    private TextView time_tv;
    private ImageView iv_status;
    private String showTime;
    /**
     * Id of the latest order for this contact, set by requestCouitInfoData and used by accept, end
     * and detail requests; empty until that request succeeds.
     */
    private String orderid;
    private Dialog queDingJieZhenDialog;
    private Dialog nopayAvDialog;
    private Context mContext;
    private MessageFragment fragment;

    /**
     * Set by generateTime: one row per displayed unit holding [start offset, length] within the
     * formatted time, offset by mBeforeIndex.
     */
    public  int[][] mTimeUnits;
    public  int  mBeforeIndex;
    private CustomDialog mCustomDialog;
    public String TAG = "P2PMessageActivity3";

    /**
     * Launches with CLEAR_TOP|SINGLE_TOP, so if this screen is already on top the intent is
     * delivered to onNewIntent instead of creating a new instance.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity3.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same launch as start(), plus an extra bundle; onCreate reads HISTORYORDERID from it to
     * enable viewing an earlier order's information.
     */
    public static void startWithBundle(Context context, Bundle bundle, String contactId, SessionCustomization customization, IMMessage anchor) {
         Intent intent = new Intent();
         intent.putExtra("account", contactId);
         intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
       intent.putExtra("bundle_data", bundle);


       intent.setClass(context, P2PMessageActivity3.class);
       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
       context.startActivity(intent);
    }
    public static final String HISTORYORDERID = "historyOrderId";
    private String historyOrderId;
    private OrderDetail historyItembean;
    /**
     * Uses CLEAR_TOP without SINGLE_TOP, so an existing instance above the stack point is
     * recreated rather than reused. The context must be an Activity, because it is cast to one to
     * set the slide animation.
     */
    public static void startWithNoSINGLE_TOP(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity3.class);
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
        if (!TextUtils.equals(sessionId, intent.getStringExtra("account"))) {
            finish();
            // Copying the intent keeps the new contact's extras, and the flags are reset to zero
            // so the restart is a plain launch instead of another CLEAR_TOP/SINGLE_TOP delivery.
            startActivity(new Intent(intent).setFlags(0));
        }
    }

    public String getsessid() {
        return sessionId;
    }

    /**
     * Adds a chat action built with AVChatType.AUDIO only if the input panel has no
     * JianKangZiXunAudioChatAction whose type value is 1, so repeated calls never add a second
     * one. Clearing actionPanelBottomLayoutHasSetup marks the action panel as needing its layout
     * built again.
     */
    public void showYinPinAction() {
        boolean isHave = false;
        for (BaseAction baseAction : fragment.inputPanel.actions) {
            if (baseAction instanceof JianKangZiXunAudioChatAction) {
                if (((JianKangZiXunAudioChatAction) baseAction).getAvChatType().getValue() == 1) {
                    isHave = true;
                    break;
                }
            }
        }
        if (!isHave) {
            JianKangZiXunAudioChatAction audioAction = new JianKangZiXunAudioChatAction(AVChatType.AUDIO);
            audioAction.setContainer(fragment.inputPanel.getContainer());
            fragment.inputPanel.actions.add(audioAction);
            fragment.inputPanel.actionPanelBottomLayoutHasSetup = false;
        }
    }

    /**
     * Call counter that is only written to the log by the two remove methods.
     */
    private int mI;
    /**
     * Removes the first action whose type value is 1. The loop breaks right after remove, so the
     * for-each iterator is never advanced over the changed list; calling this when no such action
     * exists leaves the panel untouched.
     */
    public void dissShowYinPinAction() {
        mI++;
        LogUtil.e("over", "yinpin" + mI);
        for (BaseAction baseAction : fragment.inputPanel.actions) {
            if (baseAction instanceof JianKangZiXunAudioChatAction) {
                if (((JianKangZiXunAudioChatAction) baseAction).getAvChatType().getValue() == 1) {
                    fragment.inputPanel.actions.remove(baseAction);
                    fragment.inputPanel.actionPanelBottomLayoutHasSetup = false;
                    break;
                }
            }
        }
    }

    /**
     * Video counterpart of showYinPinAction: looks for an action with type value 2 and adds one
     * built with AVChatType.VIDEO only when none is present.
     */
    public void showShiPinAction() {
        boolean isHave = false;
        for (BaseAction baseAction : fragment.inputPanel.actions) {
            if (baseAction instanceof JianKangZiXunAudioChatAction) {
                if (((JianKangZiXunAudioChatAction) baseAction).getAvChatType().getValue() == 2) {
                    isHave = true;
                    break;
                }
            }
        }
        if (!isHave) {
            JianKangZiXunAudioChatAction audioAction = new JianKangZiXunAudioChatAction(AVChatType.VIDEO);
            audioAction.setContainer(fragment.inputPanel.getContainer());
            fragment.inputPanel.actions.add(audioAction);
            fragment.inputPanel.actionPanelBottomLayoutHasSetup = false;
        }
    }

    /**
     * Removes the first action with type value 2 and breaks at once, for the same iterator reason
     * as dissShowYinPinAction.
     */
    public void dissShowShiPinAction() {
        LogUtil.e("over", "shipin" + mI);
        for (BaseAction baseAction : fragment.inputPanel.actions) {
            if (baseAction instanceof JianKangZiXunAudioChatAction) {
                if (((JianKangZiXunAudioChatAction) baseAction).getAvChatType().getValue() == 2) {
                    fragment.inputPanel.actions.remove(baseAction);
                    fragment.inputPanel.actionPanelBottomLayoutHasSetup = false;
                    break;
                }
            }
        }
    }

    /**
     * Both layout methods pass straight to the fragment's input panel, so they need fragment() to
     * have run first.
     */
    public void upDataActionLayout() {
        fragment.inputPanel.updataActionPanelLayout();
    }

    public void dissMissActionLayout() {
        fragment.inputPanel.dissMissActionPanelLayout();
    }

    public static final String ORDERIDKEY = "orderid";
    public static final String ACCID_KEY = "accid";
    /**
     * Result codes in msg.what that both handlers dispatch on; a message whose what is neither
     * value is ignored.
     */
    public static final int get_task_info_ok = 2;
    public static final int get_task_info_fail = 3;

    /**
     * Created during field initialisation with the default Handler constructor, so it is bound to
     * the thread that builds the activity and its handleMessage runs on the main thread even
     * though NetTool posts from a pool thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case get_task_info_ok://成功
                    // The fetch may finish after the user has left; skipping here keeps a
                    // finishing activity from redrawing and rewiring its views.
                    if (isFinishing()) {
                        break;
                    }
                    // itembean is assigned before any listener is attached, so every click routed
                    // through mOnClickListener sees a non-null order.
                    itembean = (OrderDetail) msg.obj;
                    initOverlayoutUI(itembean);

                    showAction(itembean);

                    fragment.consult_area_linearlayout.setVisibility(View.VISIBLE);
                    fragment.ll_huanzhe.setOnClickListener(mOnClickListener);
                    fragment.ll_huanzhe.setText("患者信息");
                    fragment.tv_patient_info_datas.setOnClickListener(mOnClickListener);
                    fragment.tv_patient_end.setOnClickListener(mOnClickListener);
                    fragment.tv_patient_kaichufang.setOnClickListener(mOnClickListener);
                    // Padding is applied after the consult area is made visible so the message
                    // list is not covered by it.
                    fragment.messageListPanel.messageListViewsetBottomPadding(fragment.consult_area_linearlayout);

                    // The prescription button's visibility is asked for only once an order is
                    // known, and the reply also fills chuFangUrl.
                    getNYButtonState();
                    break;
                case get_task_info_fail://数据有误
                    String json = (String) msg.obj;
                    CommonUtils.showToast(mContext, json);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles the history-order fetch started by getHistoryConsultInfo; the loading indicator is
     * dismissed first so it clears on success, failure and unknown codes alike.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DissWeiXinLoading();
            switch (msg.what) {
                case get_task_info_ok://成功
                    historyItembean = (OrderDetail) msg.obj;
                    if (historyItembean != null) {
                        // Replays the patient-info click; since historyItembean is now non-null,
                        // the click opens SubmitConsultActivity rather than fetching again.
                        mOnClickListener.onClick(fragment.ll_huanzhe);
                    }

                    break;
                case get_task_info_fail://数据有误
                    String json = (String) msg.obj;
                    CommonUtils.showToast(mContext, json);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 根据订单状态进行ui更新
     */
    public void initOverlayoutUI(OrderDetail itembean) {
        // Order status must be non-null, since every branch calls equals on it. A status outside
        // the four handled values leaves the icon and text untouched and only hides view_hide.
        userName = itembean.getUserName();
        findView(R.id.rl_Consultation_status).setVisibility(View.VISIBLE);
        findView(R.id.rl_Consultation_status).setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv_status_str.setTextColor(Color.parseColor("#242424"));
        // Waiting: no countdown and no end button, and view_hide is shown below so tapping it
        // offers to accept the order.
        if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {//等待接诊
            iv_status.setImageResource(R.drawable.icon_wait);
            tv_status_str.setText(R.string.wait_reception);
            time_tv.setVisibility(View.GONE);
            fragment.tv_patient_end.setVisibility(View.GONE);
        } else if (itembean.getOrderProcessStatus().equals("CONSULTING")) {//问诊中
            iv_status.setImageResource(R.drawable.icon_consult11);
            tv_status_str.setText(R.string.zixuning);
            if (time_tv.getVisibility() == View.GONE) {
                time_tv.setVisibility(View.VISIBLE);
            }
            fragment.tv_patient_end.setVisibility(View.VISIBLE);
            // Cancelling first keeps two timers from writing to time_tv at once when the same
            // order is delivered again.
            if (mCountDownTimer != null) {//停止倒计时
                mCountDownTimer.cancel();
            }
            // remainTime is in seconds and is converted to milliseconds with a one-second tick,
            // e.g. remainTime 1800 gives 1,800,000 ms and about 1800 ticks.
            mCountDownTimer = new CountDownTimer(itembean.getRemainTime() * 1000, 1000) {
                @Override
                public void onTick(long millis) {
                    showTime = generateTime(millis);
                    SpannableStringBuilder style = new SpannableStringBuilder(String.format(getString(R.string.consulting_time), showTime));
                    //设置文字颜色
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#00CECC"));
                    // Colours the first showTime.length() characters of the formatted text, e.g. 5
                    // characters for "05分30秒".
                    style.setSpan(colorSpan, 0, showTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    time_tv.setText(style);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends only the labels change; the order status stored in
                    // itembean is left as it was.
                    tv_status_str.setText(getString(R.string.finished));
                    fragment.tv_patient_end.setVisibility(View.GONE);
                    time_tv.setText("问诊时间已到");
                }
            }.start();
        } else if (itembean.getOrderProcessStatus().equals("CONSULTED") || itembean.getOrderProcessStatus().equals("CANCEL")) {//已完成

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

        if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {
            view_hide.setVisibility(View.VISIBLE);
        } else {
            view_hide.setVisibility(View.GONE);
        }

        // A finished or cancelled order shows a prompt whose confirm button closes this screen.
        // Title and content are set after show(), which only works because the same dialog
        // instance is updated in place.
        if (itembean.getOrderProcessStatus().equals("CONSULTED") || itembean.getOrderProcessStatus().equals("CANCEL")) {
            mCustomDialog = new CustomDialog(mContext) {
                @Override
                protected void onSure() {
                    mCustomDialog.dismiss();
                    finish();
                }
            };
            // The isFinishing check avoids showing a dialog from an activity that is already
            // closing, which Android rejects.
            if (!mCustomDialog.isShowing() && !isFinishing()) {
                mCustomDialog.show();
            }
            mCustomDialog.setTitleContent(getString(R.string.prompt));
            mCustomDialog.setContent(getString(R.string.zixun_finished));


        }
    }

    public OrderDetail getItembean() {
        return itembean;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.navigateId = R.drawable.toolbar_top_back;
        setToolBar(R.id.toolbar, options);
        setTitle("");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_team_message_activity_shanghai;
    }

    /**
     * Must run before setlistener and before any handler callback, because view_hide, time_tv,
     * tv_status_str and iv_status are dereferenced without null checks.
     */
    protected void findViews() {
        mtitleTv = (TextView) findViewById(R.id.my_title_tv);
        tv_status_str = (TextView) findViewById(R.id.tv_status_str);
        time_tv = (TextView) findViewById(R.id.time_tv);
        view_hide = findViewById(R.id.view_hide);
        iv_status = (ImageView) findView(R.id.iv_status);
    }


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sessionId is taken from the "account" extra that every start method writes; the order
        // and profile requests below all key on it.
        this.sessionId = getIntent().getStringExtra("account");
        // Registered here and unregistered in onDestroy, pairing the two subscriber methods with
        // the activity's lifetime.
        EventBus.getDefault().register(this);
        if (getIntent().hasExtra("bundle_data")) {
            Bundle bundle = getIntent().getBundleExtra("bundle_data");
            // Only a bundle carrying HISTORYORDERID switches the patient-info button to history
            // mode.
            if (bundle.containsKey(HISTORYORDERID)) {
                historyOrderId = bundle.getString(HISTORYORDERID);
            }
        }
        mContext = P2PMessageActivity3.this;
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        findViews();
        setlistener();
        // service is set before requestCouitInfoData because that request dereferences it
        // directly.
        service = RetrofitManager.getInstance().getService();
        requestBuddyInfo();
        requestCouitInfoData();
    }

    /**
     * First step of the order chain: finds the latest order for this contact and doctor of type
     * "FAMOUS_CONSULTATION" on an IO thread, stores its id and starts the detail fetch. It is
     * re-run by the "requestDingDanDan" event and after a consultation ends, which refreshes the
     * whole overlay.
     */
    private void requestCouitInfoData() {
        service.getLastOrder(sessionId, MyApplication.getInstance().accountID, "FAMOUS_CONSULTATION").map(new HttpResultFunc_shanghai<MypatientOrderDetail>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MypatientOrderDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures go to HttpExceptionUtil; only its cancel path reports the
                        // message, and only when it is non-empty.
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity3.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                e.printStackTrace();
                                String msg = e.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showText(P2PMessageActivity3.this, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(MypatientOrderDetail orderresuly) {
                        orderid = orderresuly.getOrderId();
                        getConsuitInfoData();
                    }
                });
    }


    private final String UNREADCOUNT = "UNREADCOUNT";


    /**
     * 获取问诊详情
     */
    private void getConsuitInfoData() {
        // With no order id nothing is fetched, so the handler never runs and the bottom buttons
        // stay unwired.
        if (!TextUtils.isEmpty(orderid)) {
            // The order detail is fetched on a pool thread and reaches the UI only through
            // mHandler.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getConsuitInfoData(orderid, mHandler);
                }
            });

            // Runs alongside the detail fetch. In RxJava the position of subscribeOn in the chain
            // does not matter, so the call still runs on the IO scheduler and onNext on the main
            // thread.
            RetrofitManager.getInstance().getService().requestjianchajianyan(MyApplication.getInstance().hospitalId, "onlineConsultation")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<ResponseBase<JianchaJianYanBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ResponseBase<JianchaJianYanBean> jianchaJianYanBeanBaseBean) {
                            if (jianchaJianYanBeanBaseBean.getData() != null) {
                                // The inspection button appears only for an exact "true"; any
                                // other value or a missing body leaves it as it was, and failures
                                // are ignored.
                                if (TextUtils.equals(jianchaJianYanBeanBaseBean.getData().show, "true")) {
                                    fragment.tv_patient_jiancha.setVisibility(View.VISIBLE);
                                    fragment.tv_patient_jiancha.setOnClickListener(mOnClickListener);
                                }

                            }
                        }
                    });
        }

    }

    /**
     * Stores the count under the concatenation accountId + sessionId + "UNREADCOUNT" in shared
     * preferences.
     */
    private void setUnreadCount(String accountId, String sessionId, int unreadCount) {
        SharedPreferencesUtil.setShareInt(accountId + sessionId + UNREADCOUNT, unreadCount, mContext);
    }

    @Override
    protected  void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Called as setUnreadCount(sessionId, "MY_CONSULTATION", 0), so the key becomes the
        // contact id followed by "MY_CONSULTATION" and "UNREADCOUNT", reset to 0 each time the
        // screen stops.
        setUnreadCount(sessionId, "MY_CONSULTATION", 0);//退出后把未读消息数量设定为0
    }

    /**
     * Delivered on the main thread by EventBus. The null checks cover events that arrive before
     * fragment() has built the fragment or its list panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MyCusMessage cusMessage) {
        IMMessage message = cusMessage.getImMessage();
        boolean formYou = false;
        if (fragment != null && fragment.messageListPanel != null) {
            formYou = fragment.messageListPanel.isMyMessage(message);
        }
        // Only messages the list panel reports as this user's own and that carry a
        // PatientTipAttachment reach the attachment lookup.
        if (formYou && message.getAttachment() instanceof PatientTipAttachment) {
            PatientTipAttachment attachment = (PatientTipAttachment) message.getAttachment();
            attachment.getCode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String action) {
        if (action.equals("requestDingDanDan")) {
            requestCouitInfoData();
        }
    }

    @Override
    protected MessageFragment fragment() {
        // Reuses the launch extras (account, customization, optional anchor) as the fragment's
        // arguments and adds the P2P session type. The start methods always put extras, so
        // getExtras is non-null for those launches.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        // Keeps the created fragment in the field that the handlers, action methods and listeners
        // read.
        fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, because the default back handling finishes the activity
        // and the result must already be in place.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    public void showDialog(String name) {

        // name is passed as the content argument, so any non-empty name makes the confirm button
        // call jiezhen; a new dialog is built on every call.
        nopayAvDialog = createOpenDialog(this, name, "");
        if (!nopayAvDialog.isShowing()) {
            nopayAvDialog.show();
        }
    }

    /**
     * Builds the dialog once with empty content and reuses it; with empty content its confirm
     * button only dismisses it.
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
     * Note the argument order: content decides the confirm behaviour and body text, and name
     * becomes the title. Non-empty content makes confirm accept the order through jiezhen before
     * dismissing; empty content makes confirm a plain close.
     */
    public Dialog createOpenDialog(Context context, final String content, String name) {
        final Dialog dialog = new Dialog(context, R.style.dialog);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_queding:
                        if (!TextUtils.isEmpty(content)) {
                            jiezhen();
                            dialog.dismiss();

                        } else {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        };

        dialog.setContentView(R.layout.zixun_relative_chat);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 83% of the screen, e.g. a 1080-pixel-wide screen gives (int) 896.4 = 896.
        lp.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8300);// 宽度设置为屏幕的0.83
        TextView queding = (TextView) dialog.findViewById(R.id.tv_queding);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(name)) {
            tv_title.setText(name);
        }
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_zixun_tip_content);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_cancel.setVisibility(View.GONE);
        }
        // Runs after the content check, so the cancel button is hidden whichever branch ran above
        // and confirm is the only button.
        tv_cancel.setVisibility(View.GONE);
        queding.setOnClickListener(listener);
        return dialog;
    }


    /**
     * Accepts the current order for this doctor, using orderid from requestCouitInfoData. On
     * success it only hides the loading indicator; on failure it also shows the error message as a
     * toast.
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
                        String msg = e.getMessage();
                        CommonUtils.showToast(mContext, msg);
                    }

                    @Override
                    public void onNext(Object o) {
                        DissWeiXinLoading();
                    }
                });
    }

    /**
     * view_hide is visible only for orders waiting to be accepted, so this dialog, whose non-empty
     * content makes confirm call jiezhen, can only be reached in that state.
     */
    private void setlistener() {
        view_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queDingJieZhenDialog = createOpenDialog(P2PMessageActivity3.this, getString(R.string.confirem_content), getString(R.string.confirm_admission));
                queDingJieZhenDialog.show();
            }
        });
    }

    /**
     * Shared by all bottom buttons and attached only in mHandler after itembean is set; it
     * dispatches on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_huanzhe://患者信息
                    goHuiZhenXinXi = true;
                    // Opens the form directly when there is no history id or the history order is
                    // already loaded; otherwise it fetches the history order first, and mHandler2
                    // calls back into this same case.
                    if (TextUtils.isEmpty(historyOrderId) || historyItembean != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SubmitConsultActivity.class);
                            // A loaded history order takes precedence over the current order.
                            if (historyItembean == null) {
                                intent.putExtra("itembean", itembean);
                            } else {
                                intent.putExtra("itembean", historyItembean);
                            }
                        startActivityForResult(intent, add_conclusion);
                    } else {
                        getHistoryConsultInfo();
                    }
                    break;
                case R.id.tv_patient_info_datas:
                    showWeiXinLoading();
                    // Asks whether this patient's information lives on a separate web page for
                    // this doctor and contact.
                    service.getTakeWith(MyApplication.getInstance().accountID
                            , sessionId, "FAMOUS_CONSULTATION")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ResponseBase<TakeWithBean>>() {
                                @Override
                                public void onCompleted() {
                                    DissWeiXinLoading();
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
                                    DissWeiXinLoading();
                                    TakeWithBean mBean = takeWithBeanResponseBase.getData();
                                    if (mBean != null) {
                                        // Only an exact "true" opens the web page; any other value
                                        // or a missing body falls back to PatientInfo2Activity for
                                        // the current order.
                                        if (TextUtils.equals(mBean.isTakeWith, "true")) {
                                            Intent intent = new Intent();
                                            intent.putExtra(WebviewActivity.URL_PATH, mBean.takeWithUrl);
                                            intent.setClass(mContext, WebviewActivity.class);
                                            mContext.startActivity(intent);
                                            return;
                                        }else{
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, PatientInfo2Activity.class);
                                            intent.putExtra("orderid", itembean.getOrderId());
                                            startActivity(intent);
                                        }
                                    }   else {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, PatientInfo2Activity.class);
                                        intent.putExtra("orderid", itembean.getOrderId());
                                        startActivity(intent);
                                    }
                                }
                            });
                    break;
                case R.id.tv_patient_end://申请结束
                    createEndDialog(mContext);
                    break;

                case R.id.tv_patient_chufang:

                    // Guards the case of a click arriving before any order has loaded.
                    if(itembean==null){
                        return;
                    }
                    // The four statuses are exclusive, so at most one of these branches runs; any
                    // other status does nothing.
                    if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {//等待接诊
                        chufangClickBefore();
                    }
                    if (itembean.getOrderProcessStatus().equals("CONSULTING")) {//问诊中
                        chuFangClickZhong();

                    }
                    if (itembean.getOrderProcessStatus().equals("CONSULTED") || itembean.getOrderProcessStatus().equals("CANCEL")) {//已完成
                        chuFangClickEnd();
                    }

                    break;
                case R.id.tv_patient_jiancha:
                        //检查检验

                    if(itembean==null){
                        return;
                    }
                    // Waiting orders get the same accept prompt as the prescription button, and
                    // finished ones the same "order ended" toast; only an ongoing consultation
                    // opens the inspection list.
                    if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {//等待接诊
                        chufangClickBefore();
                    }
                    if (itembean.getOrderProcessStatus().equals("CONSULTING")) {//问诊中
                        gojiancha();
                    }
                    if (itembean.getOrderProcessStatus().equals("CONSULTED") || itembean.getOrderProcessStatus().equals("CANCEL")) {//已完成
                        chuFangClickEnd();
                    }
                    break;
                default:
                    break;
            }
        }
    };




    private void gojiancha() {

        Intent intent = new Intent();
        intent.setClass(mContext, CheckListActivity.class);
        mContext.startActivity(intent);
    }

    private void chuFangClickEnd() {
        CommonUtils.showToast(this, "订单已结束");
    }

    private void chuFangClickZhong() {

        // Without a URL from getNYButtonState there is no page to open, so the click is dropped
        // silently.
        if(TextUtils.isEmpty(chuFangUrl)){
            return;
        }
        goKaiChuFang();
    }

    /**
     * Fetches a key for this contact and doctor and, on response code 0, opens the prescription
     * page with it attached; other codes show the server message.
     */
    private void goKaiChuFang() {
        //获取puk，获取到PUK就启动web界面
        showWeiXinLoading();
        RetrofitManager.getInstance().getService().getPuk(sessionId, MyApplication.getInstance().accountID)
                .compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity3.this, new HttpExceptionUtil.IReconnect() {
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
                        if (responseBase.getCode() == 0) {
                            String puk = (String) responseBase.getData();

                            Intent idintent = new Intent();
                            idintent.setClass(mContext, WebviewActivity.class);
                            // Builds chuFangUrl + "&puk=" + key + "&comment=" + encoded comment;
                            // chuFangUrl is expected to already contain a query part since the
                            // parameters start with "&".
                            String url = chuFangUrl + "&puk=";
                            url = url + puk;
                            url = url + "&comment=";
                            // Uri.encode with a null allow-list escapes every character except the
                            // unreserved set, e.g. a comment "a b" becomes "a%20b", so the comment
                            // cannot break the query.
                            String encodeurl= Uri.encode(itembean.getComment(), null);
                            url=url+encodeurl;
                            idintent.putExtra(WebviewActivity.URL_PATH,url );
                            idintent.putExtra("needadjustsize", true);
                            mContext.startActivity(idintent);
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
     * A new dialog is built on every call and stored in queDingJieZhenDialog; its non-empty
     * content makes confirm accept the order.
     */
    private void chufangClickBefore() {

        queDingJieZhenDialog = createOpenDialog(P2PMessageActivity3.this, getString(R.string.confirem_content_chufang), getString(R.string.confirm_admission));
        queDingJieZhenDialog.show();
    }


    /**
     * Shows the loading indicator, which mHandler2 dismisses whatever the result code.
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
     * The dialog is built once and cached in endDialog, so later calls only show it again.
     * Confirming ends the order identified by orderid at that moment.
     */
    private void createEndDialog(Context context) {
        if (endDialog == null) {
            endDialog = new Dialog(context, R.style.dialog);
            endDialog.setContentView(R.layout.zixun_relative_dialog);
            endDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = endDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is 86.13% of the screen, e.g. 1080 pixels gives (int) 930.2 = 930.
            lp.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);// 宽度设置为屏幕的0.8613
            TextView queding = (TextView) endDialog.findViewById(R.id.tv_queding);
            TextView tv_title = (TextView) endDialog.findViewById(R.id.tv_title);
            tv_title.setText("温馨提示");
            TextView tv_content = (TextView) endDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_content.setText("是否确认结束当前问诊");
            TextView tv_cancel = (TextView) endDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endDialog.dismiss();
                }
            });
            queding.setText(getString(R.string.queding_ok));
            queding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                                    // On failure the loading indicator is hidden only through the
                                    // reconnect helper's cancel path.
                                    HttpExceptionUtil.retrofitException(e, P2PMessageActivity3.this, new HttpExceptionUtil.IReconnect() {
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
                                        // This endpoint signals success with code 200, unlike the
                                        // key request in goKaiChuFang, which checks for 0.
                                        if (responseBase.getCode() == 200) {
                                            // Reloads the order so the overlay switches to its
                                            // finished state, and stops the countdown so it no
                                            // longer updates the time text before the summary
                                            // screen opens.
                                            requestCouitInfoData();
                                            if (mCountDownTimer != null) {//停止倒计时
                                                mCountDownTimer.cancel();
                                                mCountDownTimer = null;
                                            }
                                            DoctorSummaryActivity.start(mContext, orderid, true, false);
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
            });


        }
        // The isShowing check prevents a second show of the cached dialog when the button is
        // tapped twice.
        if (!endDialog.isShowing()) {
            endDialog.show();
        }
    }

    @Override
    protected  void onDestroy() {
        // The loading indicator is dismissed both before and after super.onDestroy.
        DissWeiXinLoading();
        super.onDestroy();
        DissWeiXinLoading();
        // Unregistering pairs with the register call in onCreate so EventBus stops delivering to
        // this destroyed instance.
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null) {//停止倒计时
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Loads the contact's profile from the remote service into the cache, then builds the title
     * from the cached text. The callback stores the result before reading the title, so the title
     * lookup sees the fresh profile.
     */
    private void requestBuddyInfo() {
        setTitle("");
        NimUserInfoCache.getInstance().getUserInfoFromRemote(sessionId, new RequestCallbackWrapper<NimUserInfo>() {
            @Override
            public void onResult(int code, NimUserInfo result, Throwable exception) {
                NimUserInfoCache.getInstance().addUserInfo(result, true);
                try {
                    String titleName = UserInfoHelper.getWoDeHuanZheTitleName(sessionId);
                    if (!TextUtils.isEmpty(titleName)) {
                        // "[|]" is used because a bare "|" as a regex is an empty alternation; the
                        // character class splits on the literal bar.
                        String[] infosss = titleName.split("[|]");
                        if (infosss != null && infosss.length > 1) {
                            String text = "";
                            // Every segment except the last is followed by a grey "|", e.g.
                            // "A|B|C" becomes A, grey bar, B, grey bar, C; text without a bar is
                            // used unchanged.
                            for (int i = 0; i < infosss.length - 1; i++) {
                                text += (infosss[i] + "<font color=\"#999999\">|</font>");
                            }
                            text += infosss[infosss.length - 1];
                            titleName = text;
                        }
                    }
                    // The title is rendered as HTML so the font tags colour the separators; any
                    // exception here is only printed, leaving the title as it was.
                    mtitleTv.setText(Html.fromHtml(titleName));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Formats a millisecond count as days, hours, minutes and seconds, dropping leading zero
     * units, and records where each number sits in the result. Example: 3,725,000 ms is 3725 s,
     * giving 5 s, 62 % 60 = 2 min and 1 h, so "01时02分05秒".
     */
    public String generateTime(long time) {
        String timeStr = null;

        // Cleared first so a caller never sees offsets left over from a longer earlier format.
        mTimeUnits = null;//先初始化为null
        long totalTime = time / 1000L;
        int seconds;
        int minutes;
        int hour;
        int day;

        // Integer division truncates, e.g. 59,999 ms is 59 s and shows as seconds only.
        seconds = (int) (totalTime % 60L);
        minutes = (int) (totalTime / 60L % 60L);
        hour = (int) (totalTime / 3600L % 24L);
        day = (int) (totalTime / 86400L);
        if (day > 0) {
            timeStr = String.format("%01d天%02d时%02d分%02d秒", day, hour, minutes,
                    seconds);

            // 每行依次为天、时、分、秒：[起始位置, 长度]
            mTimeUnits = new int[4][2];
            // Each unit starts after the previous digits plus one suffix character per earlier
            // unit. For 90,061 s ("1天01时01分01秒") the rows are [0,1], [2,2], [5,2] and [8,2] when
            // mBeforeIndex is 0.
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%01d", day).length();

            mTimeUnits[1][0] = mBeforeIndex + String.format("%01d", day).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", hour).length();

            mTimeUnits[2][0] = mBeforeIndex + String.format("%01d", day).length() + String.format("%02d", hour).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", minutes).length();


            mTimeUnits[3][0] = mBeforeIndex + String.format("%01d", day).length() + String.format("%02d", hour).length() + String.format("%02d", minutes).length() + 3;
            mTimeUnits[3][1] = String.format("%02d", seconds).length();
        } else if (hour > 0) {
            timeStr = String.format("%02d时%02d分%02d秒", hour, minutes,
                    seconds);

            // With hours present, "01时02分05秒" gives rows [0,2], [3,2] and [6,2] when mBeforeIndex
            // is 0.
            mTimeUnits = new int[3][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", hour).length();//2

            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", hour).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", minutes).length();

            mTimeUnits[2][0] = mBeforeIndex + String.format("%02d", hour).length() + String.format("%02d", minutes).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", seconds).length();
        } else if (minutes > 0) {
            timeStr = String.format("%02d分%02d秒", minutes, seconds);

            // For a value such as 150 s ("02分30秒") the rows are [0,2] and [3,2] when mBeforeIndex
            // is 0.
            mTimeUnits = new int[2][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", minutes).length();//2

            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", minutes).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", seconds).length();

        } else {
            // Below one minute only seconds remain, padded with a space rather than a zero, e.g. "
            // 7秒".
            timeStr = String.format("%2d秒", seconds);

            mTimeUnits = new int[1][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", seconds).length();//2
        }

        return timeStr;
    }

    public String getOrderid() {
        return orderid;
    }

    /**
     * 获取开处方按钮的显示状态
     */

    private void getNYButtonState() {
        // The reply decides whether the prescription button is shown and supplies the page URL
        // used by goKaiChuFang. It is called from mHandler each time an order is delivered.
        RetrofitManager.getInstance().getService().getNYButtonStat2(MyApplication.getInstance().hospitalId, "")
                .compose(RxSchedulersHelper.<ResponseBase<ChuFangVisibleObject>>applySchedulersImmediately())
                .map(new HttpResultFunc<ChuFangVisibleObject>())
                .subscribe(new Subscriber<ChuFangVisibleObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity3.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(ChuFangVisibleObject chuFangObject) {
                        boolean isVisible = false;
                        // Only an exact "true" counts as visible; an empty or missing flag keeps
                        // the default false.
                        if (!TextUtils.isEmpty(chuFangObject.isShow())) {
                            if (chuFangObject.isShow().equals("true")) {
                                isVisible = true;
                            } else {
                                isVisible = false;
                            }
                        }
                        // The URL is stored even when the button stays hidden, so chuFangUrl
                        // always reflects the latest reply.
                        chuFangUrl = chuFangObject.getCreatePrescriptionUrl();
                        if (isVisible) {
                            // The button is shown only when the flag is true and a URL is present;
                            // either one missing hides it.
                            if(!TextUtils.isEmpty(chuFangUrl)){
                                fragment.tv_patient_kaichufang.setVisibility(View.VISIBLE);
                            }else{
                                fragment.tv_patient_kaichufang.setVisibility(View.GONE);
                            }

                        } else {
                            fragment.tv_patient_kaichufang.setVisibility(View.GONE);
                        }

                    }
                });
    }

    /**
     * Keeps the call actions in step with the order: each is present only while the status is
     * "CONSULTING" and its paid flag is 1, and is removed otherwise. Example: a CONSULTING order
     * with audioPay 1 and videoPay 0 ends with the audio action added and any video action
     * removed.
     */
    public void showAction(OrderDetail itembooinfo) {
        //当图文咨询正在问诊时开启音频
        if (itembooinfo.getOrderProcessStatus().equals("CONSULTING")) {
            if (itembooinfo.getAudioPay() == 1) {//音频已经打开
                showYinPinAction();
            } else {
                dissShowYinPinAction();
            }
        } else {
            dissShowYinPinAction();
        }
        //当图文咨询正在问诊时开启视频
        if (itembooinfo.getOrderProcessStatus().equals("CONSULTING")) {
            if (itembooinfo.getVideoPay() == 1) {//视频已经打开
                showShiPinAction();
            } else {
                dissShowShiPinAction();
            }
        } else {
            dissShowShiPinAction();
        }
    }
}
