/*
 * Transfer screen: shows the recipient's avatar, name and mobile number from the NetEase IM user
 * cache, takes an amount and an optional remark, and hands them to SelectPayWayActivity. It fills
 * BaseActivity's hooks. loadViewLayout sets the layout, findViewById binds views and reads the
 * "accountid" extra, and setListener attaches click handling and text watchers. The watchers keep
 * the button background and the two clear icons in step with whether each field is empty. A
 * RESULT_OK from the payment screen closes this one.
 */
package com.gartaro.mingjiaonline_doctor.session.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;

/**
 * 转账
 */

public class TransferAccountsActivity extends BaseActivity implements View.OnClickListener {
    private HeadImageView headImageView;
    private TextView name_tv, account_tv;
    private EditText account_et, remarks_et;
    private ImageView clear_img, remarks_clear_img;
    private Button transer_btn;
    private String targetAccout;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_transfer_accounts);
    }

    @Override
    protected void findViewById() {
        name_tv = (TextView) findViewById(R.id.name_tv);
        account_tv = (TextView) findViewById(R.id.account_tv);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.transfer);
        headImageView = (HeadImageView) findViewById(R.id.head_img);
        remarks_clear_img = (ImageView) findViewById(R.id.remarks_clear_img);
        account_et = (EditText) findViewById(R.id.account_et);
        clear_img = (ImageView) findViewById(R.id.clear_img);
        remarks_et = (EditText) findViewById(R.id.remarks_et);
        transer_btn = (Button) findViewById(R.id.transer_btn);
        Intent intent = getIntent();
        targetAccout = intent.getStringExtra("accountid");
        // Null when the account isn't cached; the name and account labels then keep their layout
        // text, while the avatar is still requested by account.
        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(targetAccout);
        headImageView.loadBuddyAvatar(targetAccout);
        if (userInfo != null) {
            name_tv.setText(userInfo.getName());
            account_tv.setText(getResources().getString(R.string.account_number) + "：" + userInfo.getMobile());
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        transer_btn.setOnClickListener(this);
        clear_img.setOnClickListener(this);
        remarks_clear_img.setOnClickListener(this);
        //根据金额输入切换转账按钮背景
        account_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    transer_btn.setBackgroundResource(R.drawable.trans_btn_unclick);
                } else {
                    transer_btn.setBackgroundResource(R.drawable.trans_btn_up);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //金额输入框有内容时显示清除按钮
        account_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    clear_img.setVisibility(View.GONE);
                } else {
                    clear_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //备注输入框有内容时显示清除按钮
        remarks_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    remarks_clear_img.setVisibility(View.GONE);
                } else {
                    remarks_clear_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void processLogic() {

    }

    //支付成功后关闭页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes on RESULT_OK whatever the request code; a cancelled payment leaves the form as it
        // was for another try.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_back:
                TransferAccountsActivity.this.onBackPressed();
                break;
            case R.id.clear_img:
                // Clearing the text fires this field's watchers, which hide the clear icon and
                // reset the button background.
                if (!TextUtils.isEmpty(account_et.getText().toString())) {
                    account_et.setText("");
                }
                break;
            case R.id.remarks_clear_img:
                if (!TextUtils.isEmpty(remarks_et.getText().toString())) {
                    remarks_et.setText("");
                }
                break;
            case R.id.transer_btn:
                if (TextUtils.isEmpty(account_et.getText().toString())) {
                    Toast.makeText(this, R.string.enter_the_transfer_amount, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Text that won't parse, such as ".", becomes 0 and so gets the same toast as a
                // zero or negative value.
                double amount;
                try {
                    amount = Double.parseDouble(account_et.getText().toString());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    Toast.makeText(this, R.string.enter_the_correct_amount, Toast.LENGTH_SHORT).show();
                    return;
                }
                String remarks = remarks_et.getText().toString();
                // Uses request code 12. The amount is passed as the typed text, not the parsed
                // double, and the remark may be empty.
                SelectPayWayActivity.startActivityForResult(TransferAccountsActivity.this, 12, account_et.getText().toString(), remarks, targetAccout, "1","7");
                break;
            default:
                break;
        }
    }
}
