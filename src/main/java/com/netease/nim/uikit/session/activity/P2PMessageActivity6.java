/*
 * Shows a one-to-one chat with the peer account taken from the launching intent, inside a
 * MessageFragment that fragment() builds and that onResume rearranges to show an end-consultation
 * button. The static start methods pack the account, customization and optional anchor message
 * into extras, which onCreate and fragment() read back. startWithBundle also adds a nested bundle,
 * from which onCreate takes a history order id. Tapping the end button opens a confirmation
 * dialog, and confirming sends finishConsultationRecord through the API service created in
 * onCreate. showWeiXinLoading runs before that request, and DissWeiXinLoading runs on success, on
 * a cancelled reconnect and in onDestroy.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.module.list.MyCusMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.CustomDialog;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientTipAttachment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 点对点聊天界面
 */
public class P2PMessageActivity6 extends BaseMessageActivity {

    public static final String ACCID_KEY = "accid";
    public static final String ORDERIDKEY = "orderid";
    /**
     * Key looked up inside the bundle_data extra that startWithBundle attaches; onCreate copies
     * its value into historyOrderId when present.
     */
    public static final String HISTORYORDERID = "historyOrderId";
    private TextView mtitleTv;
    private Context mContext;
    private TextView tv_status_str;
    private TextView time_tv;
    private APIService service;
    private OrderDetail itembean;
    private OrderDetail historyItembean;
    /**
     * Set only when fragment() builds the MessageFragment; onResume and the EventBus handler reach
     * the fragment's views and list panel through it.
     */
    private MessageFragment fragment;
    private View view_hide;
    private CustomDialog mCustomDialog;
    /**
     * Suffix for the SharedPreferences keys built in setUnreadCount, appended after the session id
     * and the type.
     */
    private final String UNREADCOUNT = "UNREADCOUNT";
    /**
     * Taken from the serializable backToClass extra in onCreate; null when the launcher put none.
     */
    private Class<? extends Activity> backToClass;
    private ImageView iv_status;
    private Dialog queDingJieZhenDialog;
    public String userName;
    private String orderid;
    /**
     * Built once by createEndDialog and reused for every later tap on the end button.
     */
    private Dialog endDialog;
    private String historyOrderId;
    private boolean black;
    private int mI;

    public String getOrderid() {
        return orderid;
    }

