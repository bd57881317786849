/*
 * Runs the payment screen for a task passed in the launch intent. On start it fetches the order's
 * prices and the user's balance in the background, then lets the user combine account balance with
 * Alipay, WeChat Pay or a scannable QR code. Every network call runs on the ThreadPoolManager pool
 * and reports back by posting to mhandler, which hides the loading view, cancels the pending
 * 15-second timeout and branches on msg.what. After an Alipay or WeChat payment the server is
 * polled through checkTaskPayStatus until it confirms, and a success dialog then finishes the
 * screen or opens the task's team chat. The fields paytype, apimoney, needpay, totalprice and
 * mybalance hold the current selection and amounts, and the checkbox listeners and the click
 * handler keep rewriting them.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PayBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PayResult;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.view.SimpleAlertDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller puts the Task parcelable that getIntentData reads.
     */
    public static String TASK_BEAN = "taskBean";
    private Context mContext;
    private static final String TAG = "PayActivity";
    private TextView total_price;
    private TextView need_pay;
    private TextView balance;
    private TextView tv_my_banlance;
    private TextView tv_balce_midd;
    private Button btn_pay;
    private Button mBack;
    private TextView tv_titile;
    private TextView packagename;
    private LinearLayout extra_payment_ll;
    private View line_view;
    private RelativeLayout rl_balance_pay;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_wx_pay;
    private RelativeLayout rl_pay_other;
    private LinearLayout ll_pay_bancel;
    private CheckBox cb_alipay;
    private CheckBox cb_weixin;
    private CheckBox cb_banlce;
    private CheckBox cb_saomazhifu;
    /**
     * Task read from the intent; its task id, leading expert id and creator are used by every
     * server call and by the navigation after a successful payment.
     */
    private Task payBean;
    private static final int SDK_PAY_FLAG = 1;
    private static final String pay_agreement_url = NetConstant.base_file_root_url + "/public/licence/payLicence.html";
    /**
     * Gateway sent with the pay request: "alipay", "wechatpay", "ScanningCode" (which only opens
     * the QR dialog locally) or empty when the balance alone covers the order.
     */
    private String paytype = "alipay";
    private Window window;
    /**
     * QR dialog, kept in a field so the custom notification observer can dismiss it when payment
     * is reported.
     */
    private Dialog mydialog;
    private String payinfo;
    // 支付成功返回
    private final int PAYACTIVITY_TO_PAY_SUCCESS = 0x0001;
    /**
     * Team id taken from a success reply or notification; the success dialog uses it to open the
     * team chat.
     */
    private String tid;
    /**
     * totalprice and needpay come from the server's PayBean and mybalance is the user's balance.
     * apimoney is the amount sent in getPayInfo: it equals needpay while the balance is applied
     * and totalprice when it is not.
     */
    private double totalprice,  needpay , mybalance, apimoney;
    public static final int pay_task_ok = 10;
    public static final int pay_task_fail = 11;
    public static final int pay_task_null = 12;
    public static final int pay_wx_task_ok = 13;
    public static final int get_payinfo_ok = 14;
    public static final int get_payinfo_fail = 15;
    public static final int pay_task_by_banlance = 16;
    public static final int getTaskPayInfo_success = 17;
    public static final int getTaskPayInfo_get_again = 18;
    public static final int getTaskPayInfo_fail = 19;
    /**
     * Watchdog message sent 15 s after each request. It has no switch branch, so when it arrives
     * it only hides the loading view and posts the refresh event.
     */
    public static final int TIME_OUT = 0x63;
    private MyBroadcastReciver myBroadcastReciver;
    /**
     * Only whether this is null is used here: when it is non-null, back navigation and
     * post-payment navigation go to other screens instead of just finishing.
     */
    private Class<? extends Activity> backToClass;
    private SimpleAlertDialog dialog;
    private IWXAPI api;
    /**
     * Pay info returned by getPrePayInfo; it stays null until that request succeeds, and several
     * click paths read it.
     */
    private PayBean ordBean;
    /**
     * Display language code from LocalManageUtil. The value 1 selects the Chinese span lengths and
     * the "zh" agreement link; any other value selects the English ones.
     */
    private int setLanguageLocaleStr;
    /**
     * Every result from the background requests lands here on the main thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A real response cancels the pending watchdog, so a late TIME_OUT cannot hide a
            // loading view that a later request started.
            if (msg.what != TIME_OUT) {
                mhandler.removeMessages(TIME_OUT);
            }
            // Posted for every message, including failures and the timeout, so listeners refresh
            // their task list whenever this screen hears back.
            EventBus.getDefault().post("refreshList");
            dissWeiXinLoading();
            switch (msg.what) {
                case get_payinfo_ok:
                    ordBean = (PayBean) msg.obj;
                    initUIdata(ordBean);
                    break;
                case get_payinfo_fail:
                    String payinfo_fail = (String) msg.obj;
                    Toast.makeText(mContext, payinfo_fail, Toast.LENGTH_SHORT).show();
                    break;
                case pay_wx_task_ok:
                    // Hands the request built by the server to the WeChat app; the outcome comes
                    // back later through the WX_PAY_SUCCESS or WX_PAY_fail broadcast.
                    PayReq msg1 = (PayReq) msg.obj;
                    api.sendReq(msg1);
                    break;
                case pay_task_ok:
                    payinfo = (String) msg.obj;
                    // payV2 blocks until the Alipay flow finishes, so it runs on a new thread and
                    // posts its result map back to this handler as SDK_PAY_FLAG.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayActivity.this);
                            Map<String, String> result = alipay.payV2(payinfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mhandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case pay_task_by_banlance:
                    // A balance payment is settled by the server in the reply itself, so the
                    // returned team id goes straight to the success dialog without polling.
                    tid = (String) msg.obj;
                    //  余额支付成功
                    showPayDialog(getString(R.string.prompt), getString(R.string.pay_sucess));
                    break;
                case pay_task_fail:
                    if (msg.obj != null) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case pay_task_null:
                    if (msg.obj != null) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SDK_PAY_FLAG:
                    // PayResult wraps the result map returned by payV2, and only its status string
                    // is checked below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" starts polling the server. Status "8000" shows a
                    // pending-confirmation toast without polling, and any other status shows the
                    // failure dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, R.string.pay_sucess, Toast.LENGTH_SHORT).show();
                        // Resets the retry budget so each new payment result gets a full set of
                        // status checks.
                        checkCount = 0;
                        checkTaskPayStatus();
                    }else if (TextUtils.equals(resultStatus, "8000")){
                        Toast.makeText(mContext, R.string.Payment_result_confirmation,
                                Toast.LENGTH_SHORT).show();
                    }else {
                        showPayDialog(getString(R.string.prompt), getString(R.string.pay_fail));
                    }
                    break;
                case 65536:
                    // 服务器数据解析异常
                    Toast.makeText(mContext, R.string.server_data_parse_exception, Toast.LENGTH_SHORT).show();
                    break;
                case getTaskPayInfo_success:
                    // The server confirmed the payment; tid is the team id the success dialog
                    // later uses to open the chat.
                    tid = (String) msg.obj;
                    showPayDialog(getString(R.string.prompt), getString(R.string.pay_sucess));
                    break;
                case getTaskPayInfo_get_again:
                    // The server has not confirmed payment yet, so poll again after a short pause.
                    // checkCount is reset each time a new payment result starts polling.
                    checkCount++;
                    showWeiXinLoading();
                    // This schedules a Runnable, not a TIME_OUT message, so later responses do not
                    // cancel it; only removeCallbacksAndMessages in onDestroy clears it.
                    mhandler.postDelayed(() -> checkTaskPayStatus(), 1000L);
                    break;
                case getTaskPayInfo_fail:
                    // Also reached from checkTaskPayStatus when the retry budget runs out, in
                    // which case the message carries the timeout text.
                    String err = (String) msg.obj;
                    Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Unlocks the three payment rows that findViewById disabled and copies the prices into the
     * views, then lets payStatus choose the default selection.
     */
    private void initUIdata(PayBean ordBean) {
        rl_balance_pay.setClickable(true);
        rl_alipay.setClickable(true);
        rl_wx_pay.setClickable(true);

        total_price.setText(ordBean.getTotalprice());
        String.valueOf(ordBean.getPayprice());
        balance.setText("￥" + ordBean.getBalance());    // 用户余额
        tv_my_banlance.setText(String.format(getString(R.string.balance_pay), ordBean.getBalance()));

        // The total price may arrive empty or as the literal text "null"; in that case totalprice
        // keeps its previous value, which is 0 on first load.
        if (!TextUtils.isEmpty(ordBean.getTotalprice()) && !ordBean.getTotalprice().equals("null")) {
            totalprice = Double.parseDouble(ordBean.getTotalprice());       // 总价格
        }
        mybalance = Double.parseDouble(ordBean.getBalance());           // 余额
        needpay = Double.parseDouble(ordBean.getPayprice());        // 应付金额
        payStatus();
    }

    /**
     * Chooses the default selection from the amounts. With needpay 60 and balance 20, the balance
     * row is enabled and checked, Alipay is checked and apimoney is 60. With needpay 60 and
     * balance 0, the balance row is dimmed to half opacity and made unclickable. With needpay 0,
     * ll_pay_bancel is hidden, paytype is empty and apimoney is 0, so the balance alone pays.
     */
    private void payStatus() {
        if (needpay > 0) {
            // 这里有两种情况  一种为 余额支付有余额pay  一种为 余额支付方式无余额 payotherbalance
            if (mybalance > 0) {
                rl_balance_pay.setAlpha(1.0f);
                rl_balance_pay.setClickable(true);
                tv_balce_midd.setVisibility(View.VISIBLE);
                cb_banlce.setBackgroundResource(R.drawable.checkbox_btn_selector_paytype);
                // If this changes the checkbox state it fires the balance listener; apimoney is
                // assigned again below in either case.
                cb_banlce.setChecked(true);
            } else {
                tv_balce_midd.setVisibility(View.VISIBLE);
                rl_balance_pay.setAlpha(0.5f);
                rl_balance_pay.setClickable(false);      //   余额为空
                cb_banlce.setBackgroundResource(R.drawable.order_detail_pay_default);
                cb_banlce.setChecked(false);
            }
            cb_alipay.setChecked(true);
            paytype = "alipay";
            apimoney = needpay;
        } else {
            rl_balance_pay.setAlpha(1.0f);
            rl_balance_pay.setClickable(true);
            ll_pay_bancel.setVisibility(View.GONE);
            tv_balce_midd.setVisibility(View.VISIBLE);
            cb_banlce.setBackgroundResource(R.drawable.checkbox_btn_selector_paytype);
            paytype = "";
            cb_banlce.setChecked(true);
            apimoney = 0;
        }
        // Updates the amount-due row from needpay; a value of 0 hides both the row and its
        // separator.
        extraPaymentLL(String.valueOf(needpay));
    }


    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        mContext = this;
        setContentView(R.layout.activity_pay);
        // Intent data is read here, before any view or network step uses payBean.
        getIntentData();
    }

    private void getIntentData() {
        payBean = getIntent().getParcelableExtra(TASK_BEAN);
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
    }

    @Override
    protected void findViewById() {
        extra_payment_ll = (LinearLayout) findViewById(R.id.extra_payment_ll);
        line_view = findViewById(R.id.line_view);
        mBack = (Button) findViewById(R.id.bt_back);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_titile = (TextView) findViewById(R.id.tv_title);
        tv_titile.setText(R.string.pay_oder);
        total_price = (TextView) findViewById(R.id.total_price);
        need_pay = (TextView) findViewById(R.id.need_pay);
        balance = (TextView) findViewById(R.id.balance);
        tv_my_banlance = (TextView) findViewById(R.id.tv_my_banlance);
        tv_balce_midd = (TextView) findViewById(R.id.tv_balce_midd);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_wx_pay = (RelativeLayout) findViewById(R.id.rl_wx_pay);
        rl_balance_pay = (RelativeLayout) findViewById(R.id.rl_balance_pay);
        rl_pay_other = (RelativeLayout) findViewById(R.id.rl_pay_other);
        ll_pay_bancel = (LinearLayout) findViewById(R.id.ll_pay_bancel);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_banlce = (CheckBox) findViewById(R.id.cb_banlce);
        cb_saomazhifu = (CheckBox) findViewById(R.id.cb_saomazhifu);
        // The rows stay unclickable until initUIdata runs, so no option can be picked before
        // ordBean exists.
        rl_balance_pay.setClickable(false);
        rl_alipay.setClickable(false);
        rl_wx_pay.setClickable(false);
        initWxPay();
    }

    // 微信支付回调 的 api  和 广播注册
    private void initWxPay() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        IntentFilter filter = new IntentFilter();
        // onReceive compares actions case-sensitively, so senders must use exactly these strings.
        filter.addAction("WX_PAY_SUCCESS");
        filter.addAction("WX_PAY_fail");
        myBroadcastReciver = new MyBroadcastReciver();
        // On Android 13 and later the receiver is registered as not exported, so only this app can
        // deliver these actions. Older versions instead require the sender to hold this package's
        // PAY_RESULT permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcastReciver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcastReciver, filter, getPackageName() + ".permission.PAY_RESULT", null);
        }
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(mOnClickListener);
        btn_pay.setOnClickListener(mOnClickListener);
        rl_balance_pay.setOnClickListener(mOnClickListener);
        rl_alipay.setOnClickListener(mOnClickListener);
        rl_wx_pay.setOnClickListener(mOnClickListener);
        rl_pay_other.setOnClickListener(mOnClickListener);
        // The balance checkbox decides which amount the gateway charges. Example with total 100
        // and pay price 60: checking it sets apimoney to 60 and shows "60"; unchecking it sets
        // apimoney to 100 and shows the total. When needpay is 0, unchecking leaves apimoney to
        // the gateway listeners.
        cb_banlce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (needpay == 0) {         //  0 付款
                        paytype = "";
                        extraPaymentLL("0.00");
                        apimoney = 0;
                    } else {
                        apimoney = needpay;
                        // Reads ordBean, which is set before payStatus first checks this box.
                        extraPaymentLL(ordBean.getPayprice());
                        Log.d(TAG, "apimoney=" + apimoney);
                    }
                    Log.d(TAG, "余额被选中了");
                } else {
                    if (needpay != 0) {
                        apimoney = totalprice;
                        extraPaymentLL(ordBean.getTotalprice());
                        Log.d(TAG, "apimoney=" + apimoney);
                    }
                    Log.d(TAG, "余额被取消了");
                }
            }
        });
        // When needpay is 0, choosing a gateway means paying the full total through it, so
        // apimoney becomes totalprice and the extra payment rows are hidden.
        cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paytype = "alipay";
                    Log.d(TAG, "支付宝选中了");
                    if (needpay == 0) {
                        apimoney = totalprice;
                        line_view.setVisibility(View.GONE);
                        extra_payment_ll.setVisibility(View.GONE);
                    }
                } else {
                    Log.d(TAG, "支付宝取消了");
                }
            }
        });
        // Same rule as the Alipay listener, but it selects "wechatpay".
        cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paytype = "wechatpay";
                    Log.d(TAG, "微信被选中了");
                    if (needpay == 0) {
                        apimoney = totalprice;
                        line_view.setVisibility(View.GONE);
                        extra_payment_ll.setVisibility(View.GONE);
                    }
                } else {
                    Log.d(TAG, "微信被取消了");
                }
            }
        });
        // Registered here and removed in onDestroy, so the true and false calls must stay paired.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }

    /**
     * Server-pushed custom notification. JSON content whose action is "hideqrcode" is handled as a
     * completed payment: the QR dialog closes and the success dialog opens with the tid from the
     * notice. Other content is ignored, and malformed JSON is only logged.
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            if (customNotification != null && !TextUtils.isEmpty(customNotification.getContent())) {
                try {
                    String content = customNotification.getContent();
                    JSONObject notice = new JSONObject(content);
                    if (notice.optString("action").equals("hideqrcode")) {
                        if (mydialog != null && mydialog.isShowing()) {
                            mydialog.dismiss();
                        }
                        tid = notice.optString("tid");
                        showPayDialog(getString(R.string.prompt), getString(R.string.pay_sucess));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows the extra payment row for a positive amount. Example: "60" with balance 20 shows the
     * separator and the row, and need_pay reads "60". "60" with balance 0 shows only the
     * separator. "0.00", an empty string or any non-positive value hides both.
     */
    private void extraPaymentLL(String s) {
        if (!TextUtils.isEmpty(s)) {
            Double doubleS = Double.valueOf(Double.parseDouble(s));
            if (doubleS > 0) {
                line_view.setVisibility(View.VISIBLE);
                if (mybalance > 0) {
                    extra_payment_ll.setVisibility(View.VISIBLE);
                } else {
                    extra_payment_ll.setVisibility(View.GONE);
                }
                need_pay.setText(s);
            } else {
                line_view.setVisibility(View.GONE);
                extra_payment_ll.setVisibility(View.GONE);
            }
        } else {
            line_view.setVisibility(View.GONE);
            extra_payment_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processLogic() {
        // 获取 支付信息
        showWeiXinLoading();
        // Starts the first request with the loading view and a 15 s watchdog, then calls
        // getPrePayInfo on the pool. The handler expects a PayBean under get_payinfo_ok or a
        // message text under get_payinfo_fail.
        mhandler.sendEmptyMessageDelayed(TIME_OUT, 15000L);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().getPrePayInfo(payBean.getTaskid(), payBean.getLeadingExpertId(), "doctor",
                        MyApplication.getInstance().accountID, mhandler);
            }
        });
    }

    // 发送支付请求，paytype：ScanningCode、alipay、wechatpay 或空（余额支付）
    protected void payTaskFromService(final String taskid, final String paytype) {
        // apimoney is read when the pool task runs, not when the button was pressed, so it
        // reflects the last checkbox change made before then.
        Log.d(TAG, "paytype=" + paytype + ":::apimoney=" + apimoney);
        mhandler.sendEmptyMessageDelayed(TIME_OUT, 15000L);
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    int mcheked = 1;
                    NetTool.getInstance().getPayInfo(taskid, paytype, apimoney,
                            MyApplication.getInstance().accountID, mcheked, mhandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops pending timeouts and any queued poll so none of them runs against a destroyed
        // activity. The receiver registered from findViewById and the observer added in
        // setListener are released here too.
        mhandler.removeCallbacksAndMessages(null);
        unregisterReceiver(myBroadcastReciver);
        //注销自定义消息的观察者
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        super.onDestroy();
    }

    /**
     * The dialog is built once and reused, so later calls only change its texts. Its callback
     * reads the content shown at click time to decide what to do.
     */
    public void showPayDialog(String info, String contenttitle) {
        if (dialog == null) {
            dialog = new SimpleAlertDialog(mContext, R.style.mycustomDialog) {
                @Override
                public void clickCallBack() {
                    // A failure dialog leaves the user on this screen so they can choose another
                    // way to pay.
                    if (dialog.getContentTextStr().equals(getString(R.string.pay_fail))) {
                        return;
                    }
                    // Tasks created by a patient just return RESULT_OK. Otherwise the team chat
                    // for tid opens with the task id in a bundle; tid is set by whichever success
                    // path showed this dialog.
                    if (!TextUtils.isEmpty(payBean.getCreator()) && payBean.getCreator().equals("patient")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        setResult(Activity.RESULT_OK);
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", payBean.getTaskid());
                        TeamMessageActivity.startWithBundle3(PayActivity.this, tid, bundle, SessionHelper.getMyTeamCustomization()
                                , ParticipateDoctorActivity.class, null, 0x4);
                        finish();
                    }
                }

            };
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setInfoText(info);
        dialog.setContentText(contenttitle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from a screen started with request code PAYACTIVITY_TO_PAY_SUCCESS.
        // When backToClass is set it goes to TaskListActivity with action "task_push_ok" and the
        // task id, clearing the screens above it; otherwise it passes RESULT_OK up.
        if (resultCode == RESULT_OK && requestCode == PAYACTIVITY_TO_PAY_SUCCESS) {
            if (backToClass != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, TaskListActivity.class);
                intent.setAction("task_push_ok");
                intent.putExtra("taskid", payBean.getTaskid());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Receives WeChat Pay outcome broadcasts: success starts the server status poll with a fresh
     * retry count, and failure shows the failure dialog.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("WX_PAY_SUCCESS".equals(action)) {
                    checkCount = 0;
                    checkTaskPayStatus();
                }
                if ("WX_PAY_fail".equals(action)) {
                    showPayDialog(getString(R.string.prompt), getString(R.string.pay_fail));
                }
            }
        }
    }

    /**
     * Polls the server for the payment status. Each call arms a 15 s watchdog and sends
     * getTaskPayInfo, and a get_again reply increments checkCount and calls this method again
     * after 1 s. Counts 0 through 15 send requests, so at most 16 checks run; once checkCount
     * reaches 16 the failure branch shows the timeout text instead.
     */
    private void checkTaskPayStatus() {
        if (checkCount <= 15) {
            mhandler.sendEmptyMessageDelayed(TIME_OUT, 15000L);
            showWeiXinLoading();
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetTool.getInstance().getTaskPayInfo(payBean.getTaskid(), mhandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Message message = Message.obtain();
            message.obj = getString(R.string.net_timeout_retry_later);
            message.what = getTaskPayInfo_fail;
            mhandler.sendMessage(message);
        }
    }

    /**
     * Retries used by the current poll; it is reset to 0 whenever an Alipay or WeChat success
     * starts a new poll.
     */
    private int checkCount = 0;

    /**
     * When backToClass is set, back goes to the web view if the task published through
     * ConsultActivity has a medical id or came from the web. Otherwise it goes to the task list
     * with this task id. FLAG_ACTIVITY_CLEAR_TOP removes the screens above the target.
     */
    @Override
    public void onBackPressed() {
        if (backToClass != null) {
            if (ConsultActivity.mPublishTask != null && !TextUtils.isEmpty(ConsultActivity.mPublishTask.getMedicalid())) {
                Intent intent = new Intent();
                intent.setClass(this, WebviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else if (ConsultActivity.mPublishTask != null && ConsultActivity.mPublishTask.isFromWeb()) {
                Intent intent = new Intent();
                intent.setClass(this, WebviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, TaskListActivity.class);
                intent.setAction("task_push_ok");
                intent.putExtra("taskid", payBean.getTaskid());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the dialog for "ScanningCode" payments, with the total price, the QR image loaded from
     * the given URL and a link to the payment agreement.
     */
    private void showDialog(String qrCodeUrl) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pay_online_dialog, null);
        mydialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        window = mydialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // This later call is the one in effect, so touching outside the dialog dismisses it.
        mydialog.setCanceledOnTouchOutside(true);
        mydialog.show();
        final ImageView qr_code_img = (ImageView) view.findViewById(R.id.qr_code_img);
        final ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        final TextView disclaimer_text = (TextView) view.findViewById(R.id.disclaimer_text);
        final TextView text_weixin_pay = (TextView) view.findViewById(R.id.text_weixin_pay);
        final TextView text_alipay = (TextView) view.findViewById(R.id.text_alipay);
        final TextView tt_p_tv = (TextView) view.findViewById(R.id.tt_p_tv);
        disclaimer_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线要加的代码
        disclaimer_text.getPaint().setAntiAlias(true);//去除锯齿
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_blue));
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_green));
        SpannableStringBuilder ali_zhif = new SpannableStringBuilder(text_alipay.getText().toString());
        SpannableStringBuilder weixin_zhif = new SpannableStringBuilder(text_weixin_pay.getText().toString());
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        // Colors the leading characters of the two labels with fixed per-language lengths, so the
        // layout strings must be at least that long for setSpan to accept the range.
        if (setLanguageLocaleStr == 1) {    // 中文
            ali_zhif.setSpan(blueSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            weixin_zhif.setSpan(greenSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ali_zhif.setSpan(blueSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            weixin_zhif.setSpan(greenSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text_weixin_pay.setText(weixin_zhif);
        text_alipay.setText(ali_zhif);
        tt_p_tv.setText(getString(R.string.total_price) + ordBean.getTotalprice());
        // Disk caching is off, so each opening reloads the QR image from the URL.
        Glide.with(mContext).load(qrCodeUrl).placeholder(R.drawable.default_card_loading).error(R.drawable.default_card_error).diskCacheStrategy(DiskCacheStrategy.NONE).into(qr_code_img);
        // Closing the dialog drops the scan choice and reruns payStatus, which restores the
        // default gateway and amount.
        img_close.setOnClickListener((v -> {
            mydialog.dismiss();
            cb_saomazhifu.setChecked(false);
            payStatus();
        }));
        disclaimer_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The agreement page receives a language parameter that matches the app's display
                // language.
                intent.putExtra(WebviewActivity.URL_PATH, pay_agreement_url+"?language="+
                        (setLanguageLocaleStr == 1 ? "zh":"en"));
                intent.setClass(mContext, WebviewActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Row clicks only change checkbox states, and the checkbox listeners update paytype and
     * apimoney; the pay button then acts on whatever those fields hold.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_back:
                    onBackPressed();
                    break;
                case R.id.btn_pay:
                    // A QR payment sends no pay request from here; confirmation arrives through
                    // the custom notification observer.
                    if (paytype.equals("ScanningCode")) {
                        showDialog(ordBean.getQrcode());
                    } else {
                        if (paytype.equals("wechatpay")) {
                            // WeChat payment stops here if the app is missing or too old for the
                            // pay API, so payTaskFromService is not called in those cases.
                            if (!api.isWXAppInstalled()) {
                                Toast.makeText(mContext, R.string.no_weixin, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                                Toast.makeText(mContext, R.string.webchat_version_update, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        payTaskFromService(payBean.getTaskid(), paytype);
                    }
                    break;
                case R.id.rl_wx_pay:
                    // When nothing is owed, picking a gateway turns the balance off so the full
                    // total is charged through that gateway.
                    if (needpay == 0) {
                        cb_banlce.setChecked(false);
                    }
                    cb_saomazhifu.setChecked(false);
                    cb_alipay.setChecked(false);
                    cb_weixin.setChecked(true);
                    break;
                case R.id.rl_alipay:
                    if (needpay == 0) {
                        cb_banlce.setChecked(false);
                    }
                    cb_saomazhifu.setChecked(false);
                    cb_alipay.setChecked(true);
                    cb_weixin.setChecked(false);
                    break;
                case R.id.rl_balance_pay:
                    // When nothing is owed, the balance becomes the only choice; otherwise this
                    // row toggles the balance on or off alongside the chosen gateway.
                    if (needpay == 0) {
                        cb_banlce.setChecked(true);
                        cb_alipay.setChecked(false);
                        cb_weixin.setChecked(false);
                        cb_saomazhifu.setChecked(false);
                    } else {
                        cb_banlce.setChecked(!cb_banlce.isChecked());
                    }
                    break;
                case R.id.rl_pay_other:
                    // The QR option works only when the pay info carried a QR code URL; otherwise
                    // the click does nothing.
                    if (ordBean != null && !TextUtils.isEmpty(ordBean.getQrcode())) {
                        paytype = "ScanningCode";
                        cb_saomazhifu.setChecked(true);
                        cb_banlce.setChecked(false);
                        cb_alipay.setChecked(false);
                        cb_weixin.setChecked(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
