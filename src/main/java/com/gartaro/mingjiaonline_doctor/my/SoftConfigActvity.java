/*
 * Settings screen for the signed-in account: it reads the account from AccountInfoDbHelper and
 * shows its signature state, read price, incoming-call status, two device reminder flags and a
 * label for the stored text scale. Ticking either reminder box sends the new flag to the server on
 * a ThreadPoolManager thread and schedules a 15-second TIME_OUT on handler. When handler gets a
 * message, it closes the loading dialog and then saves both flags, shows the error text, or
 * reports a busy network. Other rows open sub-screens whose results update the labels in
 * onActivityResult, and a local "changeSize" broadcast restarts the screen. findViewById must run
 * before setListener and processLogic, which use the views and mContext it sets.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.framework.NimSingleThreadExecutor;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.ModifyWritingActivity;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

/**
 * 软件设置
 *
 */
public class SoftConfigActvity extends BaseActivity {

    private TextView sign_status_tv,status_incoming_tv;

    private RelativeLayout  rl_setProfitPrice, remind_rl;
    private String userName;
    /**
     * Account row for userName, loaded in processLogic. It is reread from the database after a
     * price change, and its device bean is overwritten when a flag upload succeeds.
     */
    private AccountInfo user;
    private TextView tv_profitPrice;
    /**
     * Request codes for startActivityForResult; onActivityResult acts on REQUEST_MODIFY_USER,
     * TOSIGN and REQUEST_STATUS.
     */
    protected static final int REQUEST_MODIFY_USER = 0x04;
    protected static final int REQUEST_STATUS = 0x06;
    protected static final int REQUEST_Language = 0x14;
    private static final int TOSIGN = 7;
    /**
     * Message codes handled by handler. An upload_fail message must carry its error text as a
     * String in obj, since handleMessage casts it.
     */
    public static final int upload_ok = 10;
    public static final int upload_fail = 11;

