/*
 * Collects a patient's ID card number and name, submits them, verifies an SMS code and then opens
 * NanJingSynergismExpertActivity. A click on tv_right checks the two fields and sends them on a
 * ThreadPoolManager worker. NetTool reports back by posting messages to mHandler, and mHandler
 * shows one of three dialogs or moves to the next screen. The three dialogs are built once in
 * findViewById, and the show helpers check for null before using them. The ID, name, tid and phone
 * tail are kept in fields between the submit step and the code check.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

/**
 * 填写南京患者信息页面
 */
public class NanJingPatientInfo extends BaseActivity implements View.OnClickListener{

    /**
     * The `what` codes that NetTool posts to mHandler. dispatchMessage branches on them; TIME_OUT
     * gets special handling before the switch.
     */
    public static final int PUSH_SUCCESS=10;
    public static final int PUSH_FAIL=11;
    public static final int CHECK_SUCCESS=12;
    public static final int CHECK_FAIL=13;
    public static final int TIME_OUT = 6;
    public static final int PUSH_OTHER_STATUS = 19;

    private EditText idcard_numb_et;//身份证号码
    private EditText name_et;//姓名
    private EditText code_et;//验证码

    private String idCardNumb;//身份证号码
    private String name;//姓名
    private String checkCodeStr;//验证码

    private TextView tv_right;
    /**
     * Defaults to 0 until a PUSH_SUCCESS reply sets it. checkCode sends whatever value it holds at
     * that moment.
     */
    private int tid;//推送任务返回的id
    /**
     * Set only when the PUSH_SUCCESS reply carries an 11-character phone. The error-dialog path
     * uses it to rebuild the hint text.
     */
    private String fourNumb;//手机号的后四位

    //未找到此患者信息的dialog
    private Dialog noInfoDialog;
    private View noInfoDialogView;
    private TextView no_info_tv;
    private TextView no_info_cancle_tv;
    private TextView no_info_sure_tv;

    //输入验证码的dialog
    private Dialog dialog;
    private View dialogView;
    private TextView show_tv;
    private TextView cancle_tv;
    private TextView sure_tv;

    private Dialog errorDialog;
    private View errorDialogView;
    private TextView error_sure_tv;

    private String appeal;//上个页面传过来的内容

    /**
     * Runs on the thread that created the activity, so replies from the worker threads update the
     * UI here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
             // Any reply other than TIME_OUT removes every TIME_OUT message still queued on this
             // handler. A real answer that arrives first therefore stops the later "net busy"
             // toast.
             if (msg.what != TIME_OUT) {
                 mHandler.removeMessages(TIME_OUT);
             }
            // Every message, including TIME_OUT, hides the loading view shown by submitInfo or
            // checkCode.
            dissWeiXinLoading();
            switch (msg.what) {
                case TIME_OUT:
                    Toast.makeText(mContext, R.string.net_is_busy, Toast.LENGTH_SHORT).show();
                    break;
                case PUSH_SUCCESS:
                    //推送成功之后，开始输入验证码
                    Bundle data=msg.getData();
                    String phone=data.getString("phone");

                    // The next code check sends this id back together with the entered code.
                    tid=data.getInt("tid");

                    // Only an 11-character phone updates the hint. For "13812345678",
                    // substring(7,11) gives "5678". Any other length leaves the previous hint text
                    // and fourNumb unchanged, but the code dialog still opens.
                    if(!TextUtils.isEmpty(phone) && phone.length()==11)
                    {
                        fourNumb= phone.substring(7,11);
                        String demostrationTxt=String.format("请输入已发送到您尾号%1$s的手机上的\n验证码（验证码当天均有效，请妥善保存。）",fourNumb);
                        // The index of the full-width "（" marks where the colored span starts. The
                        // span runs from there to the end of the string, so the validity note is
                        // tinted and the first line is not.
                        int goin=demostrationTxt.indexOf("（");
                        SpannableString spanStr=new SpannableString(demostrationTxt);
                        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#d75940"))
                                ,goin,demostrationTxt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        show_tv.setText(spanStr);
                    }
                    showDialog();

                    break;
                case PUSH_FAIL:
                    //推送失败，提示失败的信息
                    String errInfo= (String)msg.obj;
                    CommonUtils.showToast(mContext,errInfo);
                    break;

                case PUSH_OTHER_STATUS:
                    String errstr = (String) msg.obj;
                    // For this status the reply text fills the "no info" dialog. From that dialog
                    // the user can still go on to the next screen.
                    showNoInfoDialog(errstr);
                    break;
                case CHECK_SUCCESS:
                    //验证码提交成功,跳转下一个界面
                    Intent intent=new Intent();
                    intent.setClass(mContext,NanJingSynergismExpertActivity.class);
                    // Sends the ID and name as they were when submitted, because the fields are
                    // only reassigned on the next tv_right click. The key "appel" must match the
                    // key that processLogic reads.
                    intent.putExtra("idCardNumb",idCardNumb);
                    intent.putExtra("appel",appeal);
                    intent.putExtra("patientName",name);
                    startActivityForResult(intent,SELECT_CODE);
                    // This screen closes as soon as the next one starts.
                    finish();
                    break;

                case CHECK_FAIL:
                    //验证码提交不正确,弹出提示后可重新输入验证码
                    showErrorDialog();
                    break;
            }
        }
    };

    /**
     * 显示没有找到信息dialog
     */
    private void showNoInfoDialog(String str) {
        // Does nothing if the dialog is already showing, so the shown text is not replaced
        // mid-display.
        if (noInfoDialog != null && !noInfoDialog.isShowing()) {
            no_info_tv.setText(str);
            noInfoDialog.show();
        }
    }