    /**
     * CLEAR_TOP removes any activities above an existing instance, and SINGLE_TOP hands the intent
     * to that instance through onNewIntent instead of creating a new one. The anchor extra is only
     * added when non-null, so readers find it absent rather than null.
     */
    public static void start(Context context, String accid, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", accid);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity6.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as start, but it also carries the caller's bundle under bundle_data, from which
     * onCreate reads the history order id.
     */
    public static void startWithBundle(Context context, Bundle bundle, String accid, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", accid);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.putExtra("bundle_data", bundle);
        intent.setClass(context, P2PMessageActivity6.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Uses CLEAR_TOP without SINGLE_TOP, so an existing instance is finished and recreated instead
     * of getting onNewIntent. It then casts context to Activity for the slide transition, so
     * callers must pass an Activity.
     */
    public static void startWithNoSINGLE_TOP(Context context, String accid, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", accid);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity6.class);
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
            // setFlags(0) drops the CLEAR_TOP and SINGLE_TOP flags copied from the incoming
            // intent, so the relaunch creates a fresh instance instead of routing back into
            // onNewIntent. Calling finish() first lets the old screen go away.
            startActivity(new Intent(intent).setFlags(0));
        }
    }

    public String getsessid() {
        return sessionId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited sessionId holds the peer account; onNewIntent compares against it, and
        // both consultation API calls and the unread-count key use it.
        sessionId = getIntent().getStringExtra("account");
        if (getIntent().hasExtra("bundle_data")) {
            Bundle bundle = getIntent().getBundleExtra("bundle_data");
            // bundle_data exists only when startWithBundle launched the screen, and the history
            // order id inside it is optional.
            if (bundle.containsKey(HISTORYORDERID))
                historyOrderId = bundle.getString(HISTORYORDERID);
        }
        mContext = this;
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        findViews();
        // The API service is only assigned here, so addConsultationRecord and the dialog's confirm
        // action must not run before onCreate.
        service = RetrofitManager.getInstance().getService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MyCusMessage myCusMessage) {
        IMMessage imMessage = myCusMessage.getImMessage();

        // EventBus delivers this on the main thread. The message is only examined when the
        // fragment and its list panel exist and the panel recognizes the message as one of its
        // own.
        if (fragment != null && fragment.messageListPanel != null &&fragment.messageListPanel.isMyMessage(imMessage)) {
            //如果有需要 ，在此可处理点击不同按钮
            if (imMessage.getAttachment() instanceof PatientTipAttachment) {
                ((PatientTipAttachment) imMessage.getAttachment()).getCode();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String EventBusString) {
        EventBusString.equals("requestDingDanDan");
    }

    /**
     * Caches the header views in fields and sets the same fixed title for every session.
     */
    protected void findViews() {
        mtitleTv = (TextView) findViewById(R.id.my_title_tv);
        tv_status_str = (TextView) findViewById(R.id.tv_status_str);
        time_tv = (TextView) findViewById(R.id.time_tv);
        view_hide = findViewById(R.id.view_hide);
        iv_status = (ImageView) findView(R.id.iv_status);
        mtitleTv.setText("在线咨询");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the loading started by the end-consultation request, in case the screen is
        // destroyed before a response or cancel arrives.
        DissWeiXinLoading();
    }

    /**
     * 设置保存某种类型的未读数
     *
     * @param sessionid 会话ID
     * @param type      类型
     * @param count     未读数
     */
    private void setUnreadCount(String sessionid, String type, int count) {
        // The key is plain concatenation: session "u1" with type "GUIDED_DIAGNOSIS" is stored
        // under "u1GUIDED_DIAGNOSISUNREADCOUNT".
        SharedPreferencesUtil.setShareInt(sessionid + type + UNREADCOUNT, count, mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every line dereferences fragment and its views, so fragment() must already have run.
        // This runs on each resume: it shows the end button and consult area, hides the patient
        // rows, reapplies the list's bottom padding from the consult area, and rebinds the click
        // listener, replacing the previous one.
        fragment.tv_patient_end.setVisibility(View.VISIBLE);
        fragment.ll_huanzhe.setVisibility(View.GONE);
        fragment.tv_patient_info_datas.setVisibility(View.GONE);
        fragment.consult_area_linearlayout.setVisibility(View.VISIBLE);
        fragment.messageListPanel.messageListViewsetBottomPadding(fragment.consult_area_linearlayout);
        fragment.tv_patient_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createEndDialog(mContext);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        //置指定unreadCount为0
        setUnreadCount(sessionId, "GUIDED_DIAGNOSIS", 0);
    }

    @Override
    protected MessageFragment fragment() {
        // The launching intent's extras, with account, customization, anchor and bundle_data,
        // become the fragment's arguments. The P2P session type is added to them. All three start
        // methods put extras, so getExtras is non-null for their intents.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_team_message_activity_shanghai;
    }

    @Override
    protected void initToolBar() {
        // Shows the back drawable as navigation and clears the toolbar title, because findViews
        // puts the visible title into my_title_tv.
        ToolBarOptions options = new ToolBarOptions();
        options.navigateId = R.drawable.toolbar_top_back;
        setToolBar(R.id.toolbar, options);
        setTitle("");
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to a caller that started this screen for a result, before the default
        // handling finishes it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
    /**
     * Sends the app's accountID, the DemoCache account and the peer sessionId. Subscribing is what
     * triggers the request in this RxJava style.
     */
    public void addConsultationRecord() {
        AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, this);
        service.addConsultationRecord(MyApplication.getInstance().accountID, DemoCache.getAccount(), sessionId
        ).compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseBase responseBase) {
            }
        });
    }

    public static final int get_task_info_ok = 2;// 获取到任务信息
    public static final int get_task_info_fail = 3;// 获取任务信息失败
    public static final int add_conclusion = 1025;

    /**
     * Creates the dialog on first use and reuses it afterwards. Later calls only show it when it
     * is hidden, so repeated taps never stack dialogs.
     */
    private void createEndDialog(Context context) {
        if (endDialog == null) {
            endDialog = new Dialog(context, R.style.dialog);
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            endDialog.dismiss();
                            break;
                        case R.id.tv_queding:
                            // Confirm closes the dialog, starts the loading and sends
                            // finishConsultationRecord with the same three ids that
                            // addConsultationRecord uses.
                            endDialog.dismiss();
                            showWeiXinLoading();
                            AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, P2PMessageActivity6.this);
                            service.finishConsultationRecord(MyApplication.getInstance().accountID, DemoCache.getAccount(), sessionId
                            ).compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Errors go to HttpExceptionUtil with a reconnect callback.
                                    // Only its cancel path dismisses the loading; sure does
                                    // nothing here.
                                    HttpExceptionUtil.retrofitException(e, P2PMessageActivity6.this, new HttpExceptionUtil.IReconnect() {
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
                                    // Any response ends the loading. The chat screen stays open
                                    // and no view changes.
                                    DissWeiXinLoading();
                                }
                            });
                            break;
                    }
                }
            };

            endDialog.setContentView(R.layout.zixun_relative_dialog);
            // Taps outside the dialog do not close it, so the user must choose cancel or confirm.
            endDialog.setCanceledOnTouchOutside(false);
            Window window = endDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 0.8613 of the screen width, truncated to int: a 1080-pixel-wide screen
            // gives 930.
            int scWidth = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            lp.width = scWidth;
            TextView tv_title = (TextView) endDialog.findViewById(R.id.tv_title);
            tv_title.setText("温馨提示");
            TextView tv_zixun_tip_content = (TextView) endDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_zixun_tip_content.setText("是否确认结束当前问诊");
            TextView tv_cancel = (TextView) endDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(onClickListener);
            TextView tv_queding = (TextView) endDialog.findViewById(R.id.tv_queding);
            tv_queding.setText(getString(R.string.queding_ok));
            tv_queding.setOnClickListener(onClickListener);
        }
        if (!endDialog.isShowing()) {
            endDialog.show();
        }
    }



}
