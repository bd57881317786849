/*
 * Lets a doctor edit their fee in one EditText that KeyBoardUtil binds to a custom KeyboardView. A
 * TextWatcher keeps the text in decimal shape, with at most two digits after the point and a
 * leading 0 only before the point. processLogic pre-fills the field from the stored readprice.
 * onDone, the keyboard's completion callback, sends the trimmed value through
 * NetTool.setProfitPrice on a ThreadPoolManager worker. The handler clears the 15-second TIME_OUT
 * on any result, saves the price into the local AccountInfo on upload_ok, and then returns
 * RESULT_OK to the caller.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.KeyBoardUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.Locale;

public class ModifyProfitPriceActvity extends BaseActivity implements KeyBoardUtil.onDoneListener {
    private EditText mEditText;
    /**
     * Trimmed price text from the last submit; it is written into AccountInfo on success.
     */
    private String input;
    private AccountInfo user;
    protected static final int TIME_OUT = 99;
    private Context mContext;
    private TextView tvRight;
    public static final int upload_ok = 10;
    public static final int upload_fail = 11;
    private KeyBoardUtil mKeyBoardUtil;
    /**
     * Stored price formatted to two decimals for display.
     */
    private String expertPrice;
    private KeyboardView mKeyboard;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // Skips the loading-view call once the activity is destroyed, since a result can
            // arrive after the user has left.
            if (!isDestroyed()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {
                case upload_ok:
                    user.setReadprice(input);
                    AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                    CommonUtils.showToast(ModifyProfitPriceActvity.this, getString(R.string.modify_sucess));
                    // Closes the screen with RESULT_OK 500 ms later, leaving the success toast on
                    // screen in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 500);
                    break;
                case upload_fail:
                    String str = (String) msg.obj;
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    break;

                case TIME_OUT:
                    Toast.makeText(mContext, getString(R.string.net_is_busy), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_modify_profitprice);
    }

    @Override
    protected void findViewById() {
        mContext = this;
        mKeyboard = (KeyboardView) findViewById(R.id.ky_keyboard);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.clinic_fee);
        mEditText = (EditText) findViewById(R.id.edt_info);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(R.string.save);
        // With tvRight set to GONE, the route for submitting is onDone from the custom keyboard,
        // not the save button.
        tvRight.setVisibility(View.GONE);
        mKeyBoardUtil = new KeyBoardUtil(mKeyboard, mEditText, this);
        // Returning false lets the EditText still handle the touch itself, for focus and cursor;
        // the custom keyboard is shown only when the field already has focus.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mEditText.hasFocus()) {
                    mKeyBoardUtil.showKeyboard();
                }
                return false;
            }
        });
        KeyBoardUtil.hiddenSoftInputFromWindow(this, mEditText);

    }


    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        tvRight.setOnClickListener(mOnClickListener);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cuts anything past two digits after the point. For "12.345" the point is at
                // index 2 and 3 digits follow, so the text becomes subSequence(0, 5) = "12.34".
                // setText runs this watcher again, and the second pass finds the text valid.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the cursor placed after both characters.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    mEditText.setText(s);
                    mEditText.setSelection(2);
                }
                // A leading 0 may only be followed by ".", so "05" is reset to "0" while "0.5" is
                // kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEditText.setText(s.subSequence(0,
                                1));
                        mEditText.setSelection(1);
                        return;
                    }
                }
            }
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void processLogic() {
        String max_DoctorId = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(max_DoctorId)) {
            max_DoctorId = SharedPreferencesUtil.getShareString("username", mContext);
        }
        user = AccountInfoDbHelper.getInstance().getAccountInfo(max_DoctorId, mContext);
        if (!TextUtils.isEmpty(user.getReadprice())) {
            // Locale.US makes the decimal separator a ".", which matches the dot the watcher
            // checks for; for example "30" becomes "30.00".
            expertPrice = String.format(Locale.US, "%.2f", Double.parseDouble(user.getReadprice()));
            mEditText.setText(expertPrice);
            mEditText.setSelection(mEditText.getText().length());
        } else {
            mEditText.setText("");
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right:
                    input = mEditText.getText().toString().trim();
                    // Only emptiness is checked here; the watcher above is what shapes the number.
                    if (TextUtils.isEmpty(input)) {
                        CommonUtils.showToast(ModifyProfitPriceActvity.this, getString(R.string.plz_input_price));
                        return;
                    }
                    showWeiXinLoading();
                    // The worker only prints exceptions, so if no result message reaches the
                    // handler, this TIME_OUT ends the loading view after 15 000 ms.
                    handler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        public void run() {
                            try {
                                NetTool.getInstance().setProfitPrice(ModifyProfitPriceActvity.this,
                                        user.getDoctorid(), input, handler);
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
     * Callback for KeyBoardUtil.onDoneListener. It repeats the save-button path: it trims and
     * checks the input, shows loading, sets the timeout and submits on a pool thread.
     */
    @Override
    public void onDone() {
        input = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            CommonUtils.showToast(ModifyProfitPriceActvity.this, getString(R.string.plz_input_price));
            return;
        }
        showWeiXinLoading();
        handler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            public void run() {
                try {
                    NetTool.getInstance().setProfitPrice(ModifyProfitPriceActvity.this,
                            user.getDoctorid(), input, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
