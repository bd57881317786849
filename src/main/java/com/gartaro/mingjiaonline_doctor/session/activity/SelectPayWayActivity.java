/*
 * Runs the payment screen for a transfer. A pool thread fetches the order's prices, the user picks
 * balance, Alipay or WeChat, and a second request asks the server to prepare that payment. Every
 * server and SDK result comes back as a Message code to mhandler. mhandler fills the price views,
 * runs the Alipay SDK on a new thread or sends a WeChat PayReq, and on success opens
 * SuccessPayActivity and finishes. WeChat outcomes arrive as broadcasts instead. The fields
 * needpay, totalprice, apimoney and paytype are shared by initUIdata, the checkbox listeners and
 * payTaskFromService, so the amount sent depends on which boxes were toggled after the prices
 * arrived.
 */
package com.gartaro.mingjiaonline_doctor.session.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PayResult;
import com.gartaro.mingjiaonline_doctor.db.bean.RedPacketPayInfo;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.SuccessPayActivity;
import com.gartaro.mingjiaonline_doctor.session.view.SimpleAlertDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayWayActivity extends BaseActivity {
    private static final String TAG = "SelectPayWayActivity";
    /**
     * What code of the Message that the Alipay worker thread posts back to mhandler; its value
     * must not clash with the other codes below.
     */
    private static final int SDK_PAY_FLAG = 1;
    public static String TASK_BEAN = "taskBean";
    //发红包通知
    public static final int send_payinfo_fail = 22;
    /**
     * Both codes are handled in mhandler: the ok code returns the Message text to the caller and
     * finishes, and the fail code shows a fixed toast only when obj is non-null.
     */
    public static final int send_payinfo_ok = 21;
    //获取支付信息
    public static final int get_payinfo_ok = 14;
    /**
     * On get_payinfo_ok, obj is a RedPacketPayInfo; on get_payinfo_fail, obj is the toast text.
     */
    public static final int get_payinfo_fail = 15;
    /**
     * Posted 15 seconds after each request; any other code cancels it, and when it fires it only
     * hides the loading view.
     */
    public static final int TIME_OUT = 99;
    public static final int pay_task_ok = 10;
    public static final int pay_task_fail = 11;
    public static final int pay_task_null = 12;
    public static final int pay_wx_task_ok = 13;
    public static final int pay_task_by_banlance = 16;


    private TextView tv_my_banlance,back_view;
    private RelativeLayout rl_balance_pay, rl_alipay, rl_wx_pay;
    private TextView tv_balce_midd;
    private CheckBox cb_banlce, cb_alipay, cb_weixin;
    /**
     * Sent to the server as the payment type: "alipay" by default, "wechatpay", or "" when the
     * balance alone covers the order.
     */
    private String paytype = "alipay";

    private LinearLayout ll_pay_bancel;
    private Button btn_pay;

    private TextView total_price, packagename, need_pay, balance;
    private String payinfo;
    private String message;

    private Intent intent;
    private String fromid;
    private String targetAccout;
    private String type;

    //定义微信支付api
    private IWXAPI api;
    private MyBroadcastReciver myBroadcastReciver;

    private Context mContext;
    private SimpleAlertDialog dialog;
    /**
     * Stays null until get_payinfo_ok delivers it; payTaskFromService does nothing while it is
     * null, and the checkbox listeners read its price strings.
     */
    private RedPacketPayInfo redPacketPayInfo;

    //余额
    private double mybalance;
    //总金额
    private double totalprice;
    //还需要支付的金额
    private double needpay;
    /**
     * Amount passed to the server, either needpay or totalprice. With total 100 and pay price 60,
     * the balance checked gives 60 and the balance unchecked gives 100.
     */
    private double apimoney;
    private String Amount;

    /**
     * Packs the arguments as extras, which findViewById reads back. The caller later gets
     * RESULT_OK from sendRedPacketInfo, or RESULT_OK with a "Message" extra on send_payinfo_ok.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String Amount,String Message,String targetId,String numb,String type) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectPayWayActivity.class);
        intent.putExtra("Amount", Amount);
        intent.putExtra("accountid", targetId);
        intent.putExtra("Message", Message);
        intent.putExtra("numb", numb);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back:
                    onBackPressed();
                    break;
                case R.id.back_view:
                    finish();
                    break;
                // A needpay of 0 means the balance covers everything, so choosing the balance
                // clears both external methods; otherwise the balance just toggles and combines
                // with Alipay or WeChat.
                case R.id.rl_balance_pay://先点击选择
                    if (needpay == 0) {
                        cb_banlce.setChecked(true);
                        cb_alipay.setChecked(false);
                        cb_weixin.setChecked(false);
                    } else {
                        cb_banlce.setChecked(!cb_banlce.isChecked());
                    }

                    break;

                // setChecked fires the checkbox listeners at once, so unchecking the balance here
                // and checking Alipay lets the Alipay listener set apimoney to the full total.
                case R.id.rl_alipay:
                    if (needpay == 0) {
                        cb_banlce.setChecked(false);
                    }
                    cb_alipay.setChecked(true);
                    cb_weixin.setChecked(false);
                    break;
                case R.id.rl_wx_pay:
                    if (needpay == 0) {
                        cb_banlce.setChecked(false);
                    }
                    cb_alipay.setChecked(false);
                    cb_weixin.setChecked(true);
                    break;
                case R.id.btn_pay:
                    // WeChat must be installed and new enough before any request is made;
                    // otherwise a toast is shown and nothing is sent.
                    if (paytype.equals("wechatpay")) {
                        //判断手机是否安装微信客户端
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(mContext, R.string.no_weixin, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (api.getWXAppSupportAPI() < 0x22000001) {
                            Toast.makeText(mContext, R.string.webchat_version_update, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // paytype holds whatever the last checked-box listener stored.
                    payTaskFromService(paytype);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Created as a field on the UI thread, so handleMessage runs on the main thread even when
     * NetTool or the Alipay thread posts to it.
     */
    private Handler mhandler = new Handler() {
        private Intent intent;

        public void handleMessage(android.os.Message msg) {
            // A real result cancels the pending timeout, so its later arrival cannot hide a
            // loading view for a newer request.
            if (msg.what != TIME_OUT) {
                mhandler.removeMessages(TIME_OUT);
            }
            dissWeiXinLoading();
            switch (msg.what) {
                case TIME_OUT:
                    break;

                // obj is the order string from the server; payV2 blocks until the Alipay flow
                // ends, so it runs on its own thread and posts its result map back as
                // SDK_PAY_FLAG.
                case pay_task_ok:
                    payinfo = (String) msg.obj;
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(SelectPayWayActivity.this);
                            Map<String, String> result = alipay.payV2(payinfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mhandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;

                // The server-built PayReq is handed to WeChat; the outcome comes back later
                // through MyBroadcastReciver, not through this handler.
                case pay_wx_task_ok:
                    PayReq req = (PayReq) msg.obj;
                    api.sendReq(req);

                    break;

                // Balance-only payment needs no SDK step and goes straight to the success screen.
                case pay_task_by_banlance:
                    sendRedPacketInfo();
                    break;
                case pay_task_null:
                    if(msg.obj!=null){
                        Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case pay_task_fail:
                    if(msg.obj!=null){
                        Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();

                    }
                    break;
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        sendRedPacketInfo();
                        Toast.makeText(mContext, R.string.pay_sucess, Toast.LENGTH_SHORT).show();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultInfo, "8000")) {
                            Toast.makeText(mContext, R.string.Payment_result_confirmation, Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showPayDialog(getString(R.string.prompt), getString(R.string.pay_fail));
                        }
                    }
                    break;
                }

                // The method rows stay unclickable from findViewById until the prices arrive.
                // initUIdata may disable the balance row again when the balance is 0.
                case get_payinfo_ok:
                    redPacketPayInfo = (RedPacketPayInfo) msg.obj;
                    if (redPacketPayInfo != null) {
                        //设置点击事件生效
                        rl_balance_pay.setClickable(true);
                        rl_alipay.setClickable(true);
                        rl_wx_pay.setClickable(true);
                        initUIdata(redPacketPayInfo);
                    }

                    break;
                case get_payinfo_fail:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                // This intent is the handler's own field, separate from the activity's intent
                // field.
                case send_payinfo_ok:
                    //带回消息并结束
                    intent = new Intent();
                    intent.putExtra("Message", message);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                case send_payinfo_fail:
                    if(msg.obj!=null){
                        Toast.makeText(mContext, "发送红包消息失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 65536:
                    Toast.makeText(mContext, R.string.server_data_parse_exception, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Null or empty becomes "0.00", and an all-digit string gets ".00" added, so "50" becomes
     * "50.00". Anything else is returned unchanged, so "12.5" stays "12.5".
     */
    public String getFloatStr(String value) {
        if (value == null || value.isEmpty()) {
            value = "0.00";
        } else if (isNumeric(value)) {
            String price = value;
            value = price + ".00";

        }
        return value;
    }

    /**
     * Matches only strings made entirely of digits; "1.5" and "-3" return false. The pattern also
     * matches "", but getFloatStr handles empty input before calling this.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Fills the price views and the numeric fields from the server data. totalprice keeps its old
     * value when the total is empty or "null", but the balance and pay price are parsed without a
     * guard, so a non-numeric value throws NumberFormatException.
     */
    private void initUIdata(RedPacketPayInfo redPacketPayInfo) {
        total_price.setText("￥" + getFloatStr(redPacketPayInfo.getTotalprice()));
        need_pay.setText("￥" + getFloatStr(redPacketPayInfo.getPayprice()));
        balance.setText("￥" + getFloatStr(redPacketPayInfo.getBalance()));
        tv_my_banlance.setText(getResources().getString(R.string.balance_pay_for) + "￥" +getFloatStr(redPacketPayInfo.getBalance()));
        if (!TextUtils.isEmpty(redPacketPayInfo.getTotalprice()) && !redPacketPayInfo.getTotalprice().equals("null")) {
            totalprice = Double.parseDouble(redPacketPayInfo.getTotalprice());
        }
        mybalance = Double.parseDouble(redPacketPayInfo.getBalance());
        needpay = Double.parseDouble(redPacketPayInfo.getPayprice());
        // Balance-only case: the deduction section is hidden and cb_banlce is checked. Its
        // listener then sets paytype to "" and apimoney to 0.
        if (needpay == 0) {
            ll_pay_bancel.setVisibility(View.GONE);
            tv_balce_midd.setVisibility(View.VISIBLE);
            cb_banlce.setBackgroundResource(R.drawable.checkbox_btn_selector_paytype);
            cb_banlce.setChecked(true);
            need_pay.setText("￥0.00");
            apimoney = 0;
        } else {
            // The remainder must be paid externally, so the balance and Alipay both start checked
            // and apimoney is the pay price, e.g. 60.
            ll_pay_bancel.setVisibility(View.VISIBLE);
            tv_balce_midd.setVisibility(View.GONE);
            cb_banlce.setBackgroundResource(R.drawable.checkbox_btn_selector_paytype2);

            cb_banlce.setChecked(true);
            cb_alipay.setChecked(true);
            apimoney = needpay;
        }
        // With no balance, the balance row is dimmed and unclickable, but cb_banlce keeps whatever
        // checked state was set above.
        if (mybalance == 0) {
            ll_pay_bancel.setVisibility(View.GONE);
            tv_balce_midd.setVisibility(View.VISIBLE);
            rl_balance_pay.setAlpha(0.5f);
            rl_balance_pay.setClickable(false);
            cb_banlce.setBackgroundResource(R.drawable.order_detail_pay_default);
        }
    }


    @Override
    protected void loadViewLayout() {
        // Toasts and the dialog use mContext, so it must be set before any handler message
        // arrives.
        mContext = this;
        setContentView(R.layout.activity_select_redpacket_pay);
        getIntentData();

    }

    @Override
    protected void findViewById() {
        // Reads the extras packed by startActivityForResult; type is used without a null check
        // here and in processLogic.
        intent = getIntent();

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pay_oder);

        fromid = MyApplication.getInstance().accountID;
        targetAccout = intent.getStringExtra("accountid");
        type = intent.getStringExtra("type");
        message=intent.getStringExtra("Message");
        Amount=intent.getStringExtra("Amount");

        back_view = (TextView) findViewById(R.id.back_view);
        btn_pay = (Button) findViewById(R.id.btn_pay);//立即支付

        total_price = (TextView) findViewById(R.id.total_price);//订单金额
        packagename = (TextView) findViewById(R.id.packagename);//套餐名称
        need_pay = (TextView) findViewById(R.id.need_pay);//需要支付金额
        balance = (TextView) findViewById(R.id.balance);//余额
        tv_my_banlance = (TextView) findViewById(R.id.tv_my_banlance);//余额
        tv_balce_midd = (TextView) findViewById(R.id.tv_balce_midd);//余额为零时提示

        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);//支付宝支付
        rl_wx_pay = (RelativeLayout) findViewById(R.id.rl_wx_pay);//微信支付
        rl_balance_pay = (RelativeLayout) findViewById(R.id.rl_balance_pay);//余额显示

        ll_pay_bancel = (LinearLayout) findViewById(R.id.ll_pay_bancel);//余额抵扣部分显示

        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);//支付宝checkbox
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);//微信checkbox
        cb_banlce = (CheckBox) findViewById(R.id.cb_banlce);//余额checkbox

        // Blocks method selection until get_payinfo_ok enables the rows, because the listeners
        // need the parsed prices.
        rl_balance_pay.setClickable(false);
        rl_alipay.setClickable(false);
        rl_wx_pay.setClickable(false);

        Log.e("type", "type=" + type);
        // For types "0" and "7", the target's cached extension is parsed as JSON; a parse error is
        // printed and ignored.
        if (type.equals("0") || type.equals("7")) {//转账 7
            String Extension = NimUserInfoCache.getInstance().getUserInfo(targetAccout).getExtension();
            try {
                if (!TextUtils.isEmpty(Extension)) {
                    JSONObject jsonObject = new JSONObject(Extension);
                    jsonObject.has("doctorid");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //微信
        initWxPay();
    }


    private void initWxPay() {
        //实例化微信支付api
        api = WXAPIFactory.createWXAPI(SelectPayWayActivity.this, "YOUR_WECHAT_APP_ID");
        //注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        // These action names must match the broadcasts sent when WeChat reports a result;
        // MyBroadcastReciver checks the same two strings.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_PAY_SUCCESS");
        intentFilter.addAction("WX_PAY_fail");
        myBroadcastReciver = new MyBroadcastReciver();
        // From Android 13 an app-registered receiver must declare whether it is exported.
        // NOT_EXPORTED accepts only broadcasts from this app; on older versions, a sender must
        // hold this package's PAY_RESULT permission. The receiver is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcastReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcastReciver, intentFilter, getPackageName() + ".permission.PAY_RESULT", null);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        back_view.setOnClickListener(mOnClickListener);

        btn_pay.setOnClickListener(mOnClickListener);

        rl_balance_pay.setOnClickListener(mOnClickListener);
        rl_alipay.setOnClickListener(mOnClickListener);
        rl_wx_pay.setOnClickListener(mOnClickListener);

        cb_banlce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the balance with needpay 0 clears paytype so the server gets an empty
                // type. Otherwise only the remainder needpay is charged externally.
                if (isChecked) {
                    if (needpay == 0) {
                        paytype = "";
                        need_pay.setText("￥0.00");
                        apimoney = 0;
                    } else {
                        apimoney = needpay;
                        need_pay.setText("￥" + getFloatStr(redPacketPayInfo.getPayprice()));
                        Log.d(TAG, "apimoney=" + apimoney);
                    }
                    Log.d(TAG, "余额被选中了");
                } else {
                    // Unchecking the balance while a remainder is due makes the external method
                    // pay the whole total, e.g. 100 instead of 60. With needpay 0 nothing changes
                    // here, and the Alipay or WeChat listener sets the amount.
                    if (needpay != 0) {
                        apimoney = totalprice;
                        need_pay.setText("￥" + getFloatStr(redPacketPayInfo.getTotalprice()));
                        Log.d(TAG, "apimoney=" + apimoney);
                    }
                    Log.d(TAG, "余额被取消了");
                }
            }
        });
        cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking Alipay when the balance would cover everything means Alipay pays the
                // full total instead. Unchecking it leaves paytype unchanged.
                if (isChecked) {
                    paytype = "alipay";
                    Log.d(TAG, "支付宝选中了");
                    if (needpay == 0) {
                        apimoney = totalprice;
                        need_pay.setText("￥" + getFloatStr(redPacketPayInfo.getTotalprice()));
                    }
                } else {
                    Log.d(TAG, "支付宝取消了");
                }
            }
        });
        cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule as Alipay: with needpay 0, WeChat takes the full total.
                if (isChecked) {
                    paytype = "wechatpay";
                    Log.d(TAG, "微信被选中了");
                    if (needpay == 0) {
                        apimoney = totalprice;
                        need_pay.setText("￥" + getFloatStr(redPacketPayInfo.getTotalprice()));
                    }
                } else {
                    Log.d(TAG, "微信被取消了");
                }
            }
        });
    }

    @Override
    protected void processLogic() {

        // Starts the loading view with a 15-second timeout, then fetches prices off the UI thread.
        // Only type "7" sends the request; for other types only the timeout clears the loading
        // view.
        packagename.setText(R.string.transfer);
        showWeiXinLoading();
        mhandler.sendEmptyMessageDelayed(TIME_OUT, 15000);

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                //获取支付信息
                if (type.equals("7")) {//转账
                    NetTool.getInstance().getPrePayInfoForTransfer(SelectPayWayActivity.this, fromid, targetAccout, Amount,message, mhandler);
                }
            }
        });
    }

    private void getIntentData() {

    }

    /**
     * Used on balance payment, on Alipay status "9000" and on the WeChat success broadcast. It
     * sets RESULT_OK without data, opens SuccessPayActivity with the target and amount, and closes
     * this screen.
     */
    private void sendRedPacketInfo() {
            setResult(RESULT_OK);
            intent=new Intent(SelectPayWayActivity.this, SuccessPayActivity.class);
            intent.putExtra("targetAccout",targetAccout);
            intent.putExtra("Amount",Amount);
            startActivity(intent);
            finish();

    }


    /**
     * 进行支付
     *
     * @param paytype 支付方式
     */
    protected void payTaskFromService(final String paytype) {
        Log.d(TAG, "paytype=" + paytype + ":::apimoney=" + apimoney);
        // Nothing happens until the price data has arrived, because the order id comes from
        // redPacketPayInfo.
        if (redPacketPayInfo == null) {
            return;
        }
        // The timeout is posted before the request, so a fast reply can still cancel it.
        mhandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (type.equals("7")) {//转账
                    // apimoney is turned into text by double concatenation, so 60 is sent as
                    // "60.0". As in processLogic, only type "7" sends a request.
                    NetTool.getInstance().getPrePayInfoForTransferInfo(SelectPayWayActivity.this, fromid, redPacketPayInfo.getOrderid(), paytype, apimoney + "", mhandler);
                }
            }
        });

    }

    /**
     * Handles the two WeChat result actions: success goes to the success screen, and failure shows
     * the shared failure dialog.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("WX_PAY_SUCCESS".equals(action)) {
                    sendRedPacketInfo();
                }
                if ("WX_PAY_fail".equals(action)) {
                    showPayDialog(getResources().getString(R.string.prompt), getResources().getString(R.string.pay_fail));

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initWxPay.
        unregisterReceiver(myBroadcastReciver);
        super.onDestroy();
    }

    /**
     * Builds the dialog once and reuses it for later failures, then shows it and sets its title
     * and text. Its click callback does nothing.
     */
    public void showPayDialog(String title, String content) {
        if (dialog == null) {
            dialog = new SimpleAlertDialog(mContext, R.style.mycustomDialog) {
                @Override
                public void clickCallBack() {
                }
            };
        }
        dialog.show();
        dialog.setInfoText(title);
        dialog.setContentText(content);
    }

}
