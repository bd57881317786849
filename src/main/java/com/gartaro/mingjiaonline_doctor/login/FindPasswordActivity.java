/*
 * Lets a user set a new password for the phone number passed in the launching intent, sending it
 * to the server together with the verification code from the same intent. The base-class hooks
 * build the views, wire the listeners and fetch the input manager and API service. The reset
 * button is enabled only while both password fields hold text. A click validates the input and
 * hides the keyboard, then registerSubmit sends the request through Retrofit and RxJava. On
 * success a toast is shown and the login screen opens after two seconds.
 */
package com.gartaro.mingjiaonline_doctor.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

public class FindPasswordActivity extends BaseActivity {
    /**
     * Message codes for the handler below; TIME_OUT is kept apart so that a result message can
     * cancel a pending timeout.
     */
    public static final int reset_pass_ok = 10;
    public static final int reset_pass_fail = 11;
    public static final int TIME_OUT = 6;
    private EditText mUserName;
    private EditText password_edit;
    /**
     * Filled from the fields on each reset click and read afterwards by registerSubmit.
     */
    private String userName, resetPassword;

    private EditText reset_password_edit;
    private InputMethodManager mImm;
    private Context mContext;
    private Button mResetPassword;
    private APIService service;
    /**
     * Trimmed new password captured on click; it is the value sent to the server.
     */
    private String mPassword;

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setSystemUIVisibility();
        setContentView(R.layout.activity_findpassword);
    }

    @Override
    protected void findViewById() {
        mUserName = (EditText) findViewById(R.id.login_user_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        reset_password_edit = (EditText) findViewById(R.id.reset_password_edit);
        // Sets the private TextView field mCursorDrawableRes to a custom cursor drawable; if the
        // field is missing or inaccessible, the exception is printed and the default cursor stays.
        try {// 反射设置光标样式
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.setInt(password_edit, R.drawable.cursor_drawable);
            f.setInt(reset_password_edit, R.drawable.cursor_drawable);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // One watcher serves both fields; it re-reads both fields instead of using its argument,
        // so an edit in either one refreshes the button.
        password_edit.addTextChangedListener(textWatcher);
        reset_password_edit.addTextChangedListener(textWatcher);
        mResetPassword = (Button) findViewById(R.id.btn_reset_password);
        // Starts dimmed to match the disabled look until the first text change sets the real
        // state.
        mResetPassword.setAlpha((float) 0.7);

        // The phone number comes from the "username" extra and is read-only here, so it matches
        // the number the code was requested for.
        mUserName.setEnabled(false);
        mUserName.setText(getIntent().getStringExtra("username"));

    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        mResetPassword.setOnClickListener(mOnClickListener);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only checks that both fields are non-empty, e.g. "abc" and "" leaves the button
            // disabled; whether they match is checked on click.
            boolean isChanged = false;
            if (password_edit.getText().length() > 0 && reset_password_edit.getText().length() > 0) {
                isChanged = true;
            }
            if (isChanged) {
                mResetPassword.setEnabled(true);
                mResetPassword.setBackgroundResource(R.drawable.button_background);
                mResetPassword.setAlpha((float) 1);
            } else {
                mResetPassword.setEnabled(false);
                mResetPassword
                        .setBackgroundResource(R.drawable.btn_style_login_submit_new);
                mResetPassword.setAlpha((float) 0.7);
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back:
                    FindPasswordActivity.this.finish();
                    break;
                case R.id.btn_reset_password:
                    // Values are trimmed, so "abc " and "abc" later count as the same password.
                    userName = mUserName.getText().toString().trim();
                    mPassword = password_edit.getText().toString().trim();
                    resetPassword = reset_password_edit.getText().toString().trim();

                    if (TextUtils.isEmpty(userName)) {
                        CommonUtils.showToast(mContext, getString(R.string.phone_number_cannt_null));
                        return;
                    }
                    // Accepts exactly 11 digits starting with 1, e.g. "13812345678" matches while
                    // "23812345678" or a 10-digit number does not.
                    Pattern p = Pattern.compile("^1\\d{10}$");
                    Matcher m = p.matcher(userName);
                    if (!m.matches()) {
                        CommonUtils.showToast(mContext, getString(R.string.please_input_correct_phone_number));
                        return;
                    }
                    if (TextUtils.isEmpty(mPassword)) {
                        CommonUtils.showToast(mContext, getString(R.string.please_input_newpassword));
                        return;
                    }
                    if (!TextUtils.equals(mPassword, resetPassword)) {
                        CommonUtils.showToast(mContext, getString(R.string.password_is_different));
                        return;
                    }
                    // The keyboard is hidden before the request starts, so it does not cover the
                    // loading indicator.
                    hideInputKeyboard();
                    registerSubmit();
                    break;
            }
        }
    };
    /**
     * Any message other than TIME_OUT removes a queued TIME_OUT, so a late timeout cannot follow a
     * result; the loading view is dismissed only while the activity is still alive.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            if (!isFinishing()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {
                case reset_pass_ok:
                    CommonUtils.showToast(mContext, getString(R.string.reset_ok));
                    // Waits two seconds so the success toast is visible before the screen closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FindPasswordActivity.this.finish();
                        }
                    }, 2000);
                    break;
                case reset_pass_fail:
                    // The failure text is expected in msg.obj as a String.
                    String string = (String) msg.obj;
                    CommonUtils.showToast(mContext, string);
                    break;

                case TIME_OUT:
                    CommonUtils.showToast(mContext, getString(R.string.net_is_busy));
                    break;
            }
        }
    };

    @Override
    protected void processLogic() {
        // registerSubmit needs service and hideInputKeyboard needs mImm, so both must be set here
        // before the first click.
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        service = RetrofitManager.getInstance().getService();
    }

    /**
     * Shows loading and posts phone number, fixed role "doctor", new password and the "code"
     * extra. Code 0 shows a toast and opens LoginActivity two seconds later. Any other code shows
     * the server message if it is non-empty. A null body shows nothing.
     */
    protected void registerSubmit() {
        showWeiXinLoading();
        service.reSetAccountPassword(userName, "doctor", mPassword, getIntent().getStringExtra("code")).compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        // Only onCompleted and onError dismiss the loading view; onNext leaves it
                        // to onCompleted.
                        if (!isFinishing()) {
                            dissWeiXinLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isFinishing()) {
                            dissWeiXinLoading();
                        }
                        // Error handling goes to HttpExceptionUtil; its cancel callback shows a
                        // timeout toast and its sure callback does nothing.
                        HttpExceptionUtil.retrofitException(e, FindPasswordActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, getString(R.string.request_timeout));
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase base) {
                        if (base != null) {
                            if (base.getCode() == 0) {
                                CommonUtils.showToast(mContext, getString(R.string.reset_ok));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted through the activity's handler; this activity
                                        // itself is not finished here.
                                        startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
                                    }
                                }, 2000);
                            } else {
                                String msg = base.getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    CommonUtils.showToast(mContext, msg);
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Uses the reset button's window token; does nothing if processLogic has not set mImm yet.
     */
    public void hideInputKeyboard() {
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(mResetPassword.getWindowToken(), 0);
        }
    }
}