    private Context mContext;
    private CheckBox ringBox, reminderBox;
    /**
     * Same value as the literal 99 in handleMessage; each reminder toggle posts it with a 15000 ms
     * delay.
     */
    protected static final int TIME_OUT = 99;
    private long beginTime;
    private String signUrl;
    private TextView text_size_tv;
    private LinearLayout modify_writing_linear,ll_Language;
    /**
     * Text scale read from preferences. Any value other than 1.0f, 1.2f or 1.4f is reset to 1.0f
     * in this field, without changing the stored preference.
     */
    private float multiple;
    /**
     * Built on the thread that creates the activity, so handleMessage runs on the main thread and
     * may touch views and toasts. It is also handed to the NetTool calls in the reminder click
     * branches.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message other than the timeout removes the pending TIME_OUT, so a reply at 3 s
            // is not followed by a busy toast at 15 s.
            if (msg.what != 99) {
                handler.removeMessages(99);
            }
            // A reply or the timeout ends the reminder toggle's loading dialog.
            dissWeiXinLoading();
            switch (msg.what) {
                case upload_ok:
                    showToast(getString(R.string.modify_sucess));
                    // A fresh DeviceBean is filled from both boxes, so the saved record holds the
                    // current state of both flags. For example, ring ticked and reminder unticked
                    // stores issms 1 and is400 0, and a previous is400 of 2 is replaced.
                    AccountInfo.DeviceBean deviceBean = new AccountInfo.DeviceBean();
                    deviceBean.setIssms(ringBox.isChecked()?1:0);
                    deviceBean.setIs400(reminderBox.isChecked() ? 1 : 0);
                    user.setDevice(deviceBean);
                    AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                    break;
                case upload_fail:
                    String error = (String) msg.obj;
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    break;
                case TIME_OUT: //超时
                    Toast.makeText(mContext, getString(R.string.net_is_busy), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "changeSize" action triggers a rebuild, matching the single action
            // registered in findViewById.
            if (intent.getAction().equals("changeSize")) {
                refresh();
            }

        }

    };
    /**
     * Restarts the screen: finishing this instance and starting a new one reruns findViewById,
     * which reads the updated "multiple" preference and picks the matching text-size label.
     */
    private void refresh() {
        finish();
        Intent addIntent = new Intent(SoftConfigActvity.this, SoftConfigActvity.class);
        startActivity(addIntent);
    }

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_soft_config);

    }

    @Override
    protected void findViewById() {
        mContext=this;

        // The receiver stays registered for the activity's whole life and is unregistered in
        // onDestroy. Without that pairing, LocalBroadcastManager would keep a reference to this
        // activity after it is gone.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changeSize");
        broadcastManager.registerReceiver(mMessageReceiver, intentFilter);

        TextView title_tv = (TextView) findViewById(R.id.tv_title);
        title_tv.setText(R.string.settings);
        text_size_tv=(TextView) findViewById(R.id.text_size_tv);
        modify_writing_linear=(LinearLayout) findViewById(R.id.modify_writing_linear);
        ll_Language=(LinearLayout) findViewById(R.id.ll_Language);

        status_incoming_tv=(TextView) findViewById(R.id.tv_imcoming);
        remind_rl=(RelativeLayout) findViewById(R.id.remind_rl);
        ringBox = (CheckBox) findViewById(R.id.ringCheck);
        reminderBox = (CheckBox) findViewById(R.id.reminderCheck);
        rl_setProfitPrice = (RelativeLayout) findViewById(R.id.rl_setProfitPrice);
        tv_profitPrice = (TextView) findViewById(R.id.tv_ProfitPrice);
        sign_status_tv= (TextView) findViewById(R.id.sign_status_tv);


        // Floats are compared exactly, so only values stored as exactly 1.0f, 1.2f or 1.4f match.
        // For example, 1.3f falls through to the else branch and is shown as standard.
        multiple = SharedPreferencesUtil.getShareFloat("multiple", SoftConfigActvity.this);
        if (multiple == 1.0f) {
            text_size_tv.setText(R.string.standard);

        } else if (multiple == 1.2f) {
            text_size_tv.setText(R.string.little_bigger);

        } else if (multiple == 1.4f) {

            text_size_tv.setText(R.string.biggest);

        }else {
            multiple=1.0f;
            text_size_tv.setText(R.string.standard);
        }

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(this);
        // Removes the receiver added in findViewById before the base class tears down.
        broadcastManager.unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        // Uses views assigned in findViewById, so that method has to have run first; the rows and
        // both reminder check boxes share mOnClickListener.
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.ll_sign).setOnClickListener(mOnClickListener);
        remind_rl.setOnClickListener(mOnClickListener);
        ringBox.setOnClickListener(mOnClickListener);
        rl_setProfitPrice.setOnClickListener(mOnClickListener);
        reminderBox.setOnClickListener(mOnClickListener);
        modify_writing_linear.setOnClickListener(mOnClickListener);
        ll_Language.setOnClickListener(mOnClickListener);
        findViewById(R.id.clear_ll).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void processLogic() {
        userName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(userName)) {
            // Falls back to the username stored in preferences when the application has none in
            // memory.
            userName = SharedPreferencesUtil.getShareString("username",
                    mContext);
        }
        // The code below dereferences user and user.getDevice() directly, so an account row with a
        // device bean must exist for userName.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName,
                mContext);

        signUrl = user.getSignature();
        int isexpert = user.getIsexpert();
        // Only experts (isexpert == 1) see the read-price row; for everyone else it is hidden.
        if (isexpert == 1) {
            tv_profitPrice.setText(user.getReadprice());
        } else {
            rl_setProfitPrice.setVisibility(View.GONE);
        }

        // is400 0 shows closed, 1 shows open only in the daytime, 2 shows open, and any other
        // value falls back to the daytime label. The reminder box is ticked only for 1, so a value
        // of 2 leaves it unticked.
        int is400 = user.getDevice().getIs400();
        switch (is400) {
            case 0:
                status_incoming_tv.setText(R.string.close);
                break;
            case 1:
                status_incoming_tv.setText(R.string.open_only_in_white_day);
                break;
            case 2:
                status_incoming_tv.setText(R.string.open);
                break;
            default:
                status_incoming_tv.setText(R.string.open_only_in_white_day);
                break;
        }

        // 接单声音提醒
        ringBox.setChecked(user.getDevice().getIssms()==1);
        // 是否收到新订单时400语音提醒
        reminderBox.setChecked(user.getDevice().getIs400() == 1);

        // A null or empty signature URL shows unset; any other value shows set.
        sign_status_tv.setText(getString(TextUtils.isEmpty(signUrl) ? R.string.unset : R.string.has_been_set));
    }

    // 用于从后台线程切回主线程
    private Handler mHandler = new Handler();
    private ConfirmCancelAlertDialog mConfirmDialog;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // CheckBox flips its checked state before the click listener runs, so isChecked()
                // is the new value, sent as 1 or 0. The loading dialog and the 15 s TIME_OUT are
                // set up before the background call. If the call throws, the exception is only
                // logged and the timeout still closes the dialog.
                case R.id.reminderCheck:
                    beginTime = System.currentTimeMillis();
                    showWeiXinLoading();
                    handler.sendEmptyMessageDelayed(TIME_OUT, 15000);
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                NetTool.getInstance().set_is400_flag(SoftConfigActvity.this,
                                        user.getDoctorid(), reminderBox.isChecked() ? 1 : 0, handler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;

                // Same flow for the ring flag, sent through set_msg_all_flag, but without showing
                // the loading dialog.
                case R.id.ringCheck:
                    beginTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(TIME_OUT, 15000);
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                NetTool.getInstance().set_msg_all_flag(SoftConfigActvity.this,
                                        user.getDoctorid(), ringBox.isChecked() ? 1 : 0, handler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                // Opens the bundled sign page in WebviewActivity with the current signature URL,
                // which is empty when none is set; the result comes back under TOSIGN.
                case R.id.ll_sign:
                    Intent intent = new Intent();
                    intent.putExtra("appName", getString(R.string.sign));
                    intent.putExtra(WebviewActivity.URL_PATH, "file:///android_asset/sign/index.html");
                    intent.putExtra("showLoading", false);
                    intent.putExtra("isSign", true);
                    intent.putExtra("signUrl", signUrl);
                    intent.setClass(SoftConfigActvity.this, WebviewActivity.class);
                    startActivityForResult(intent, TOSIGN);
                    break;
                case R.id.rl_setProfitPrice:
                    Intent profitIntent = new Intent();
                    profitIntent.setClass(mContext,ModifyProfitPriceActvity.class);
                    startActivityForResult(profitIntent, REQUEST_MODIFY_USER);
                    break;
                // Returns RESULT_OK to the caller when the back button is pressed.
                case R.id.v_back:
                    setResult(RESULT_OK);
                    finish();
                    break;
                // The chosen incoming-call status comes back as the "status" extra under
                // REQUEST_STATUS.
                case R.id.remind_rl:
                    Intent remindintent = new Intent(SoftConfigActvity.this, IncomingSettingsActivity.class);
                    startActivityForResult(remindintent, REQUEST_STATUS);
                    break;
                case R.id.modify_writing_linear:
                    // The scale is read fresh from preferences rather than from the field, which
                    // may have been reset to 1.0f. No result is requested: this screen learns of a
                    // change only through a "changeSize" broadcast.
                    float shareFloat = SharedPreferencesUtil.getShareFloat("multiple", SoftConfigActvity.this);
                    Intent translationIntent=new Intent(SoftConfigActvity.this, ModifyWritingActivity.class);
                    translationIntent.putExtra("oldmultiple", shareFloat);
                    startActivity(translationIntent);
                    break;
                case R.id.ll_Language:

                    Intent languageIntent = new Intent(SoftConfigActvity.this,LanguageSettingsActivity.class);
                    startActivityForResult(languageIntent,REQUEST_Language);
                    break;
                case R.id.clear_ll:
                    mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                        @Override
                        public void clickCallBack() {

                            // After confirmation, the chat database and unread counts are cleared
                            // on the calling thread. Glide's disk cache is then cleared on
                            // NimSingleThreadExecutor, because Glide requires clearDiskCache to
                            // run off the main thread.
                            NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                            NIMClient.getService(MsgService.class).clearAllUnreadCount();

                            NimSingleThreadExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.get(mContext).clearDiskCache();

                                    // Back on the main thread through mHandler, the dialog is
                                    // dismissed and the toast shown only once the disk cache is
                                    // cleared.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mConfirmDialog.dismiss();
                                            Toast.makeText(mContext,
                                                    getString(R.string.chat_record_been_clear),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }

                    };
                    mConfirmDialog.show();
                    mConfirmDialog.setSureText(R.string.queding_ok);
                    mConfirmDialog.setInfoText(R.string.confirm_clear_chat_record);
                    break;
                default:
                    break;
            }
        }
    };



    private Toast mToast;

    /**
     * Cancels the previous toast first, so quick successive messages replace each other instead of
     * queuing.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as backing out of a sub-screen, leave every label
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_MODIFY_USER) {
                // Rereads the account from the database rather than from the result intent, then
                // shows its read price.
                user = AccountInfoDbHelper.getInstance().getAccountInfo(userName,mContext);
                tv_profitPrice.setText(user.getReadprice());
            } else if (requestCode == TOSIGN) {
                // Acts only when the sign page returned a signUrl extra, and an empty value marks
                // the signature unset. signUrl is updated so the next launch of the sign page
                // receives it.
                if (data!=null&&data.hasExtra("signUrl")) {
                    String s = data.getStringExtra("signUrl");

                    if (!TextUtils.isEmpty(s)){
                        sign_status_tv.setText(R.string.has_been_set);
                    }else {
                        sign_status_tv.setText(R.string.unset);
                    }

                    signUrl=s;

                }
            }
            // A separate if rather than else-if, checked on every RESULT_OK. A missing "status"
            // extra defaults to 1, and the values map to labels as in processLogic.
            if (requestCode == REQUEST_STATUS) {
                int intExtra = data.getIntExtra("status", 1);
                switch (intExtra) {
                    case 0:
                        status_incoming_tv.setText(R.string.close);
                        break;
                    case 1:
                        status_incoming_tv.setText(R.string.open_only_in_white_day);
                        break;
                    case 2:
                        status_incoming_tv.setText(R.string.open);
                        break;
                    default:
                        status_incoming_tv.setText(R.string.open_only_in_white_day);
                        break;
                }
            }

        }
    }

}
