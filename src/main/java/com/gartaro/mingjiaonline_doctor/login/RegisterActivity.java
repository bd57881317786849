/*
 * Lets a user whose username comes in the launching intent set a password and register. A
 * TextWatcher checks the password and its confirmation after every edit. It enables the submit
 * button only when both are 8 to 20 characters long, contain no spaces, are equal, and each
 * contains a letter and a digit. A throttled click runs registerAccout, which checks again for an
 * empty or mismatched password, then registerSubmit posts the username, the password and the
 * intent's "code" extra through the Retrofit service set up in processLogic. On success an
 * analytics event is logged and LoginActivity opens 1.2 seconds later. A clickable span at the end
 * of the agreement text opens the licence page in the current language.
 */
package com.gartaro.mingjiaonline_doctor.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.BusinessUtil;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class RegisterActivity extends BaseActivity {
    private EditText mUserName, password_edit, reset_password_edit;
    private Context mContext;
    private Button mRegister;
    private String userName;
    private String mPassword, resetPassword;
    public static final int Register_ok = 19;
    public static final int Register_fail = 20;

    public static final int TIME_OUT = 6;
    public static final int UPLOAD_FAIL = 11;
    /**
     * Message code Register_ok shows a toast and finishes the activity 1200 ms later.
     * Register_fail casts msg.obj to String, so the sender must put a String there. Code 65536
     * shows the server-exception toast, and any other code, including TIME_OUT and UPLOAD_FAIL, is
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Register_ok:
                    showToast(getString(R.string.register_ok));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1200);
                    break;
                case Register_fail:
                    showToast((String) msg.obj);
                    break;
                case 65536:
                    showToast(getString(R.string.server_exception));
                    break;
                default:
                    break;
            }

        }
    };
    private Toast mToast;
    private TextView mAgreeTv;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_register);
        mContext = this;
        // findViewById copies userName into the disabled username field, so this hook must run
        // before findViewById.
        userName = getIntent().getStringExtra("username");
    }

    @Override
    protected void findViewById() {
        mAgreeTv = (TextView) findViewById(R.id.agree_tv);
        mRegister = (Button) findViewById(R.id.btn_register_sure);
        // The starting alpha of 0.7 matches the disabled look that the TextWatcher applies
        // whenever validation fails.
        mRegister.setAlpha(0.7f);
        mUserName = (EditText) findViewById(R.id.login_user_edit);
        mUserName.setEnabled(false);
        mUserName.setText(userName);
        password_edit = (EditText) findViewById(R.id.password_edit);
        reset_password_edit = (EditText) findViewById(R.id.reset_password_edit);
        password_edit.addTextChangedListener(textWatcher);
        reset_password_edit.addTextChangedListener(textWatcher);
        // Uses reflection to set TextView's private mCursorDrawableRes field so both password
        // fields get the custom cursor. If the field is missing or cannot be accessed, the
        // exception is printed and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.setInt(password_edit, R.drawable.cursor_drawable);
            f.setInt(reset_password_edit, R.drawable.cursor_drawable);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields must be 8 to 20 characters long, inclusive. For example, "abc12345" (8
            // characters) passes and "abc1234" (7 characters) fails.
            boolean pwdFour = (password_edit.getText().length() >= 8 &&
                    reset_password_edit.getText().length() >= 8) &&
                    (password_edit.getText().length() <= 20 &&
                            reset_password_edit.getText().length() <= 20);
            boolean containPwd = (!password_edit.getText().toString().contains(" ") &&
                    !reset_password_edit.getText().toString().contains(" "));
            boolean pwdEquals = reset_password_edit.getText().toString().equals(password_edit.getText().toString());
            boolean letterPwd = isLetterDigit(password_edit.getText().toString()) &&
                    isLetterDigit(reset_password_edit.getText().toString());

            // The watcher is attached to both fields, so editing either one checks both again. For
            // example, "pass1234" typed in both fields enables the button, "pass 1234" fails the
            // space check, and "password" fails the letter-and-digit check.
            boolean notNull = pwdFour && containPwd && pwdEquals && letterPwd;
            if (notNull) {
                mRegister.setEnabled(true);
                mRegister.setBackgroundResource(R.drawable.button_background);
                mRegister.setAlpha(1.0f);
            } else {
                mRegister.setEnabled(false);
                mRegister.setBackgroundResource(R.drawable.btn_style_login_submit_new);
                mRegister.setAlpha(0.7f);
            }
        }
    };

    @Override
    protected void setListener() {
        // throttleFirst lets through the first click in each 2-second window and drops the rest,
        // so a double tap sends only one registration request.
        RxView.clicks(mRegister).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                registerAccout();
            }
        });
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);

        mAgreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = mAgreeTv.getText();
        // Only Spannable text gets the clickable link; plain text is left unchanged.
        if (text instanceof Spannable) {
            int end = text.length();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Clearing the old spans leaves the link span added below as the only one.
            style.clearSpans();// should clear old spans
            if (LocalManageUtil.getRealdisplayLanguageStr(this) == 1) {
                myNoUnderlineSpan span = new myNoUnderlineSpan();
                // Language value 1 makes the last 8 characters clickable; otherwise the last 18
                // are. For a 30-character text, the spans cover characters 22–30 and 12–30.
                // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the end would grow the span.
                style.setSpan(span, end - 8, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mAgreeTv.setText(style);
            } else {
                myNoUnderlineSpan span = new myNoUnderlineSpan();
                style.setSpan(span, end - 18, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mAgreeTv.setText(style);
            }
        }
    }

    private void registerAccout() {
        // These fields are read again at click time and stored in members, which registerSubmit
        // then sends.
        userName = mUserName.getText().toString();
        mPassword = password_edit.getText().toString();
        resetPassword = reset_password_edit.getText().toString();
        if (TextUtils.isEmpty(mPassword)) {
            showToast(getString(R.string.please_input_password));
            return;
        }

        if (!TextUtils.equals(mPassword, resetPassword)) {
            showToast(getString(R.string.password_is_different));
            return;
        }
        registerSubmit();
    }

    @Override
    protected void processLogic() {
        // mkdirs also creates any missing parent folders, and its boolean result is ignored.
        String picpath = BusinessUtil.getPicpath(null);
        File file = new File(picpath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // registerSubmit calls this service, so processLogic must run before the first register
        // click.
        service = RetrofitManager.getInstance().getService();
    }

    private APIService service;

    protected void registerSubmit() {
        showWeiXinLoading();
        // The "code" extra is taken from the launching intent each time; if it is absent, null is
        // sent as the third argument.
        service.registerAccount(userName, mPassword,getIntent().getStringExtra("code")).compose(RxSchedulersHelper.<ResponseBase>applySchedulers()).subscribe(
                new Subscriber<ResponseBase>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to HttpExceptionUtil with empty sure and cancel callbacks, so
                        // no retry is made from here.
                        HttpExceptionUtil.retrofitException(e, RegisterActivity.this, new HttpExceptionUtil.IReconnect() {

                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        if (responseBase != null) {
                            // Code 0 means success. The "sign_up" event records the username and
                            // the application's accountID. The 1200 ms delay leaves the toast
                            // visible before LoginActivity starts, and this activity is not
                            // finished on this path.
                            if (responseBase.getCode() == 0) {
                                showToast(getString(R.string.register_ok));
                                Map<String, Object> paramerter = new HashMap<>();
                                paramerter.put("username", userName);
                                paramerter.put("doctorid", MyApplication.getInstance().accountID);
                                MobclickAgent.onEventObject(RegisterActivity.this, "sign_up", paramerter);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                    }
                                }, 1200);
                            } else {
                                // A failure with an empty message shows nothing. A null response
                                // only dismisses the loading dialog.
                                if (!TextUtils.isEmpty(responseBase.getMsg())) {
                                    showToast(responseBase.getMsg());
                                }
                            }
                        }
                    }
                }
        );
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_register_sure:
                    registerAccout();
                    break;
                case R.id.v_back:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public Dialog creatRequestDialog(Context context, String message) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        //动态设置布局
        dialog.setContentView(R.layout.dialog_layout);
        // 设置宽度
        android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        ScreenUtil instance = ScreenUtil.getInStance(this);
        lp.width = (int) (instance.getWidth() * 0.6); // 宽度
        // 初始化提示内容
        TextView loadingText = (TextView) dialog.findViewById(R.id.tvLoad);
        // 设置提示内容
        if (null == message || message.length() == 0) {
            loadingText.setText(R.string.sending_request);
        } else {
            loadingText.setText(message);
        }
        return dialog;
    }

    private void showToast(String message){
        // Cancelling the previous toast makes a new message replace it instead of queuing behind
        // it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Draws the agreement link in the agreeapmient colour with no underline, which overrides the
     * default link style. A click opens WebviewActivity on the licence page.
     */
    private class myNoUnderlineSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(mContext);
            Intent intent = new Intent();
            // For example, language value 1 gives AGREEMENT_URL plus "?language=zh"; any other
            // value gives "?language=en".
            intent.putExtra(WebviewActivity.URL_PATH, AGREEMENT_URL + "?language=" + (realdisplayLanguageStr == 1 ? "zh" : "en"));
            intent.setClass(mContext, WebviewActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.agreeapmient));
            ds.setUnderlineText(false);
        }
    }

    private static final String AGREEMENT_URL = NetConstant.base_file_root_url + "/public/licence/doctorLicence.html";

    /**
     * Returns true only when the string has at least one digit and at least one letter. For
     * example, "abc123" is true and "123456" is false. An empty string is false, and a null string
     * throws. Character.isLetter also accepts non-ASCII letters.
     */
    public boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(str.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        boolean isRight = isDigit && isLetter;    //判断是否同时包含数字和字母，均为真则返回true。
        return isRight;
    }
}
