/*
 * Lets the user edit their real name. processLogic loads the stored account record and prefills
 * the field; the record is looked up by the application's userName, or by the saved "username"
 * preference when that is empty. Tapping the right title text trims and checks the input, disables
 * itself, shows a loading indicator, arms a 15-second timeout message and runs editDoctorInfo on
 * the thread pool with the shared handler. The handler re-enables the button on timeout or
 * failure. On message 10 it writes the new name to the local database and the messaging profile,
 * then returns RESULT_OK and closes.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.contact.helper.UserUpdateHelper;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;

public class ModifyTrueNameActvity extends BaseActivity {

    /**
     * Message code posted to the handler 15 seconds after a submit; any other message handled
     * first removes it.
     */
    protected static final int TIME_OUT = 99;
    private EditText mEditText;
    private Context mContext;
    /**
     * Copy of the submitted name, taken on the worker thread just before the request; the success
     * branch stores this value into the account record.
     */
    private String requestStr;
    private String input;
    /**
     * Message code for a failed upload; the handler expects msg.obj to be a String, which it shows
     * as a toast.
     */
    public static final int upload_fail = 11;
    private TextView tvRight;
    private AccountInfo user;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_modify_truename);
    }

    @Override
    protected void findViewById() {
        mContext = this;
        mEditText = findViewById(R.id.edt_info);
        TextView mTitle = findViewById(R.id.tv_title);
        mTitle.setText(R.string.modify_name);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setText(R.string.done);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        tvRight.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void processLogic() {
        //获取userName
        String userName = MyApplication.getInstance().userName;
        // Falls back to the saved "username" preference when the in-memory value is null or empty.
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        }
        //从数据库读取账户信息
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        // With no stored record the field stays empty and user stays null, which the submit
        // handler checks before sending.
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(user.getTruename())) {
            mEditText.setText(user.getTruename());
            // Places the cursor after the last character so that editing continues from the end of
            // the existing name.
            mEditText.setSelection(mEditText.getText().length());
        } else {
            mEditText.setText("");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any reply other than the timeout cancels the pending timeout, so the timeout toast
            // does not follow a result that has already been handled.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // Leaves the loading dialog alone once the activity is destroyed, because a reply can
            // arrive after the screen has closed.
            if (!isDestroyed()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {
                case TIME_OUT: {
                    Toast.makeText(mContext, R.string.request_timeout, Toast.LENGTH_SHORT).show();
                    tvRight.setClickable(true);
                }
                break;

                case upload_fail: {
                    String result = (String) msg.obj;
                    tvRight.setClickable(true);
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                }
                break;
                //上传修改信息后的返回值
                case 10: {
                    // The local record and the messaging profile change only after this message;
                    // the profile update's result is only logged and does not affect the flow.
                    user.setTruename(requestStr);
                    AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                    UserUpdateHelper.update(UserInfoFieldEnum.Name, input, new RequestCallbackWrapper<Void>() {
                        @Override
                        public void onResult(int code, Void result, Throwable exception) {
                            if (code == 200) {
                                Log.d("JChat", "修改云信姓名成功！");
                            }
                        }
                    });
                    showToast(getString(R.string.modify_sucess));
                    // Returning the result and finishing wait 500 ms, so the success toast appears
                    // while the screen is still open.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 500);
                }
                break;
            }
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right: {
                    //点击提交后校验输入,不为空则提交到服务器
                    input = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        showToast(getString(R.string.please_input_name));
                        return;
                    }
                    // Without a stored account record there is no doctor id to send.
                    if (user == null) {
                        return;
                    }
                    // Disabling blocks repeat submits until the handler re-enables it on timeout
                    // or failure; on success the activity finishes instead.
                    tvRight.setClickable(false);
                    showWeiXinLoading();
                    handler.sendEmptyMessageDelayed(TIME_OUT, 15000);
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                requestStr = input;
                                // The name goes in the second argument and every other field is
                                // passed as an empty string; the outcome comes back as a message
                                // to handler.
                                NetTool.getInstance().editDoctorInfo(user.getDoctorid(), input, "", "", "", "", "", "", "", "", "",
                                        "", handler, "", "", "");
                            } catch (Exception e) {
                                // An exception here is only logged; the button stays disabled
                                // until the pending timeout message re-enables it.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
                case R.id.v_back: {
                    finish();
                }
                break;
            }
        }
    };

    /**
     * Cancels any toast still on screen, so quick repeated messages replace each other instead of
     * queueing.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private Toast mToast;
}
