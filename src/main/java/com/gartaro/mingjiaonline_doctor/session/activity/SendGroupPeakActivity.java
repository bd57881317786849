/*
 * Screen for composing a group red packet: the user enters a total amount, a packet count and an
 * optional greeting, and the screen checks them before opening SelectPayWayActivity. A TextWatcher
 * on the amount field keeps the Amount field and the preview label in step with the text and trims
 * input to two decimal places. The submit button reads that stored Amount rather than the field
 * itself. onCreate sets the layout, tints the status bar and then wires the views. When the
 * payment screen returns, a successful result for request 11 is passed back to this screen's
 * caller before it closes.
 */
package com.gartaro.mingjiaonline_doctor.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.regex.Pattern;

public class SendGroupPeakActivity extends Activity {
    private TextView back_view, tv_group_member_num;
    private EditText et_peak_num, et_peak_message, et_peak_amount;
    private Button btn_putin;
    private Intent intent;
    private String targetAccout;
    private int memberCount;
    private Toast mToast;
    /**
     * Raw text of the amount field as last seen by the watcher; null until the user types, which
     * the submit check treats as empty.
     */
    private String Amount;
    private String message;
    private TextView tv_amount_for_show;

    private ConfirmCancelAlertDialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_send_group_peak);
        setColor(this, "#d75940");
        initView();
    }

    /**
     * On API 19 and up, makes the status bar translucent and lays a view of the given colour over
     * it. It then makes the first content child fit system windows, so that child's content is
     * padded down below the coloured strip. It must run after setContentView, since it reads the
     * content root's first child.
     */
    public static void setColor(Activity activity, String color) {
        //4.4及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusView = createStatusView(activity, color);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusView);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * Builds a full-width view as tall as the platform's status_bar_height dimension, filled with
     * the colour parsed from a string such as "#d75940".
     */
    private static View createStatusView(Activity activity, String color) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = activity.getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, result);
        statusView.setLayoutParams(layoutParams);
        statusView.setBackgroundColor(Color.parseColor(color));
        return statusView;
    }

    private void initView() {
        intent = getIntent();
        targetAccout = intent.getStringExtra("accountid");
        // Defaults to 0 when the extra is absent, and then the member-count label keeps its layout
        // text.
        memberCount = intent.getIntExtra("memberCount", 0);
        et_peak_num = findViewById(R.id.et_peak_num);
        et_peak_num.requestFocus();
        back_view = findViewById(R.id.back_view);
        tv_group_member_num = findViewById(R.id.tv_group_member_num);
        if (memberCount != 0) {
            tv_group_member_num.setText("本群共"+memberCount+"人");
        }
        et_peak_message = findViewById(R.id.et_peak_message);
        btn_putin = findViewById(R.id.btn_putin);
        et_peak_amount = findViewById(R.id.et_peak_amount);
        tv_amount_for_show = findViewById(R.id.tv_amount_for_show);
        et_peak_amount.addTextChangedListener(watcher);
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_putin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone "." is rejected before parsing because Double.parseDouble would throw on
                // it; "0" or "0.00" fail the positive check.
                if (TextUtils.isEmpty(Amount) || ".".equals(Amount) || Double.parseDouble(Amount) <= 0) {
                    showToast("请重新输入红包金额");
                } else {
                    if (TextUtils.isEmpty(et_peak_message.getText().toString())) {
                        message = "恭喜发财,大吉大利!";
                    } else {
                        message = et_peak_message.getText().toString();
                    }
                    // The count is parsed as an int here and again below, so the empty check must
                    // come first.
                    if (TextUtils.isEmpty(et_peak_num.getText().toString()) || Integer.parseInt(et_peak_num.getText().toString()) <= 0) {
                        showToast("请输入正确的红包个数");
                    } else {
                        //单个红包金额低于0.01元
                        if (Double.parseDouble(Amount)/Integer.parseInt(et_peak_num.getText().toString())<0.01){
                            mConfirmDialog = new ConfirmCancelAlertDialog(SendGroupPeakActivity.this) {
                                @Override
                                public void clickCallBack() {
                                    dismiss();
                                }
                            };
                            mConfirmDialog.show();
                            mConfirmDialog.setSureText("确定");
                            // Hides the cancel button so the dialog only acknowledges; its
                            // callback just dismisses, leaving the form open for editing.
                            mConfirmDialog.setCancelGone();
                            mConfirmDialog.setInfoText("单个红包金额不可低于0.01元,请重新填写金额");
                        }else{
                            // Passes amount text, greeting, target account and count as strings
                            // under request code 11, the code onActivityResult checks.
                            SelectPayWayActivity.startActivityForResult(SendGroupPeakActivity.this,11,Amount,message,targetAccout,et_peak_num.getText().toString(),"1");
                        }
                    }
                }
            }
        });
    }

    /**
     * Cancels any toast still showing so repeated taps replace the message rather than queue
     * behind it.
     */
    private void showToast(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Updates the preview before storing the text. When afterTextChanged deletes a digit,
            // this runs again with the trimmed text, so Amount ends up trimmed too.
            getFloatStr(charSequence.toString());
            Amount = charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {//输入框只能输入小数点后两位

            String temp = editable.toString();
            int posDot = temp.indexOf(".");
            // No dot leaves the text untrimmed.
            if (posDot < 0) return;
            // E.g. "12.345": the dot is at 2 with three digits after it, so the character at index
            // 5 goes, leaving "12.34". A longer paste loses one character per pass, since each
            // delete fires the watcher again.
            if (temp.length() - posDot - 1 > 2) {
                editable.delete(posDot + 3, posDot + 4);
            }
        }
    };

    /**
     * 显示金额，整数金额补上".00"
     *
     * @param str
     */
    public void getFloatStr(String str) {
        // Empty shows "0.00"; digits only, such as "12", show "12.00"; anything with a dot, e.g.
        // "12.5", is shown as typed.
        if (TextUtils.isEmpty(str)) {
            tv_amount_for_show.setText("0.00");
        } else {
            if (isNumeric(str)) {
                tv_amount_for_show.setText(str + ".00");
            } else {
                tv_amount_for_show.setText(str);
            }
        }
    }

    /**
     * 判断字符串是否是数字
     */
    public static boolean isNumeric(String str) {
        // Whole-string match against digits only, so "" also matches; the caller here reaches it
        // only with non-empty text.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The payment result is forwarded only for request 11 with RESULT_OK, but this screen
        // finishes on every returning result, including a cancel.
        if (resultCode==Activity.RESULT_OK&&requestCode==11){
            setResult(resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
