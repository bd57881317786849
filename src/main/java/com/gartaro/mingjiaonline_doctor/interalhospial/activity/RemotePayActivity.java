/*
 * Runs the payment screen for a task: it fetches the amounts due, lets the user combine account
 * balance with Alipay, WeChat Pay or a scanned QR code, and then sends the payment and confirms
 * it. Each network call runs on a ThreadPoolManager worker and is handed mhandler, so every reply
 * comes back as a Message whose what code picks a branch in handleMessage. Those branches and the
 * checkbox listeners share the amount fields needpay, totalprice, mybalance and apimoney, together
 * with paytype. ordBean is assigned when the pre-pay reply arrives, and that happens before
 * initUIdata enables the choices that read it. Success can arrive by several routes: the Alipay
 * result, a WeChat broadcast, a status poll or an IM custom notification. Each route ends in
 * showPayDialog, whose button leaves the screen.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.activity;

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
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.view.SimpleAlertDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotePayActivity extends BaseActivity {

    /**
     * Address of the payment agreement page; showDialog's disclaimer link adds a language query to
     * it.
     */
    private static final String pay_agreement_url = NetConstant.base_file_root_url +"/public/licence/payLicence.html";
    private View line_view;
    private LinearLayout extra_payment_ll;
    private static final String TAG = "RemotePayActivity";
    /**
     * Intent extra key that carries the Task parcelable read in getIntentData.
     */
    public static String TASK_BEAN = "taskBean";
    /**
     * Has the same value (1) as RemotePayActivity_TO_PAY_SUCCESS, so the Alipay result posted with
     * this code is handled by that case in mhandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private final int RemotePayActivity_TO_PAY_SUCCESS = 1;
    private Context mContext;
    private Button mBack;
    private Button btn_pay;
    private TextView tv_titile;
    private TextView total_price;
    private TextView need_pay;
    private TextView balance;
    private TextView packagename;
    private TextView tv_my_banlance;
    private TextView tv_balce_midd;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_wx_pay;
    private RelativeLayout rl_pay_other;
    private LinearLayout ll_pay_bancel;
    private CheckBox cb_alipay;
    private CheckBox cb_weixin;
    private CheckBox cb_banlce;
    private CheckBox cb_saomazhifu;
    private RelativeLayout rl_balance_pay;
    private Task payBean;
    /**
     * Holds "alipay", "wechatpay", "ScanningCode" or "" (balance covers everything); it is sent to
     * the server as the payment method.
     */
    private String paytype = "alipay";
    public static final int getTaskPayInfo_fail = 19;
    private String payinfo;
    private PayBean ordBean;
    private SimpleAlertDialog dialog;
    private int mTasktype;
    private IWXAPI api;
    /**
     * Amounts parsed from the pre-pay reply; apimoney is the amount that payTaskFromService sends
     * and is rewritten by payStatus and every checkbox listener.
     */
    private double totalprice ;
    private double mybalance;
    private double needpay;
    private double apimoney;
    /**
     * Message.what codes that mhandler handles.
     */
    public static final int pay_task_ok = 10;
    public static final int pay_task_fail = 11;
    public static final int pay_task_null = 12;
    public static final int pay_wx_task_ok = 13;
    public static final int get_payinfo_ok = 14;
    public static final int get_payinfo_fail = 15;
    public static final int pay_task_by_banlance = 16;
    public static final int getTaskPayInfo_success = 17;

    public static final int getTaskPayInfo_get_again =18 ;

    /**
     * Posted with a 15-second delay before each request. It is removed once any other message
     * arrives, and if it fires it only hides the loading view.
     */
    public static final int TIME_OUT = 99;

    private String tid;

    private Class<? extends Activity> backToClass;
    private MyBroadcastReciver myBroadcastReciver;
    private Dialog mydialog;
    private Window window;
    private int setLanguageLocaleStr;

    /**
     * Re-enables the payment rows, fills the price texts and parses the amounts, then lets
     * payStatus choose the default method.
     */
    private void initUIdata(PayBean payBean) {
        rl_balance_pay.setClickable(true);
        rl_alipay.setClickable(true);
        rl_wx_pay.setClickable(true);
        total_price.setText(payBean.getTotalprice());
        String temp = String.valueOf(payBean.getPayprice());
        balance.setText("￥"+payBean.getBalance());
        tv_my_banlance.setText(String.format(getString(R.string.balance_pay),payBean.getBalance()));
        // The total price is parsed only when it is non-empty and not the literal text "null";
        // otherwise totalprice keeps its previous value, 0.0 at first.
        if (!TextUtils.isEmpty(payBean.getTotalprice()) && !payBean.getTotalprice().equals("null")) {
            totalprice = Double.parseDouble(payBean.getTotalprice());
        }
        // Balance and pay price are parsed without that check, so they must hold numeric text.
        mybalance = Double.parseDouble(payBean.getBalance());
        needpay = Double.parseDouble(payBean.getPayprice());
        payStatus();
    }

    /**
     * Picks the default selection from needpay. Example: needpay 30 and balance 50 gives a
     * clickable balance row with its box checked, Alipay checked, apimoney 30, and
     * extraPaymentLL("30.0") shows the extra-payment rows.
     */
    private void payStatus() {
        //需要支付大于0；
        if (needpay>0) {
            if(mybalance>0) {
                rl_balance_pay.setAlpha(1);
                rl_balance_pay.setClickable(true);
                tv_balce_midd.setVisibility(View.VISIBLE);
                cb_banlce.setBackgroundResource(R.drawable.checkbox_btn_selector_paytype);
                cb_banlce.setChecked(true);
            }else{
                tv_balce_midd.setVisibility(View.VISIBLE);
                rl_balance_pay.setAlpha((float)0.5);
                rl_balance_pay.setClickable(false);
                cb_banlce.setBackgroundResource(R.drawable.order_detail_pay_default);
                cb_banlce.setChecked(false);
            }
            cb_alipay.setChecked(true);
            paytype = "alipay";
            apimoney = needpay;
        } else {
            rl_balance_pay.setAlpha(1);
            rl_balance_pay.setClickable(true);
            ll_pay_bancel.setVisibility(View.GONE);
            tv_balce_midd.setVisibility(View.VISIBLE);
            cb_banlce.setBackgroundResource(R.drawable.checkbox_btn_selector_paytype);
            paytype = "";
            cb_banlce.setChecked(true);
            apimoney = 0;
        }
        // String.valueOf(double) gives text such as "30.0" or "0.0", which extraPaymentLL parses
        // back.
        extraPaymentLL(String.valueOf(needpay));
    }



    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        mContext = this;
        setContentView(R.layout.activity_pay);
        // Must run before the hooks that read payBean, such as processLogic, the pay button and
        // the back handling.
        getIntentData();
    }

    private void getIntentData() {
        payBean = getIntent().getParcelableExtra(TASK_BEAN);
        // Falls back to 29 when the caller gives no task type; the value is only forwarded in the
        // bundle when the team session is opened.
        mTasktype = getIntent().getIntExtra("tasktype", 29);
        // When it is non-null, back navigation and the request-code 1 result go to WebviewActivity
        // or TaskListActivity instead of simply finishing.
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
    }

    @Override
    protected void findViewById() {
        extra_payment_ll = (LinearLayout)findViewById(R.id.extra_payment_ll);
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
        cb_saomazhifu = (CheckBox)findViewById(R.id.cb_saomazhifu);
        //不能点
        rl_balance_pay.setClickable(false);
        rl_alipay.setClickable(false);
        rl_wx_pay.setClickable(false);

        //微信相关
        initWxPay();
    }

    /**
     * Registers the WeChat API and a receiver for the pay-result actions, which MyBroadcastReciver
     * handles.
     */
    private void initWxPay() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        //接收微信支付结果的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_PAY_SUCCESS");
        intentFilter.addAction("WX_PAY_fail");
        myBroadcastReciver = new MyBroadcastReciver();
        // On API 33 and newer the receiver is marked not exported; on older versions senders must
        // hold a permission named after this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcastReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcastReciver, intentFilter, getPackageName() + ".permission.PAY_RESULT", null);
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

        // These listeners fire only when a box's state actually changes, including changes made in
        // code by payStatus and the click handler.
        cb_banlce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 根据余额是否选中，确定需要支付的金额
                if (isChecked) {
                    if (needpay == 0){
                        paytype = "";
                        extraPaymentLL("0.00");
                        apimoney = 0;
                    }else{
                        apimoney = needpay;
                        extraPaymentLL(ordBean.getPayprice());
                        Log.d(TAG, "apimoney=" + apimoney);
                    }
                    Log.d(TAG, "余额被选中了");
                } else {
                    // When needpay is 0, unchecking does nothing here; the Alipay or WeChat
                    // listener that runs next sets apimoney to totalprice.
                    if (needpay != 0){
                        apimoney = totalprice;
                        extraPaymentLL(ordBean.getTotalprice());
                        Log.d(TAG, "apimoney=" + apimoney);
                    }
                    Log.d(TAG, "余额被取消了");
                }
            }
        });
        cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paytype = "alipay";
                    Log.d(TAG, "支付宝选中了");
                    // Reached when rl_alipay is clicked with needpay 0. The balance box is
                    // unchecked first (a no-op above), then this sets apimoney to the full total
                    // and hides the extra-payment rows.
                    if (needpay == 0){
                        apimoney = totalprice;
                        line_view.setVisibility(View.GONE);
                        extra_payment_ll.setVisibility(View.GONE);
                    }
                } else {
                    Log.d(TAG, "支付宝取消了");
                }
            }
        });
        cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paytype = "wechatpay";
                    Log.d(TAG, "微信被选中了");
                    if (needpay == 0){
                        apimoney = totalprice;
                        line_view.setVisibility(View.GONE);
                        extra_payment_ll.setVisibility(View.GONE);
                    }
                } else {
                    Log.d(TAG, "微信被取消了");
                }
            }
        });

        // Watches IM custom notifications for the QR-code payment outcome; onDestroy removes the
        // same observer.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }


    /**
     * Shows or hides the divider and the extra-payment row for an amount given as text. Empty text
     * or an amount of 0 or less hides both. A positive amount shows the divider, shows the row
     * only if mybalance is positive, and writes the amount into need_pay.
     */
    private void extraPaymentLL(String num) {
        if(TextUtils.isEmpty(num)){
            line_view.setVisibility(View.GONE);
            extra_payment_ll.setVisibility(View.GONE);
        }else{
            Double nums = Double.valueOf(Double.parseDouble(num));
            //补充支出大于0
            if(nums > 0) {
                line_view.setVisibility(View.VISIBLE);
                if(mybalance>0) {
                    extra_payment_ll.setVisibility(View.VISIBLE);
                }else{
                    extra_payment_ll.setVisibility(View.GONE);
                }
                need_pay.setText(num);
            }else{
                line_view.setVisibility(View.GONE);
                extra_payment_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the pre-pay info, which replies with get_payinfo_ok or get_payinfo_fail, behind a
     * loading view and a 15-second timeout.
     */
    @Override
    protected void processLogic() {
        showWeiXinLoading();
        mhandler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().getPrePayInfo(payBean.getTaskid(), payBean.getLeadingExpertId(), "doctor", MyApplication.getInstance().accountID, mhandler);
            }
        });
    }

    /**
     * Asks the server to start payment for the task. The reply is pay_task_ok (Alipay order
     * string), pay_wx_task_ok (WeChat PayReq), pay_task_by_banlance or a failure code. apimoney is
     * read on the worker thread when the task runs.
     */
    protected void payTaskFromService(final String taskid, final String paytype) {
        Log.d(TAG, "paytype=" + paytype + ":::apimoney=" + apimoney);
        mhandler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    NetTool.getInstance().getPayInfo(taskid, paytype, apimoney, MyApplication.getInstance().accountID, 1, mhandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_back:
                    onBackPressed();
                    break;
                //余额支付
                case R.id.rl_balance_pay:
                    // With nothing to pay, the balance row becomes the only choice; otherwise it
                    // toggles the balance box, and the listener switches apimoney between needpay
                    // and totalprice.
                    if (needpay == 0){
                        cb_banlce.setChecked(true);
                        cb_alipay.setChecked(false);
                        cb_weixin.setChecked(false);
                        cb_saomazhifu.setChecked(false);
                    }else{
                        cb_banlce.setChecked(!cb_banlce.isChecked());
                    }
                    break;
                //支付宝
                case R.id.rl_alipay:
                    if (needpay == 0){
                        cb_banlce.setChecked(false);
                    }
                    cb_saomazhifu.setChecked(false);
                    cb_alipay.setChecked(true);
                    cb_weixin.setChecked(false);
                    break;
                //微信
                case R.id.rl_wx_pay:
                    if (needpay == 0){
                        cb_banlce.setChecked(false);
                    }
                    cb_saomazhifu.setChecked(false);
                    cb_alipay.setChecked(false);
                    cb_weixin.setChecked(true);
                    break;
                case R.id.rl_pay_other:
                    // QR-code payment is offered only when the pre-pay reply carried a QR code
                    // address.
                    if(ordBean != null && !TextUtils.isEmpty( ordBean.getQrcode())) {
                        paytype = "ScanningCode";
                        cb_saomazhifu.setChecked(true);
                        cb_banlce.setChecked(false);
                        cb_alipay.setChecked(false);
                        cb_weixin.setChecked(false);
                    }
                    break;
                case R.id.btn_pay:
                    // QR-code payment sends no request from here; the outcome arrives as a custom
                    // notification.
                    if (paytype.equals("ScanningCode")){
                        showDialog(ordBean.getQrcode());
                        return ;
                    }
                    if (paytype.equals("wechatpay")){
                        // WeChat must be installed and report an API level at least this value
                        // before a PayReq can be sent.
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(mContext,R.string.no_weixin, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (api.getWXAppSupportAPI() < 570425345) {
                            Toast.makeText(mContext, R.string.webchat_version_update, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    payTaskFromService(payBean.getTaskid(), paytype);
                    break;
                default:
                    break;
            }
        }
    };

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any real reply cancels all pending timeouts, including ones left by earlier
            // requests.
            if (msg.what != TIME_OUT) {
                mhandler.removeMessages(TIME_OUT);
            }
            //发EventBus让任务列表刷新
            EventBus.getDefault().post("refreshList");
            dissWeiXinLoading();
            switch (msg.what) {
                case RemotePayActivity_TO_PAY_SUCCESS:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功，再去查询任务支付状态
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, R.string.pay_sucess, Toast.LENGTH_SHORT).show();
                        checkTaskPayStatus();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认,可以提示确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, R.string.Payment_result_confirmation, Toast.LENGTH_SHORT).show();
                        } else {
                            showPayDialog(getString(R.string.prompt), getString(R.string.pay_fail));
                        }
                    }
                    break;
                case 65536:
                    Toast.makeText(mContext, R.string.server_data_parse_exception, Toast.LENGTH_SHORT).show();
                    break;
                case pay_task_ok:
                    payinfo = (String) msg.obj;
                    // payV2 blocks until the Alipay flow ends, so it runs on its own thread and
                    // posts the result map back as SDK_PAY_FLAG.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(RemotePayActivity.this);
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
                case pay_wx_task_ok:
                    final PayReq req = (PayReq) msg.obj;
                    // The outcome comes back as a WX_PAY_SUCCESS or WX_PAY_fail broadcast, handled
                    // by MyBroadcastReciver.
                    api.sendReq(req);
                    break;
                case get_payinfo_ok:
                    // ordBean must be set before initUIdata, because the checkbox changes that
                    // payStatus triggers call ordBean.getPayprice().
                    ordBean = (PayBean) msg.obj;
                    initUIdata(ordBean);
                    break;
                case get_payinfo_fail:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case pay_task_by_banlance:
                    // tid is the team session id that the success dialog's button opens.
                    tid = (String) msg.obj;
                    showPayDialog(getString(R.string.prompt), getString(R.string.pay_sucess));
                    break;
                case getTaskPayInfo_success:
                    tid = (String) msg.obj;
                    showPayDialog(getString(R.string.prompt), getString(R.string.pay_sucess));
                    break;
                // The server has not confirmed the payment yet, so the status is polled again
                // until checkCount passes 15.
                case getTaskPayInfo_get_again:
                    checkCount++;
                    checkTaskPayStatus();
                    break;
                case getTaskPayInfo_fail:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

            }

        }
    };

    @Override
    protected void onDestroy() {
        //接受微信支付状态广播
        unregisterReceiver(myBroadcastReciver);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        super.onDestroy();
    }

    /**
     * Shows a single reused alert. Its callback reads payBean, tid and the current content text
     * when the button is pressed, not when the dialog was built.
     */
    public void showPayDialog(String title, String content) {
        if (dialog == null) {
            dialog = new SimpleAlertDialog(mContext, R.style.mycustomDialog) {
                @Override
                public void clickCallBack() {
                    // A failure dialog's button does nothing more here, so the user stays on the
                    // screen and can try again.
                    if(dialog.getContentTextStr().equals(getString(R.string.pay_fail))) {
                        return;
                    }
                    // Tasks created by a patient just return RESULT_OK. Others open the team chat
                    // for tid with the task id and type, using MainActivity as its parent, before
                    // finishing.
                    if (!TextUtils.isEmpty(payBean.getCreator()) && payBean.getCreator().equals("patient")){
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        setResult(RESULT_OK);
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", payBean.getTaskid());
                        bundle.putString("tasktype", String.valueOf(mTasktype));
                        TeamMessageActivity.startWithBundle3(RemotePayActivity.this, tid, bundle, SessionHelper.getRemoteTeamCustomization(), MainActivity.class, null, 4);
                        finish();
                    }

                }
            };
        }
        dialog.show();

        // Set on every show, so the user must use the dialog's button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setInfoText(title);
        dialog.setContentText(content);
    }

    /**
     * Request code 1 with RESULT_OK leaves this screen: it goes to the task list when backToClass
     * was given, otherwise it returns RESULT_OK to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if(backToClass != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TaskListActivity.class);
                    intent.setAction("task_push_ok");
                    intent.putExtra("taskid", payBean.getTaskid());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

        }
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null){
                String action = intent.getAction();
                // Success from WeChat is confirmed with the server by polling, just as with
                // Alipay.
                if ("WX_PAY_SUCCESS".equals(action)) {
                    checkTaskPayStatus();
                }
                if ("WX_PAY_fail".equals(action)) {
                    showPayDialog(getString(R.string.prompt), getString(R.string.pay_fail));
                }
            }
        }
    }

    /**
     * Counts status polls that came back not yet paid. It is never reset, so every path into
     * checkTaskPayStatus shares the same limit.
     */
    private int checkCount = 0;

    /**
     * Polls the task's payment status. Replies are getTaskPayInfo_success,
     * getTaskPayInfo_get_again (poll again) or getTaskPayInfo_fail. Counts 0 to 15 each send a
     * request, and at 16 a timeout failure message is posted instead.
     */
    private void checkTaskPayStatus() {
        if (checkCount > 15) {
            Message message = Message.obtain();
            message.obj = getString(R.string.net_timeout_retry_later);
            message.what = getTaskPayInfo_fail;
            mhandler.sendMessage(message);
            return;
        }
        // 查询任务支付状态，15秒超时
        mhandler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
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

    }

    @Override
    public void onBackPressed() {
        // Without backToClass this is a normal back. With it, a pending published task that has a
        // medical id or came from the web returns to WebviewActivity; otherwise the task list is
        // opened for this task.
        if(backToClass != null) {
            if(ConsultActivity.mPublishTask != null &&
                    !TextUtils.isEmpty(ConsultActivity.mPublishTask.getMedicalid())) {
                Intent intent = new Intent();
                intent.setClass(this, WebviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else if(ConsultActivity.mPublishTask != null && ConsultActivity
                    .mPublishTask.isFromWeb()) {
                //未支付完成回到网页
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
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Handles the server's notice that a QR-code payment finished. The content must be JSON whose
     * action is "hideqrcode", and it then carries the session tid.
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            if (notification == null || TextUtils.isEmpty(notification.getContent())) {
                return;
            }
            try {
                String content = notification.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // optString returns "" for a missing key, so this comparison cannot meet null.
                String action = jsonObject.optString("action");
                if (action.equals("hideqrcode")){
                    if(mydialog != null && mydialog .isShowing()) {
                        mydialog.dismiss();
                    }
                    tid = jsonObject.optString("tid");
                    showPayDialog(getString(R.string.prompt), getString(R.string.pay_sucess));
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    };

    /**
     * Builds the QR-code payment dialog from the given image address, with the total price,
     * coloured method labels and an agreement link.
     */
    private void showDialog(String qrcodeUrl){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pay_online_dialog, null);
        mydialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window = mydialog.getWindow();
        window.setGravity(Gravity.CENTER);
        mydialog.setCanceledOnTouchOutside(true);
        mydialog.show();
        ImageView qrCodeImg = (ImageView) view.findViewById(R.id.qr_code_img);
        ImageView closeImg = (ImageView) view.findViewById(R.id.img_close);
        TextView disclaimer_text = (TextView) view.findViewById(R.id.disclaimer_text); /*免责*/
        TextView text_weixin_pay = (TextView) view.findViewById(R.id.text_weixin_pay);
        TextView text_alipay = (TextView) view.findViewById(R.id.text_alipay);
        TextView tt_p_tv = (TextView)view.findViewById(R.id.tt_p_tv);

        disclaimer_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        disclaimer_text.getPaint().setAntiAlias(true);

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_blue));
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_green));
        SpannableStringBuilder alipay_SP = new SpannableStringBuilder(text_alipay.getText().toString());
        SpannableStringBuilder wxpay_SP = new SpannableStringBuilder(text_weixin_pay.getText().toString());
        // The span lengths depend on the display language: in Chinese the first 3 and 2 characters
        // are coloured, in other languages the first 6 of each label.
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this); /*1 Chinese*/
        if(setLanguageLocaleStr == 1) {
            alipay_SP.setSpan(blueSpan,0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wxpay_SP.setSpan(greenSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            alipay_SP.setSpan(blueSpan,0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wxpay_SP.setSpan(greenSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text_weixin_pay.setText(wxpay_SP);
        text_alipay.setText(alipay_SP);
        tt_p_tv.setText(getString(R.string.total_price)+ordBean.getTotalprice());

        // No disk cache is used, so the QR image is fetched again each time the dialog opens.
        Glide.with(mContext)
                .load(qrcodeUrl)
                .placeholder(R.drawable.default_card_loading)
                .error(R.drawable.default_card_error)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(qrCodeImg);
        // Closing the dialog clears the QR choice and reruns payStatus, which restores the Alipay
        // or balance default and apimoney.
        closeImg.setOnClickListener(v->{

            mydialog.dismiss();
            cb_saomazhifu.setChecked(false);
            payStatus();

        });

        disclaimer_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent answerIntent = new Intent();
                // The page language follows the same check as the spans: "zh" for Chinese,
                // otherwise "en".
                answerIntent.putExtra(WebviewActivity.URL_PATH,pay_agreement_url+"?language="+(setLanguageLocaleStr == 1? "zh" : "en"));
                answerIntent.setClass(mContext, WebviewActivity.class);
                mContext.startActivity(answerIntent);
            }
        });
    }

}
