/*
 * Lets the user request a withdrawal of their balance to a saved payout account. processLogic
 * loads the saved cards from BankCardDbHelper and shows the first one. onActivityResult replaces
 * that choice when the add or select screens return a card under the "item" extra. Submitting
 * captures the typed amount, shows the loading view, arms a 15-second TIME_OUT message and runs
 * NetTool.cashApply on a ThreadPoolManager thread with the shared handler. The handler ends
 * loading on every message, toasts success, timeout or failure, and after success finishes with
 * RESULT_OK.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCard;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.BankCardDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc 提现
 */
public class WithdrawActivity extends BaseActivity {

    private Context mContext;
    private TextView tv_titile;
    private TextView tv_name;
    private ImageView iv_icon;
    private TextView account_number;
    private TextView my_balance;
    private EditText my_balvalue_editance;
    private RelativeLayout rl_select_bank_card;
    private RelativeLayout rl_pay_card_chonse;   // 添加新的提现方式
    /**
     * Amount text captured on the UI thread at submit time and read later by the pool thread in
     * registerSubmit.
     */
    private String cashvalue;
    /**
     * The payout account for the next request; it stays null until a card is loaded or returned,
     * and while null the submit button only shows a toast.
     */
    private BankCard itembank;
    private TextView tvHint;
    /**
     * Saved cards from the local store. Whether it is empty decides if tapping the account row
     * opens the add screen or the select screen, and cards added from this screen are appended to
     * it.
     */
    private ArrayList<BankCard> lists;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    public static final int WITHDRAW_ADDBANKCARD = 1;
    public static final int select_bank_card = 23;
    /**
     * Message codes handled by handler; a thrown call posts cashApply_fail with the error text as
     * obj.
     */
    public static final int cashApply_ok = 10;
    public static final int cashApply_fail = 11;

