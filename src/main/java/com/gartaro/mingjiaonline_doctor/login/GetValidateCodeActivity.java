/*
 * Takes a phone number, asks the server to text a verification code, then hands the number and a
 * six-character code to either the registration or the password-reset screen. The "come_from"
 * extra, read when the layout loads, picks the screen title, the request type ("1" or "2") and the
 * target activity. After a successful send, TimeCount runs a 100-second countdown that blocks the
 * send button. The confirm button is enabled only while both fields hold text. Its taps are
 * throttled to one per two seconds before the code length is checked.
 */
package com.gartaro.mingjiaonline_doctor.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * 获取验证码界面，包括发送验证码
 */
public class GetValidateCodeActivity extends BaseActivity {
    /**
     * Trimmed code text captured on each accepted confirm tap.
     */
    private String mRecetiveSMS;
    TextView mSmsSendButton;
    private Context mContext;
    private EditText rgs_sms_edit;
    private EditText mUserName;
    private Button mRegister;
    /**
     * Value "RegisterActivity" selects the registration flow; any other value, including null,
     * selects password recovery.
     */
    private String comefrom_ui;
    /**
     * Newest countdown timer, cancelled in onDestroy.
     */
    private TimeCount time;
    public static final String COME_FROM = "come_from";
    /**
     * Last toast shown, cancelled before a new one so quick messages replace rather than queue.
     */
    private Toast mToast;
    private InputMethodManager mImm;
    private APIService service;
    /**
     * userName is set on each send tap; type is set in setListener and sent with the code request.
     */
    private String userName, type;
    private TextView tv_titile;


    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_validatecode);
        mContext = this;
        comefrom_ui = getIntent().getStringExtra(COME_FROM);
    }

    /**
     * Only checks that the code has six characters, e.g. "12345" gives an error toast while
     * "123456" moves on. The phone number is re-read from the field at this moment, not taken from
     * userName. The code itself is checked by the server later, when the next screen submits it.
     */
    protected void authValidateCode() {
        if (rgs_sms_edit.getText().length() != 6) {
            ToastUtils.showText(GetValidateCodeActivity.this, "验证码错误");
        } else {
            Intent intent = new Intent();
            intent.putExtra("username", mUserName.getText().toString().trim());
            // A null comefrom_ui fails this comparison and falls through to FindPasswordActivity.
            if ("RegisterActivity".equals(comefrom_ui)) {
                intent.setClass(mContext, RegisterActivity.class);
            } else {
                intent.setClass(mContext, FindPasswordActivity.class);
            }
            intent.putExtra("code", rgs_sms_edit.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    protected void findViewById() {
        tv_titile = (TextView) findViewById(R.id.v_title);
        mRegister = (Button) findViewById(R.id.btn_register_sure);
        mRegister.setAlpha((float) 0.7);
        mSmsSendButton = (TextView) findViewById(R.id.sms_send);
        mUserName = (EditText) findViewById(R.id.login_user_edit);
        // Both watchers re-evaluate both fields, so typing in either one updates the confirm
        // button.
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isChanged = false;
                if (mUserName.getText().length() > 0
                        && rgs_sms_edit.getText().length() > 0) {
                    isChanged = true;
                }
                updateBtnStatus(isChanged);
            }
        });
        // Assigned after the phone field's watcher is added; that watcher reads this field only
        // when text changes.
        rgs_sms_edit = (EditText) findViewById(R.id.rgs_sms_edit);
        rgs_sms_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isChanged = false;
                if (mUserName.getText().length() > 0
                        && rgs_sms_edit.getText().length() > 0) {
                    isChanged = true;
                }
                updateBtnStatus(isChanged);
            }
        });

        // Same cursor override as on the reset screen; failures only print a stack trace.
        try {// 反射设置光标样式
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.setInt(mUserName, R.drawable.cursor_drawable);
            f.setInt(rgs_sms_edit, R.drawable.cursor_drawable);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled means full opacity on button_background; disabled means 0.7 alpha on the
     * login-submit style.
     */
    private void updateBtnStatus(boolean isChanged) {
        if (isChanged) {
            mRegister.setEnabled(true);
            mRegister.setBackgroundResource(R.drawable.button_background);
            mRegister.setAlpha((float) 1);
        } else {
            mRegister.setEnabled(false);
            mRegister
                    .setBackgroundResource(R.drawable.btn_style_login_submit_new);
            mRegister.setAlpha((float) 0.7);
        }
    }

    @Override
    protected void setListener() {
        // type "1" marks a registration code and "2" a password-recovery code for the server.
        if (!TextUtils.isEmpty(comefrom_ui) && comefrom_ui.equals("RegisterActivity")) {//注册
            tv_titile.setText(getString(R.string.new_user_register));
            type = "1";
        } else {
            tv_titile.setText(getString(R.string.get_back_password));
            type = "2";
        }
        mSmsSendButton.setOnClickListener(mOnClickListener);
        mRegister.setOnClickListener(mOnClickListener);
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);

        // RxView.clicks installs its own click listener on mRegister; throttleFirst lets the first
        // tap in each two-second window through and drops the rest.
        RxView.clicks(mRegister).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mRecetiveSMS = rgs_sms_edit.getText().toString().trim();
                // Empty input is caught here, before authValidateCode checks the length.
                if (TextUtils.isEmpty(mRecetiveSMS)) {
                    showToast(getString(R.string.please_input_identifying_code));
                    return;
                }
                authValidateCode();//验证
            }
        });
    }

    @Override
    protected void processLogic() {
        // Must run before any send tap, because the click handler calls service.
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        service = RetrofitManager.getInstance().getService();
    }

    /**
     * Sizes the dialog to 60% of screen width, e.g. 1080 px gives lp.width 648. A null or empty
     * message falls back to the default sending text.
     */
    @Override
    public Dialog creatRequestDialog(Context context, String message) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = ScreenUtil.getInStance(this).getWidth();// 屏幕宽度（像素）
        lp.width = (int) (width * 0.6); // 宽度设置为屏幕的0.6
        TextView tvLoad = (TextView) dialog.findViewById(R.id.tvLoad);
        if (message == null || message.length() == 0) {
            tvLoad.setText(R.string.sending_request);
        } else {
            tvLoad.setText(message);
        }
        return dialog;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sms_send:
                    hideInputKeyboard();
                    userName = mUserName.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        showToast(getString(R.string.please_input_cell_phone_number));
                        return;
                    }
                    // Number format is left to CommonUtils.isMobileNO.
                    if (!CommonUtils.isMobileNO(userName)) {
                        showToast(getString(R.string.please_input_correct_phone_number));
                        return;
                    }
                    // Loading is dismissed in onError and onNext; onCompleted does nothing.
                    showWeiXinLoading();
                    service.getValidateCode(userName, type, "doctor").compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                            .subscribe(new Subscriber<ResponseBase>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dissWeiXinLoading();
                                    HttpExceptionUtil.retrofitException(e, GetValidateCodeActivity.this, new HttpExceptionUtil.IReconnect() {
                                        @Override
                                        public void cancel() {
                                            showToast(getString(R.string.net_timeout_wait_moment_retry_again));
                                        }

                                        @Override
                                        public void sure() {

                                        }

                                    });
                                }

                                @Override
                                public void onNext(ResponseBase base) {
                                    dissWeiXinLoading();
                                    if (base != null) {
                                        if (base.getCode() == 0) {
                                            // On success the server's data field is cast to String
                                            // and shown as the toast.
                                            String data = (String) base.getData();
                                            CommonUtils.showToast(mContext, data);
                                            // 100 000 ms total with 1000 ms ticks gives a
                                            // countdown of about 100 seconds during which the send
                                            // button is not clickable.
                                            time = new TimeCount(1000 * 100, 1000);
                                            time.start();
                                        } else {
                                            String msg = base.getMsg();
                                            if (!TextUtils.isEmpty(msg)) {
                                                CommonUtils.showToast(mContext, msg);
                                            }
                                        }
                                    }
                                }
                            });

                    break;
                case R.id.v_back:
                    finish();
                    break;
            }
        }

    };

    /**
     * Shows a short toast after cancelling the previous one held in mToast.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();

    }

    /**
     * Uses the send button's window token; does nothing until processLogic has set mImm.
     */
    public void hideInputKeyboard() {
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(mSmsSendButton.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no ticks touch the views after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the resend countdown on mSmsSendButton through the CountDownTimer callbacks.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and colour and makes the button clickable again.
            mSmsSendButton.setTextColor(Color.parseColor("#333333"));
            mSmsSendButton.setText(R.string.obtain_identifying_code);
            mSmsSendButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, e.g. 99 500 ms left shows "(99)".
            mSmsSendButton.setTextColor(Color.parseColor("#666666"));
            mSmsSendButton.setClickable(false);
            mSmsSendButton.setText(getString(R.string.resend) + "(" + millisUntilFinished / 1000 + ")");
        }
    }
}