    /**
     * 显示有可能填写错误信息dialog
     */
    private void showErrorDialog()
    {
        if (errorDialog != null && !errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_nanjing_patient_info);
    }

    @Override
    protected void findViewById() {
        tv_right=(TextView)this.findViewById(R.id.tv_right);
        findViewById(R.id.bt_back).setOnClickListener(this);
        idcard_numb_et=(EditText)this.findViewById(R.id.idcard_numb_et);
        name_et=(EditText)this.findViewById(R.id.name_et);
        // The dialogs are built here so they exist before any handler message or click refers to
        // them.
        initDialog();
        initErrorDialog();
        //未找到相关信息——dialog
        initNoinfoDialog();
    }

    @Override
    protected void setListener() {
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The "appel" extra from the caller is passed on unchanged to
        // NanJingSynergismExpertActivity.
        appeal=getIntent().getStringExtra("appel");
    }

    /**
     * 初始化未找到相关信息——dialog
     */
    private void initNoinfoDialog() {
        noInfoDialogView = LayoutInflater.from(this).inflate(R.layout.nanjing_no_info_dialog, null);
        no_info_sure_tv = (TextView) noInfoDialogView.findViewById(R.id.no_info_sure_tv);
        no_info_tv = (TextView) noInfoDialogView.findViewById(R.id.no_info_tv);
        no_info_cancle_tv = (TextView) noInfoDialogView.findViewById(R.id.no_info_cancle_tv);
        no_info_sure_tv.setOnClickListener(this);
        no_info_cancle_tv.setOnClickListener(this);

        // Bottom-themed dialog with a transparent window background. It is full width, only as
        // tall as its content and centred, and a touch outside cancels it. initErrorDialog and
        // initDialog set up their windows the same way.
        noInfoDialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        noInfoDialog.setContentView(noInfoDialogView);
        Window threedDialogWindow = noInfoDialog.getWindow();
        threedDialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        android.view.WindowManager.LayoutParams lp=threedDialogWindow.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity= Gravity.CENTER;
        threedDialogWindow.setAttributes(lp);
        noInfoDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * 初始化验证码错误弹出dialog视图
     */
    private void initErrorDialog()
    {
        errorDialogView = LayoutInflater.from(this).inflate(R.layout.nanjing_error_dialog, null);
        error_sure_tv = (TextView) errorDialogView.findViewById(R.id.error_sure_tv);
        error_sure_tv.setOnClickListener(this);

        errorDialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        errorDialog.setContentView(errorDialogView);
        Window threedDialogWindow = errorDialog.getWindow();
        threedDialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        android.view.WindowManager.LayoutParams lp=threedDialogWindow.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity=Gravity.CENTER;
        threedDialogWindow.setAttributes(lp);
        errorDialog.setCanceledOnTouchOutside(true);
    }
    /**
     * 初始化dialog视图
     */
    private void initDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.nanjing_patient_dialog, null);
        code_et = (EditText)dialogView. findViewById(R.id.code_et);
        cancle_tv=(TextView)dialogView. findViewById(R.id.cancle_tv);
        show_tv=(TextView)dialogView.findViewById(R.id.show_tv);
        sure_tv=(TextView)dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);

        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window threedDialogWindow = dialog.getWindow();
        threedDialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        android.view.WindowManager.LayoutParams lp=threedDialogWindow.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity=Gravity.CENTER;
        threedDialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 提交患者个人信息
     */
    private void submitInfo() {
        // The loading view stays up until mHandler receives any reply.
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread and reads idCardNumb and name as they were set by the
                // click that called this.
                NetTool.getInstance().pushNanjingInfo(NanJingPatientInfo.this,idCardNumb,name,mHandler);
            }
        });
    }

    private int SELECT_CODE=1001;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the next screen returns RESULT_OK for request SELECT_CODE, this activity passes
        // RESULT_OK back to its own caller and closes.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_CODE) {
            this.setResult(Activity.RESULT_OK);
            finish();
        }
    }
    /**
     * 提交验证码
     */
    private void checkCode() {
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Sends the ID, the tid from the last PUSH_SUCCESS and the entered code. The
                // result comes back as CHECK_SUCCESS or CHECK_FAIL.
                NetTool.getInstance().checkSmsCode(NanJingPatientInfo.this,idCardNumb,tid,checkCodeStr,mHandler);
            }
        });
    }



    private void showDialog()
    {
        // Clears any earlier entry, so a retry after CHECK_FAIL starts from an empty field.
        code_et.setText("");
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.bt_back:
                onBackPressed();
                break;

            case R.id.tv_right:
                //点击提交
                idCardNumb=idcard_numb_et.getText().toString();
                name=name_et.getText().toString();
                if(TextUtils.isEmpty(idCardNumb))
                {
                    CommonUtils.showToast(this,getString(R.string.please_input_idcard_number));
                    return;
                }

                if(TextUtils.isEmpty(name))
                {
                    CommonUtils.showToast(this,getString(R.string.please_input_name));
                    return;
                }
                submitInfo();
                break;

            case R.id.cancle_tv:
                //点击取消
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            case R.id.sure_tv:
                //点击确定
                checkCodeStr=code_et.getText().toString();

                if(TextUtils.isEmpty(checkCodeStr))
                {
                    CommonUtils.showToast(this,getString(R.string.ssdk_sms_input_code_hint));
                    return;
                }

                // The dialog is closed right after the check is queued. A wrong code reopens it
                // through the error dialog.
                checkCode();

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            case R.id.error_sure_tv:
                //确定

                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                // Rebuilds the same colored hint as the PUSH_SUCCESS branch. If no 11-character
                // phone was ever received, the text is left as it is.
                if(!TextUtils.isEmpty(fourNumb)) {
                    String demostrationTxt = String.format("请输入已发送到您尾号%1$s的手机上的\n验证码（验证码当天均有效，请妥善保存。）", fourNumb);
                    int goin = demostrationTxt.indexOf("（");
                    SpannableString spanStr = new SpannableString(demostrationTxt);
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#d75940"))
                            , goin, demostrationTxt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    show_tv.setText(spanStr);
                }
                showDialog();
                break;
            case R.id.no_info_cancle_tv://无此患者信息-取消
                if (noInfoDialog != null && noInfoDialog.isShowing()) {
                    noInfoDialog.dismiss();
                }
                break;
            case R.id.no_info_sure_tv://无此患者信息-继续进入下一个界面
                if (noInfoDialog != null && noInfoDialog.isShowing()) {
                    noInfoDialog.dismiss();
                }
                // Goes to the next screen even though no patient record was found. Unlike
                // CHECK_SUCCESS, this uses startActivity, so no result comes back to
                // onActivityResult.
                Intent intentnosure = new Intent();
                intentnosure.setClass(mContext, NanJingSynergismExpertActivity.class);
                intentnosure.putExtra("idCardNumb", idCardNumb);
                intentnosure.putExtra("appel", appeal);
                intentnosure.putExtra("patientName", name);
                startActivity(intentnosure);
                finish();
                break;
        }
    }

}
