/*
 * Collects an amount and a greeting for a single red packet, checks the amount, and hands both to
 * SelectPayWayActivity with request code 11. It reuses the group-packet layout with the count and
 * member fields hidden. Whatever the payment screen returns, this screen closes, passing the
 * payment data back to its own caller only on RESULT_OK for request 11.
 */
package com.gartaro.mingjiaonline_doctor.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.R;

/**
 * 发单个红包：填金额与留言，交给 SelectPayWayActivity（type "0"）支付；支付成功的结果原样交回
 */
public class SendSinglePeakActivity extends Activity {
    /**
     * Receiver account, read from the "accountid" extra that startActivityForResult sets.
     */
    private String targetAccount;

    public static void startActivityForResult(Activity activity, int requestCode, String account) {
        Intent intent = new Intent(activity, SendSinglePeakActivity.class);
        intent.putExtra("accountid", account);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_send_group_peak);
        targetAccount = getIntent().getStringExtra("accountid");
        findViewById(R.id.et_peak_num).setVisibility(View.GONE);
        findViewById(R.id.tv_group_member_num).setVisibility(View.GONE);
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_putin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = ((EditText) findViewById(R.id.et_peak_amount)).getText().toString();
                String message = ((EditText) findViewById(R.id.et_peak_message)).getText().toString();
                // Text that is not a number counts as 0, so it fails the check below like any
                // amount under 0.01: "abc" and "0.005" are both rejected, "0.01" passes.
                double value;
                try {
                    value = Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                if (value < 0.01) {
                    Toast.makeText(SendSinglePeakActivity.this, "请重新输入红包金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The raw typed text is passed on, not the parsed value, and an empty message is
                // replaced by the default greeting.
                SelectPayWayActivity.startActivityForResult(SendSinglePeakActivity.this, 11, amount,
                        TextUtils.isEmpty(message) ? "恭喜发财,大吉大利!" : message, targetAccount, "1", "0");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result or request codes set no result, so the caller sees the default
        // RESULT_CANCELED after finish.
        if (resultCode == RESULT_OK && requestCode == 11) {
            setResult(resultCode, data);
        }
        finish();
    }
}
