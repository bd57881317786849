/*
 * Adds or edits one quick-reply phrase: with a QuickReolyBean in the intent it edits that entry,
 * without one it creates a new entry. Extras are read when the layout loads, and the title, count
 * and existing values are filled in afterwards. A text watcher keeps a live character count and
 * toggles the complete button around the 200-character limit. Pressing complete checks the content
 * and sort number, then calls the add or update service through Retrofit with an Rx subscriber,
 * showing a loading indicator until a response or error arrives. Success closes the screen, but a
 * notice the server returns on add is shown in a reusable dialog instead.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.session.MaxValueInputFilter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AddQuickReplyBean;
import com.gartaro.mingjiaonline_doctor.http.db.QuickReolyBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.util.List;

import rx.Subscriber;

/**
 * Description: 添加/修改常用语
 */

public class UpdateReplyActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Intent extra keys shared by goIntent and loadViewLayout; the bean is passed as a
     * Serializable and read back the same way.
     */
    public static final String REPLY_DATA = "REPLY_DATA";
    public static final String TOTAL_COUNT = "TOTAL_COUNT";
    private EditText etContent, etSortNo;
    private TextView tvTitle, tvComplete, tvCount, tvContentLength;

    /**
     * Current number of saved phrases, shown in tvCount; it is -1 when the caller did not supply
     * TOTAL_COUNT.
     */
    private int totalCount;
    /**
     * Null means add mode and non-null means edit mode; this choice drives the title, the
     * prefilled fields and which service call onClick makes.
     */
    private QuickReolyBean quickReolyBean;

    /**
     * Passing null for quickReolyBean opens the screen in add mode.
     */
    public static void goIntent(Context context, QuickReolyBean quickReolyBean, int totalCount) {
        Intent intent = new Intent(context, UpdateReplyActivity.class);
        intent.putExtra(REPLY_DATA, quickReolyBean);
        intent.putExtra(TOTAL_COUNT, totalCount);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_update_reply);
        // Both extras are read here because findViewById and processLogic depend on these two
        // fields.
        totalCount = getIntent().getIntExtra(TOTAL_COUNT, -1);
        quickReolyBean = (QuickReolyBean) getIntent().getSerializableExtra(REPLY_DATA);
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        etSortNo = (EditText) findViewById(R.id.etSortNo);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvContentLength = (TextView) findViewById(R.id.tvContentLength);
        //限定输入排序号不超过10000
        etSortNo.setFilters(new InputFilter[]{new MaxValueInputFilter(10000)});
        if (quickReolyBean == null) {
            tvTitle.setText("添加常用语");
        } else {
            tvTitle.setText("编辑常用语");
        }
        // Shows -1 if TOTAL_COUNT was missing from the intent.
        tvCount.setText("现总数量：" + totalCount);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.tvComplete).setOnClickListener(this);
        etContent.addTextChangedListener(this);
    }

    @Override
    protected void processLogic() {
        // In edit mode the fields are prefilled from the bean; setting etContent also triggers
        // afterTextChanged once the watcher from setListener is attached, so the counter matches
        // the loaded text.
        if (quickReolyBean != null) {
            etContent.setText(quickReolyBean.getContent());
            etSortNo.setText(String.valueOf(quickReolyBean.getListOrder()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvComplete:
                //完成之前的验证
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.showText(UpdateReplyActivity.this, "请输入常用语内容");
                    return;
                }
                if (TextUtils.isEmpty(etSortNo.getText().toString())) {
                    ToastUtils.showText(UpdateReplyActivity.this, "请输入常用语排序号");
                    return;
                }
                // Uses the same 200-character limit at which afterTextChanged disables tvComplete.
                if (etContent.getText().toString().length() > 200) {
                    ToastUtils.showText(UpdateReplyActivity.this, "常用语字数过多");
                    return;
                }
                // Checks run in order: empty content, empty sort number, length, then the range
                // 1..30. The first failure shows a toast and returns; for example '31' fails the
                // upper check, '0' the lower one, and '5' passes so the request is sent.
                int listOrder = Integer.parseInt(etSortNo.getText().toString());
                if (listOrder > 30) {
                    ToastUtils.showText(UpdateReplyActivity.this, "常用语序号不能超过30");
                    return;
                }
                if (listOrder < 1) {
                    ToastUtils.showText(UpdateReplyActivity.this, "常用语序号不能小于1");
                    return;
                }
                // Mode decides the call: a null bean adds a new phrase, otherwise the existing one
                // is updated by id.
                if (quickReolyBean == null) {
                    //添加
                    addDoctorQuickReply();
                } else {
                    updateDoctorQuickReply();
                }
                break;
        }
    }

    //修改常用语
    private void updateDoctorQuickReply() {
        // The loading indicator is dismissed in both onError and onNext, so it closes whichever
        // way the request ends.
        showWeiXinLoading();
        // Content and sort number are read again from the fields; quickReolyBean.getId()
        // identifies the entry, so this path runs only in edit mode.
        RetrofitManager.getInstance().getService().updateDoctorQuickReply(
                etContent.getText().toString(),
                MyApplication.getInstance().accountID,
                Integer.parseInt(etSortNo.getText().toString()),
                quickReolyBean.getId()
        )
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<List<QuickReolyBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only hide the loading indicator; no toast is shown and the screen
                        // stays open.
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<List<QuickReolyBean>> listResponseBase) {
                        dissWeiXinLoading();
                        if (listResponseBase != null) {
                            try {
                                // Code 0 means success and closes the screen, while any other code
                                // shows the server's message. Exceptions thrown while handling the
                                // response are printed and swallowed.
                                if (listResponseBase.getCode() == 0) {
                                    ToastUtils.showText(UpdateReplyActivity.this, "修改成功");
                                    finish();
                                } else {
                                    ToastUtils.showText(UpdateReplyActivity.this, listResponseBase.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //添加常用语
    private void addDoctorQuickReply() {
        // Same flow as the update call but without an id, and the response carries an
        // AddQuickReplyBean instead of a list.
        showWeiXinLoading();
        RetrofitManager.getInstance().getService().addDoctorQuickReply(
                etContent.getText().toString(),
                MyApplication.getInstance().accountID,
                Integer.parseInt(etSortNo.getText().toString())
        ).compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<AddQuickReplyBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<AddQuickReplyBean> addQuickReplyBeanResponseBase) {
                        dissWeiXinLoading();
                        if (addQuickReplyBeanResponseBase != null) {
                            try {
                                if (addQuickReplyBeanResponseBase.getCode() == 0) {
                                    // Success with an empty data message toasts and closes; a
                                    // non-empty message goes to the dialog and the screen stays
                                    // open.
                                    if (TextUtils.isEmpty(addQuickReplyBeanResponseBase.getData().getMsg())) {
                                        ToastUtils.showText(UpdateReplyActivity.this, "添加成功");
                                        finish();
                                    } else {
                                        showDialog(addQuickReplyBeanResponseBase.getData().getMsg());
                                    }
                                } else {
                                    ToastUtils.showText(UpdateReplyActivity.this, addQuickReplyBeanResponseBase.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //提示：显示服务端返回的消息
    private Dialog dialog;
    /**
     * Builds the dialog once on first use and reuses it afterwards; each call only replaces the
     * tip text and shows the dialog if it is not already visible, so repeated calls don't stack
     * dialogs.
     */
    private void showDialog(String tip) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog);
            // Both buttons only dismiss the dialog; neither one closes the activity.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                        case R.id.tv_queding:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            dialog.setContentView(R.layout.zixun_relative_dialog);
            // Outside touches don't dismiss it, so one of the two buttons must be used.
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Width is 86.13% of the screen width, truncated to int; a 1080-pixel-wide screen
            // gives 930.
            attributes.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            tv_title.setText("温馨提示");
            TextView tv_zixun_tip_content = (TextView) dialog.findViewById(R.id.tv_zixun_tip_content);
            tv_zixun_tip_content.setText(tip);
            TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(listener);
            TextView tv_queding = (TextView) dialog.findViewById(R.id.tv_queding);
            tv_queding.setText(getString(R.string.queding_ok));
            tv_queding.setOnClickListener(listener);
        }
        ((TextView) dialog.findViewById(R.id.tv_zixun_tip_content)).setText(tip);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counter shows the raw character count, including spaces and line breaks.
        tvContentLength.setText(String.valueOf(s.toString().length()));
        // Three states: above 200 the counter takes the alert colour and tvComplete is disabled
        // with a half-transparent (alpha 0x80) version of its colour; 1..200 re-enables it in the
        // accent colour; 0 keeps it enabled with a grey counter, leaving onClick to reject empty
        // content. For example, 201 characters disables the button and deleting one enables it
        // again.
        if (s.toString().length() > 200) {
            tvContentLength.setTextColor(getResources().getColor(R.color.cl_ff540));
            tvComplete.setTextColor(Color.parseColor("#8000CECC"));
            tvComplete.setEnabled(false);
        } else if (s.toString().length() > 0) {
            tvContentLength.setTextColor(getResources().getColor(R.color.cl_00CECC));
            tvComplete.setEnabled(true);
            tvComplete.setTextColor(Color.parseColor("#00CECC"));
        } else if (s.toString().length() == 0) {
            tvContentLength.setTextColor(getResources().getColor(R.color.color_b3b3b3));
            tvComplete.setEnabled(true);
            tvComplete.setTextColor(Color.parseColor("#00CECC"));
        }
    }
}
