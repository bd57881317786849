/*
 * Lets a signed-in doctor change their password. The click listener reads the old, new and
 * confirmation fields, validates the new password, then runs NetTool.editPassWord on a
 * ThreadPoolManager worker and hands it the handler. The handler runs on the main thread and
 * reacts to upload_ok, upload_fail and a TIME_OUT that this activity posts itself 15 seconds after
 * each submit. On success it writes the new password into the local AccountInfo row, empties the
 * saved token, logs out, and sends the user to LoginActivity once the dialog is confirmed. The
 * user field must be loaded by processLogic before a submit, because both the request and the
 * success path read it.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.config.preference.Preferences;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.login.LogoutHelper;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.CustomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPassWordActvity extends BaseActivity {
    /**
     * Old, new and confirmation password fields, copied in that order into input, input2 and
     * input3 on each submit.
     */
    private EditText mEditText, mEditText2, mEditText3;
    private String input, input2, input3;
    /**
     * Local account record loaded in processLogic; it supplies the doctor id for the request and
     * receives the new password on success.
     */
    private AccountInfo user;
    /**
     * Message code the handler switches on, next to upload_ok and upload_fail; this activity posts
     * it itself when a request starts.
     */
    protected static final int TIME_OUT = 99;
    private Context mContext;
    private TextView tvRight;
    private Toast mToast;
    public static final int upload_ok = 20;
    public static final int upload_fail = 21;
    private long beginTime;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Any other message cancels the pending 15-second timeout, so the busy-network toast
            // does not also appear; a TIME_OUT that fires first still lets a later result be
            // handled.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            dissWeiXinLoading();
            switch (msg.what) {
                case upload_ok:
                    user.setPassword(input2);
                    AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                    final CustomDialog mCustomDialog = new CustomDialog(ModifyPassWordActvity.this) {
                        @Override
                        protected void onSure() {
                            dismiss();
                            CommonUtils.clearMyApplicationInfo(ModifyPassWordActvity.this);
                            Intent mIntent = new Intent(ModifyPassWordActvity.this, LoginActivity.class);
                            // Clearing the task means the back button cannot return to screens
                            // from the old session.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);
                            finish();
                        }
                    };
                    mCustomDialog.show();
                    mCustomDialog.setContent(getString(R.string.password_modify_sucess_relogin));
                    // The token is emptied and logout runs as soon as the dialog is shown, without
                    // waiting for the user to confirm it.
                    Preferences.saveUserToken("");
                    LogoutHelper.logout();
                    break;
                case upload_fail:
                    String str = (String) msg.obj;
                    showToast(str);
                    break;

                case TIME_OUT:
                    showToast(getString(R.string.net_is_busy));
                    break;
            }
        }
    };
    /**
     * Returns true only if the string has at least one character passing Character.isDigit and one
     * passing Character.isLetter. For example "abc12345" gives true, while "12345678", "abcdefgh"
     * and the empty string give false.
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
        return isDigit && isLetter;
    }
    /**
     * 验证是否包含中文
     */
    public static boolean isContainChinese(String str) {
        // Matches a single character in U+4E00 to U+9FA5, the main CJK unified ideograph block, so
        // one such character anywhere in the string makes the method return true.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    protected void findViewById() {
        mContext = this;
        mEditText = (EditText) findViewById(R.id.edt_info);
        mEditText2 = (EditText) findViewById(R.id.edt_info2);
        mEditText3 = (EditText) findViewById(R.id.edt_info3);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(R.string.done);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        tvRight.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void processLogic() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.modify_password);
        // Prefers the user name held by MyApplication and falls back to the value saved under
        // "username" in shared preferences when that is empty.
        String max_DoctorId = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(max_DoctorId)) {
            max_DoctorId = SharedPreferencesUtil.getShareString("username", mContext);
        }
        user = AccountInfoDbHelper.getInstance().getAccountInfo(max_DoctorId, mContext);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right:
                    // Hides the soft keyboard before any toast or loading view is shown.
                    hideInputKeyboard(tvRight);
                    input = mEditText.getText().toString();
                    input2 = mEditText2.getText().toString();
                    input3 = mEditText3.getText().toString();
                    // Checks stop at the first failure and show one toast each, in this order:
                    // empty fields, mismatch, Chinese characters, the letter-and-digit rule,
                    // spaces, then length.
                    if (TextUtils.isEmpty(input)) {
                        showToast(getString(R.string.old_password_could_not_empty));
                        return;
                    }
                    if (TextUtils.isEmpty(input2)) {
                        showToast(getString(R.string.new_password_could_not_empty));
                        return;
                    }
                    if (TextUtils.isEmpty(input3)) {
                        showToast(getString(R.string.confirm_password_could_not_empty));
                        return;
                    }
                    if (!input2.equals(input3)) {
                        showToast(getString(R.string.password_not_same_please_check));
                        return;
                    }
                    // After the equality check input2 and input3 hold the same text, so a test on
                    // either one covers both.
                    if (isContainChinese(input3)) {
                        showToast(getString(R.string.password_could_not_chinese));
                        return;
                    }
                    if (!(isLetterDigit(input3) && isLetterDigit(input2))) {
                        showToast(getString(R.string.password_tip));
                        return;
                    }
                    if (input2.contains(" ") || input3.contains(" ")) {
                        showToast(getString(R.string.password_not_have_space));
                        return;
                    }
                    // Length must be 8 to 20 inclusive: the 6-character "abc123" is rejected, 20
                    // characters pass and 21 fail.
                    if (!(input2.length() >= 8 && input2.length() <= 20 && input3.length() >= 8 && input3.length() <= 20)) {
                        showToast(getString(R.string.password_not_illegal));
                        return;
                    }
                    beginTime = System.currentTimeMillis();
                    showWeiXinLoading();
                    // Posts TIME_OUT 15 000 ms ahead. The worker below only prints exceptions, so
                    // if it throws before any result reaches the handler, this message is what
                    // dismisses the loading view and shows the busy-network toast.
                    handler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
                    // Runs the network call on a pool thread instead of the main thread;
                    // editPassWord receives the doctor id, the old password, the new one and the
                    // handler.
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        public void run() {
                            try {
                                NetTool.getInstance().editPassWord(ModifyPassWordActvity.this,
                                        user.getDoctorid(), input, input2, handler);
                            } catch (Exception e) {
                                e.printStackTrace();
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
     * Cancels the previous toast, so repeated messages replace one another instead of queuing.
     */
    private void showToast(String str) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if it was forced open.
     */
    protected void hideInputKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