    // handler
    public static final int TIME_OUT = 0x06;
    /**
     * Last toast shown, kept so showToast can cancel it before the next one appears instead of
     * queueing behind it.
     */
    private Toast mToast;
    /**
     * Intent extra key under which the add and select screens return the chosen BankCard.
     */
    public static final String back_item = "item";

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setSystemUIVisibility();
        setContentView(R.layout.activity_withdraw);
    }

    @Override
    protected void findViewById() {
        tv_titile = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        account_number = (TextView) findViewById(R.id.account_number);
        my_balance = (TextView) findViewById(R.id.my_balance);
        my_balvalue_editance = (EditText) findViewById(R.id.value_edit);
        rl_pay_card_chonse = (RelativeLayout) findViewById(R.id.rl_pay_card_chonse);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        rl_select_bank_card = (RelativeLayout) findViewById(R.id.rl_select_bank_card);
        // 界面需要的显示
        ((TextView) findViewById(R.id.account_number)).setText(getString(R.string.account_tail_number) + "：");
        ((TextView) findViewById(R.id.my_balance_str)).setText(getString(R.string.balance_available) + "：");
    }

    @Override
    protected void setListener() {
        tv_titile.setText(R.string.withdraw);
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_cashApply).setOnClickListener(mOnClickListener);
        rl_pay_card_chonse.setOnClickListener(mOnClickListener);
        rl_select_bank_card.setOnClickListener(mOnClickListener);
        my_balvalue_editance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Limits input to two decimal places. For "12.345" the dot is at index 2 and 6 - 1
                // - 2 = 3 digits follow it, so the text is cut to subSequence(0, 5), "12.34", and
                // the cursor moves to the end. Each setText here fires this watcher again, and
                // that stops once the text passes these checks.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        my_balvalue_editance.setText(s);
                        my_balvalue_editance.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the dot.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    my_balvalue_editance.setText(s);
                    my_balvalue_editance.setSelection(2);
                }

                // Blocks leading zeros: "05" or "00" is cut back to "0". "0.5" is kept because its
                // second character is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        my_balvalue_editance.setText(s.subSequence(0, 1));
                        my_balvalue_editance.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void processLogic() {
        // Needs the views bound in findViewById. The first saved card is preselected; with none,
        // the icon and name are hidden, the account line is removed and tvHint is shown instead.
        lists = BankCardDbHelper.getInstance().getMyBankCards(mContext);
        if (lists != null && lists.size() > 0) {
            if (iv_icon.getVisibility() != View.VISIBLE) {
                iv_icon.setVisibility(View.VISIBLE);
            }
            if (account_number.getVisibility() != View.VISIBLE) {
                account_number.setVisibility(View.VISIBLE);
            }
            itembank = lists.get(0);
            if (itembank != null) {
                String account = itembank.getAccount();
                String account_number_text;
                // Type "1" accounts with at least four characters show only the last four, so
                // "6222001234" gives "1234" after the tail-number label. Other types, or shorter
                // strings, show the whole account.
                if (itembank.getType().equals("1") && account.length() >= 4) {
                    String account_suffix = account.substring(account.length() - 4, account.length());
                    account_number_text = getString(R.string.account_tail_number) + ":" + account_suffix;
                } else {
                    account_number_text = getString(R.string.account_number) + ":" + account;
                }
                account_number.setText(account_number_text);

                // 能进入这里说明一定已经添加了银行卡
                tvHint.setVisibility(View.GONE);
                tv_name.setVisibility(View.VISIBLE);
                // Types "2" and "3" show fixed labels instead of the card name; any other type
                // leaves tv_name as it was.
                String type = itembank.getType();
                if (type.equals("1")) {
                    tv_name.setText(itembank.getName());
                } else if (type.equals("2")) {
                    tv_name.setText(getString(R.string.alipay));
                } else if (type.equals("3")) {
                    tv_name.setText(getString(R.string.wechat));
                }
            }
        } else {
            iv_icon.setVisibility(View.INVISIBLE);
            tv_name.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            account_number.setVisibility(View.GONE);
        }
        // Balance text is taken as-is from MyApplication.
        my_balance.setText(MyApplication.getInstance().balance);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back:
                    finish();
                    break;

                case R.id.btn_cashApply:
                    // 申请提现
                    cashvalue = my_balvalue_editance.getText().toString().trim();
                    // Rejects an empty amount, then a missing account, each with a toast, before
                    // anything is sent.
                    if (TextUtils.isEmpty(cashvalue)) {
                        showToast(getString(R.string.please_input_withdraw_count));
                        return;
                    }
                    if (null == itembank) {
                        showToast(getString(R.string.please_add_withdraw_type));
                        return;
                    }
                    registerSubmit();
                    break;
                case R.id.rl_select_bank_card:
                    Intent intent = new Intent();
                    // With no saved cards the row opens the add screen. Otherwise it opens the
                    // select screen and passes the current card as "bankcard_bean".
                    if (lists == null || lists.size() == 0) {
                        //添加银行卡
                        intent.setClass(WithdrawActivity.this, AddBankCardActivity.class);
                        startActivityForResult(intent, WITHDRAW_ADDBANKCARD);
                    } else {
                        if (lists != null && lists.size() > 0) {
                            //  进入选择银行卡界面
                            intent.setClass(mContext, SelectBankCardActivity.class);
                            intent.putExtra("bankcard_bean", itembank);
                            startActivityForResult(intent, select_bank_card);
                        }
                    }
                    break;
                // This row always opens the add screen, even when cards exist.
                case R.id.rl_pay_card_chonse:
                    Intent intentWithDraw = new Intent();
                    intentWithDraw.setClass(mContext, AddBankCardActivity.class);
                    startActivityForResult(intentWithDraw, WITHDRAW_ADDBANKCARD);
                    break;
            }
        }
    };

    /**
     * The 15 s timeout is armed before the request is queued. If the call throws, the error is
     * posted as `cashApply_fail`, which ends the loading state.
     */
    protected void registerSubmit() {
        showWeiXinLoading();
        handler.sendEmptyMessageDelayed(TIME_OUT, 15000L);
        // cashApply runs off the UI thread and reports back through handler. It reads itembank and
        // cashvalue from the fields set when the button was tapped.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // 申请提现
                    NetTool.getInstance().cashApply(mContext, MyApplication.getInstance().accountID,
                            itembank.getAccountId(), cashvalue, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(cashApply_fail, e.toString()).sendToTarget();
                }
            }
        });
    }

    private Handler handler = new Handler() {

        // Bound to the thread that created it, which is the UI thread for this field, so results
        // posted from the pool thread can update views.
        public void handleMessage(android.os.Message msg) {
            // 除开加载失败的，其他情况都要取消倒计时
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // Loading is dismissed for every message, TIME_OUT included.
            dissWeiXinLoading();
            switch (msg.what) {
                case cashApply_ok:
                    showToast(getString(R.string.withdraw_apply_success));
                    // Waits 1.2 s after the success toast, then returns RESULT_OK to the caller
                    // and closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 1200);
                    break;

                case TIME_OUT:
                    showToast(getString(R.string.net_timeout_retry_later));
                    break;

                case cashApply_fail:
                    // obj holds the exception text posted by the catch block in registerSubmit.
                    showToast((String) msg.obj);
                    break;
            }
        }

        ;
    };

    private void showToast(String toast_hint) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, toast_hint,
                Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WITHDRAW_ADDBANKCARD:
                    // A newly added card becomes the current choice and the views switch from the
                    // empty state to the filled state. It is also appended to lists, so the
                    // account row opens the select screen next time.
                    Serializable bankcardSerial = data.getSerializableExtra(back_item);
                    if (bankcardSerial != null) {
                        itembank = (BankCard) bankcardSerial;
                        tv_name.setText(itembank.getName());
                        String account = itembank.getAccount();
                        String account_number_text;
                        if (itembank.getType().equals("1") && account.length() >= 4) {
                            String account_suffix = account.substring(account.length() - 4, account.length());
                            account_number_text = getString(R.string.account_tail_number) + ":" + account_suffix;
                        } else {
                            account_number_text = getString(R.string.account_number) + ":" + account;
                        }
                        account_number.setText(account_number_text);
                        iv_icon.setVisibility(View.VISIBLE);
                        tv_name.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.GONE);
                        account_number.setVisibility(View.VISIBLE);
                        if (lists == null) {
                            lists = new ArrayList<>();
                        }
                        lists.add(itembank);
                    }
                    break;
                case select_bank_card:
                    Serializable bankcardSerialSelect = data.getSerializableExtra(back_item);
                    if (bankcardSerialSelect != null) {
                        // A selected card refreshes only the name and account text. Here tv_name
                        // shows getName() for every type, whereas processLogic uses fixed labels
                        // for types 2 and 3.
                        itembank = (BankCard) bankcardSerialSelect;
                        tv_name.setText(itembank.getName());
                        String account = itembank.getAccount();
                        String account_number_text;
                        if (itembank.getType().equals("1") && account.length() >= 4) {
                            String account_suffix = account.substring(account.length() - 4, account.length());
                            account_number_text = getString(R.string.account_tail_number) + ":" + account_suffix;
                        } else {
                            account_number_text = getString(R.string.account_number) + ":" + account;
                        }
                        account_number.setText(account_number_text);
                    }
                    break;
            }
        }
    }


}
