/*
 * Lets a doctor write and submit a conclusion for a task, sometimes together with an expert
 * opinion. loadViewLayout must run first, because findViewById already reads the task type from
 * the bean it sets. processLogic then loads the task's data on a pool thread through a NetTool
 * call chosen by task type, and the results come back as messages to mHandler, which lays out the
 * form via initOverlayoutUI. Text comes from typing, from copy buttons, or from iFlytek voice
 * dictation through printResult. On submit, onClick picks one of the submit methods by editForWeb
 * and task type; each shows a loading dialog and arms a 15-second TIME_OUT message before its
 * network call.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.common.ui.listview.ListViewForScrollView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.session.adapter.AdviceAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.http.db.TypeValue;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.GuideView;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog2;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as AdviceAdapter's item-action listener, so
 * copy taps on expert-opinion rows arrive in onItemClickListener.
 */
public class FuYouZhuanZhenClinicActivity extends BaseActivity implements View.OnClickListener, AdviceAdapter.OnItemActionListener {
    private GuideView guideView;
    /**
     * The task being concluded; mHandler replaces it with the bean delivered by message codes 2
     * and 4, so reads before that see the intent copy or the stub built in loadViewLayout.
     */
    private ImproveTaskDocumentBean bean;
    /**
     * One reusable toast created in processLogic; showTip only swaps its text, so a new tip
     * replaces the one on screen instead of queuing behind it.
     */
    private Toast mToast;
    /**
     * Expert-opinion field: read-only when the bean already has an opinion, editable only in the
     * selfopinion 1 and type "4" case, and the dictation target when voiceType is 0.
     */
    private EditText expertClinicResultDisplay;
    /**
     * The doctor's conclusion; its trimmed text becomes sumitStr on submit and is returned as
     * "suggestion" by onBackPressed.
     */
    private EditText doctorInputClinicResult;
    // 语音听写对话框
    private RecognizerDialog iatDialog;
    private ImageView iv_export_voice;
    private ImageView copy;
    private LinearLayout remind_ll;
    private ListViewForScrollView advice_list;
    private AdviceAdapter adviceAdapter;
    private LinearLayout autograph_ll;

    private CheckBox autograph_ck;

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Request code for the RECORD_AUDIO permission request, matched again in
     * onRequestPermissionsResult.
     */
    private int VOICE_OK = 0x3e6;// 录音权限
    private RelativeLayout copy_rl;
    /**
     * Picks the field printResult appends dictated text to: 0 is the expert field, 1 the doctor's
     * field, and any other value appends to neither.
     */
    private int voiceType;
    /**
     * Copied from the bean in initOverlayoutUI; when non-empty the expert field is shown read-only
     * and onClick does not pack a new expert opinion into typeValueStr.
     */
    private String Expertopinion;
    private TextView tv_task_report_str;
    /**
     * Expert opinion rows, filled only for task type "1" with opinionsSet 1; onItemClickListener
     * indexes into it by row position.
     */
    private List<ExpertopinionBean> dataList;
    /**
     * Copied from the bean; value 1 means the doctor may enter the expert opinion, which onClick
     * then sends together with the conclusion.
     */
    private int selfopinion;
    private String draftStr;
    private View margin;
    private NestedScrollView myScrollView;
    private RelativeLayout rl_expertopinion;
    private LinearLayout notifyExpertClickNotificationContainer;
    private TextView titile;
    private TextView tv_tr;
    private SwipeRefreshLayout swipeRefreshView;
    /**
     * Request code for the signature web page; onActivityResult reads the returned signUrl only
     * under this code.
     */
    private static final int TOSIGN = 7;
    private Dialog signDialog;
    /**
     * Address of the stored signature; while empty, ticking the signature box opens showSignDialog
     * instead of turning signing on.
     */
    private String signUrl;
    /**
     * Signing flag "1" or "0", saved per account under "issignature_" plus accountID and sent with
     * every submit except the transfer one.
     */
    private String issignature;
    private TextView content_tv;
    private TextView desc_tv;
    private JSONObject jsonObj;
    /**
     * Trimmed conclusion captured in onClick right before submitting; the pool-thread runnables
     * read this field, so it must be set before any submit method runs.
     */
    private String sumitStr;
    private String submitExportAdvice;
    public View view;
    private String suggestionStr;

    @Override
    protected void loadViewLayout() {
        // mContext is set first because the handler, guide view and dictation dialog all use it
        // later.
        mContext = this;
        setContentView(R.layout.activity_master_doctor_clinic_result);
        bean = getIntent().getParcelableExtra("ImproveTaskDocumentBean");
        editForWeb=getIntent().getBooleanExtra("editForWeb",false);
        // With editForWeb and no bean in the intent, a stub is built from the intent's taskid with
        // task type "5", so later getTasktype calls return a value; the taskid field is also used
        // by sumitTransferTaskConclusion.
        if (bean==null&&editForWeb){
            bean=new ImproveTaskDocumentBean();
            taskid=getIntent().getStringExtra("taskid");
            bean.setTaskid(taskid);
            bean.setTasktype("5");
        }

    }

    @Override
    protected void findViewById() {
        remind_ll = findViewById(R.id.remind_ll);
        advice_list = findViewById(R.id.advice_list);
        autograph_ck = findViewById(R.id.autograph_ck);
        autograph_ll = (LinearLayout) findViewById(R.id.autograph_ll);
        iv_export_voice = (ImageView) findViewById(R.id.iv_export_voice);
        copy_rl = (RelativeLayout) findViewById(R.id.copy_rl);
        expertClinicResultDisplay = (EditText) findViewById(R.id.tv_expert_clinic_result_display);
        tv_task_report_str = (TextView) findViewById(R.id.tv_task_report_str);
        titile = (TextView) findViewById(R.id.tv_expert_clinic_result);
        copy = (ImageView) findViewById(R.id.iv_copy);
        margin = findViewById(R.id.v_margin);
        tv_tr = (TextView) findViewById(R.id.tv_tr);
        notifyExpertClickNotificationContainer = (LinearLayout) findViewById(R.id.ll_expert_clinic_result_container);
        doctorInputClinicResult = (EditText) findViewById(R.id.et_doctor_input_clinic_result);
        // Pre-fills the conclusion from the "suggestion" extra, the same key onBackPressed
        // returns, and puts the cursor after the last character.
        suggestionStr = getIntent().getStringExtra("suggestion");
        doctorInputClinicResult.setText(suggestionStr);
        doctorInputClinicResult.setSelection(doctorInputClinicResult.getText().length());
        rl_expertopinion = (RelativeLayout) findViewById(R.id.rl_expertopinion);
        // Horizontal offset for the copy-button guide popup: "ALLDOCUBE" devices get ScreenUtil's
        // scaled value for 165, all others the value for 37.
        if ("ALLDOCUBE".equals(Build.MANUFACTURER)) {
            offsetx = ScreenUtil.getInStance(this).getValue(165);
        } else {
            offsetx = ScreenUtil.getInStance(this).getValue(37);
        }
        myScrollView = (NestedScrollView) findViewById(R.id.myScrollView);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        // Relies on bean having been set in loadViewLayout; type "12" hides tv_tr from the start.
        if(bean.getTasktype().equals("12")){
            tv_tr.setVisibility(View.GONE);
        }
    }

    /**
     * Message codes that NetTool results are posted with; handleMessage switches on them, and
     * every code other than TIME_OUT cancels a pending TIME_OUT.
     */
    public static final int TIME_OUT = 6;
    public static final int get_draft_success = 13;
    public static final int get_draft_fail = 14;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    public static final int notify_TO_ok = 17;
    public static final int notify_TO_fail = 18;
    public static final int save_success = 11;
    public static final int save_fail = 12;
    private int offsetx;
    private ConfirmCancelAlertDialog2 mConfirmDialog;
    private View mGuideIameView;
    private Context mContext;
    /**
     * Created on the main thread, so pool-thread NetTool calls can report here and all UI changes
     * happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply cancels the 15-second TIME_OUT armed by a submit method, so the timeout
            // cannot fire after the answer has come in.
            if (msg.what != TIME_OUT){
                mHandler.removeMessages(TIME_OUT);
            }
            // Every message, TIME_OUT included, hides the loading dialog; the isFinishing check
            // keeps it from touching a dialog while the activity is closing.
            if (!FuYouZhuanZhenClinicActivity.this.isFinishing()){
                dissWeiXinLoading();
            }
            String reportUrl;
            switch (msg.what) {
                case save_success:
                    // Leaving through onBackPressed means the typed text still goes back to the
                    // caller, with RESULT_CANCELED.
                    onBackPressed();
                    break;
                case save_fail:
                    CommonUtils.showToast(FuYouZhuanZhenClinicActivity.this,msg.obj.toString());
                    break;
                case get_draft_success:
                    Bundle bundle = msg.getData();
                    draftStr = bundle.getString("conclusion");
                    // An empty draft hides the reminder and returns early, leaving any text
                    // already in the field; a non-empty draft replaces the field and shows the
                    // reminder.
                    if (TextUtils.isEmpty(draftStr)) {
                        remind_ll.setVisibility(View.GONE);
                        return;
                    }
                    doctorInputClinicResult.setText(draftStr);
                    doctorInputClinicResult.setSelection(draftStr.length());
                    remind_ll.setVisibility(View.VISIBLE);
                    break;
                case ADD_CASE_SUCCESS:
                    // Type "14" opens ViewReportsActivity with the task id and type and finishes;
                    // other types return reportUrl with RESULT_OK after a one-second delay.
                    if (bean.getTasktype().equals("14")) {
                        Intent intent = new Intent();
                        intent.putExtra("backToClass", FuYouZhuanZhenClinicActivity.class);
                        intent.setClass(FuYouZhuanZhenClinicActivity.this, ViewReportsActivity.class);
                        intent.putExtra("taskid", bean.getTaskid());
                        intent.putExtra("tasktype", bean.getTasktype());
                        startActivity(intent);
                        finish();
                    } else {
                        reportUrl = msg.getData().getString("reportUrl");
                        // reportUrl is assigned once just above, so the runnable can capture it;
                        // the activity stays on screen for one second before finish.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("reportUrl", reportUrl);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, 1000);
                    }
                    break;
                case ADD_CASE_FAIL:
                    canNotify = true;
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        CommonUtils.showToast(FuYouZhuanZhenClinicActivity.this.mContext, (String) msg.obj);
                    }
                    break;
                case notify_TO_ok:
                    canNotify = true;
                    CommonUtils.showToast(FuYouZhuanZhenClinicActivity.this.mContext, getString(R.string.notification_success));
                    break;
                case notify_TO_fail:
                    canNotify = true;
                    CommonUtils.showToast(FuYouZhuanZhenClinicActivity.this.mContext, (String) msg.obj);
                    break;
                // Codes 2 and 4 carry the loaded task bean: they stop and disable pull-to-refresh,
                // reveal the form and submit button, replace bean, and lay out the UI only for a
                // non-null bean.
                case 2:
                case 4:
                    swipeRefreshView.setRefreshing(false);
                    swipeRefreshView.setEnabled(false);
                    myScrollView.setVisibility(View.VISIBLE);
                    tv_doctor_summit_clinic_result.setVisibility(View.VISIBLE);
                    bean = (ImproveTaskDocumentBean) msg.obj;
                    LogUtil.e("face","--------"+bean);
                    if (bean != null) {
                        initOverlayoutUI(bean);
                    }
                    break;
                // Load failure: the spinner stops and the message is shown, but the form stays
                // hidden.
                case 3:
                    swipeRefreshView.setRefreshing(false);
                    CommonUtils.showToast(FuYouZhuanZhenClinicActivity.this.mContext, (String) msg.obj);
                    break;
                case 65536:
                    CommonUtils.showToast(mContext, getString(R.string.server_data_parse_exception));
                    break;
            }
        }
    };
    private boolean editForWeb = false;

    /**
     * Sets title, headers and hint by task type, restores the signature box from preferences
     * unless editing for web, then sets up the expert section: an opinion list, a read-only
     * opinion with copy button, a hidden section, an editable expert field, or a notify-expert
     * prompt.
     */
    private void initOverlayoutUI(ImproveTaskDocumentBean bean) {
        if (bean.getTasktype().equals("1")) {
            titile.setText(R.string.conclusion_consultation);
            tv_task_report_str.setText(R.string.conclusion_consultation);
            doctorInputClinicResult.setHint(R.string.input_consultation_conclusion);
        } else{
            // Types "3", "4", "7" and "8" hide tv_tr here; type "14" hides it in its own branch
            // below.
            if(bean.getTasktype().equals("3")||bean.getTasktype().equals("4")||bean.getTasktype().equals("7")||bean.getTasktype().equals("8")) {
                tv_tr.setVisibility(View.GONE);
            }
            if(bean.getTasktype().equals("7")) {
                titile.setText(R.string.long_conclusion);
                doctorInputClinicResult.setHint(R.string.input_long_conclusion);
            }else if(bean.getTasktype().equals("8")) {
                titile.setText(R.string.long_endoscopy_conclusion);
                doctorInputClinicResult.setHint(R.string.input_long_endoscopy_conclusion);
            }else if(bean.getTasktype().equals("14")) {
                titile.setText(R.string.outpatient_conclusion);
                tv_task_report_str.setText(R.string.outpatient_conclusion);
                tv_tr.setVisibility(View.GONE);
                doctorInputClinicResult.setHint(R.string.input_outpatient_conclusion);
            }else{
                titile.setText(R.string.interrogation_conclusion);
                doctorInputClinicResult.setHint(R.string.enter_conclusion);
            }
        }
        if (!editForWeb){
            // Only a stored value of "1" ticks the box; "0" and any other value leave it unticked.
            issignature = SharedPreferencesUtil.getShareString("issignature_" + MyApplication.getInstance().accountID, this);
            if (issignature.equals("0")) {
                autograph_ck.setChecked(false);
            } else if (issignature.equals("1")) {
                autograph_ck.setChecked(true);
            } else {
                autograph_ck.setChecked(false);
            }
        }
        Expertopinion = bean.getExpertopinion();
        selfopinion = bean.getSelfopinion();
        // The list layout applies only to type "1" with opinionsSet 1; with no entries the whole
        // expert section is hidden.
        if (bean.getTasktype().equals("1")&&bean.getOpinionsSet()==1) {
            dataList =bean.getExpertopinionDataList();
            if (dataList != null && dataList.size() > 0) {
                adviceAdapter = new AdviceAdapter(this, dataList);
                adviceAdapter.setOnItemActionListener(this);
                advice_list.setVisibility(View.VISIBLE);
                advice_list.setAdapter(adviceAdapter);
            }else {
                rl_expertopinion.setVisibility(View.GONE);
            }
        } else {
            copy_rl.setVisibility(View.VISIBLE);
            // An existing opinion is shown read-only with a copy button, and a guide popup is
            // built on mGuideIameView, drawn as a circle around the copy button, placed below it,
            // moved by offsetx, and closed by a tap anywhere.
            if (!TextUtils.isEmpty(Expertopinion)) {
                expertClinicResultDisplay.setEnabled(false);
                notifyExpertClickNotificationContainer.setVisibility(View.GONE);
                expertClinicResultDisplay.setVisibility(View.VISIBLE);
                expertClinicResultDisplay.setText(Expertopinion);
                copy.setVisibility(View.VISIBLE);
                mGuideIameView = LayoutInflater.from(mContext).inflate(R.layout.guide_copy_result_popupwdow, null);
                guideView = GuideView.Builder.newInstance(mContext)
                        .setTargetView(copy)
                        .setCustomGuideView(mGuideIameView)
                        .setDirction(GuideView.Direction.BOTTOM)
                        .setShape(GuideView.MyShape.CIRCULAR)
                        .setBgColor(mContext.getResources().getColor(R.color.shadow))
                        .setOnclickExit(true)// 设置，点任意位置关闭引导图
                        .setOffset(offsetx, 0)
                        .build();
                guideView.show();
                guideView.showOnce();
            } else if (bean.getTasktype().equals("1")||bean.getTasktype().equals("7")||bean.getTasktype().equals("8")) {
                rl_expertopinion.setVisibility(View.GONE);
                tv_task_report_str.setVisibility(View.GONE);
                margin.setVisibility(View.VISIBLE);
            } else {
                // Here the doctor writes the expert opinion: the field becomes editable with its
                // own voice button and is pre-filled from the "expertopinion" extra that
                // onBackPressed also returns.
                if (selfopinion == 1&&bean.getTasktype().equals("4")) {
                    String expertopinion = getIntent().getStringExtra("expertopinion");
                    if (!TextUtils.isEmpty(expertopinion)){
                        expertClinicResultDisplay.setText(expertopinion);
                        expertClinicResultDisplay.setSelection(expertopinion.length());
                    }
                    iv_export_voice.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.GONE);
                    expertClinicResultDisplay.setFocusableInTouchMode(true);
                    expertClinicResultDisplay.setVisibility(View.VISIBLE);
                    notifyExpertClickNotificationContainer.setVisibility(View.GONE);
                } else {
                    // Otherwise the notify-expert container replaces the text field, and the
                    // header reads as an outpatient or interrogation conclusion depending on
                    // whether the type is "14".
                    expertClinicResultDisplay.setEnabled(false);
                    rl_expertopinion.setVisibility(View.VISIBLE);
                    notifyExpertClickNotificationContainer.setVisibility(View.VISIBLE);
                    expertClinicResultDisplay.setVisibility(View.GONE);
                    copy.setVisibility(View.GONE);
                    if (bean.getTasktype().equals("14")) {
                        tv_task_report_str.setText(R.string.outpatient_conclusion);
                    } else {
                        tv_task_report_str.setText(R.string.interrogation_conclusion);
                    }
                }
            }
        }
    }

    /**
     * Only rdoctor gets the empty-string initialiser; direction, rhospital and rdepartment start
     * as null, and all four are passed along to the submit calls.
     */
    private String direction,rhospital,rdepartment,rdoctor = "";

    /**
     * The submit button is looked up here and stays hidden until message codes 2 or 4 arrive or
     * the editForWeb path in processLogic shows it.
     */
    @Override
    protected void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_doctor_summit_clinic_result = (TextView) findViewById(R.id.tv_doctor_summit_clinic_result);
        tv_doctor_summit_clinic_result.setVisibility(View.GONE);
        tv_doctor_summit_clinic_result.setOnClickListener(this);
        copy.setOnClickListener(this);
        iv_export_voice.setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
        findViewById(R.id.bt_notify_expert_input_clinic_result).setOnClickListener(this);

        autograph_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed separates user taps from setChecked calls made in code, such as in
                // initOverlayoutUI and onActivityResult, so only taps change and save the
                // preference.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        // Ticking without a stored signUrl opens the sign dialog and unticks the
                        // box instead of saving "1"; a signature made later comes back through
                        // onActivityResult.
                        if (TextUtils.isEmpty(signUrl)) {
                            showSignDialog();
                            autograph_ck.setChecked(false);
                            return;
                        } else {
                            issignature = "1";
                        }
                    } else {
                        issignature = "0";
                    }
                    SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, FuYouZhuanZhenClinicActivity.this);
                }
            }
        });
    }

    /**
     * Builds the dialog on the first call and reuses it: the first call inflates submit_dialog,
     * wires close, cancel and confirm, and places the window at the top; later calls dismiss a
     * showing instance before showing it again.
     */
    public void showSignDialog() {
        if (signDialog == null) {
            view = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            desc_tv = (TextView) view.findViewById(R.id.desc_tv);
            content_tv.setText(R.string.no_set_sign);
            desc_tv.setText(R.string.set_sign);
            signDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            // Confirm closes the dialog and opens WebviewActivity on the bundled sign page,
            // handing over the current signUrl and waiting for the result under TOSIGN.
            view.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signDialog != null && signDialog.isShowing() && !FuYouZhuanZhenClinicActivity.this.isFinishing()) {
                        signDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("appName", getString(R.string.sign));
                    intent.putExtra(WebviewActivity.URL_PATH, "file:///android_asset/sign/index.html");
                    intent.putExtra("showLoading", false);
                    intent.putExtra("signUrl", signUrl);
                    intent.setClass(FuYouZhuanZhenClinicActivity.this, WebviewActivity.class);
                    startActivityForResult(intent, TOSIGN);
                }
            });
            signDialog.setCanceledOnTouchOutside(false);
            signDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = signDialog.getWindow();// 获取对话框所在的窗体
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取窗体的布局样式对象
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);// 设置对话框的位置
            // On a display 1920 pixels high, lp.y is 1920 × 0.25 = 480, so the dialog sits 480
            // pixels below the top.
            lp.y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);// 设置Y轴偏移量
            dialogWindow.setAttributes(lp); //设置生效
            signDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        } else {
            if (signDialog.isShowing() && !this.isFinishing()) {
                signDialog.dismiss();
            }
        }
        signDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TOSIGN:
                    if (data != null && data.hasExtra("signUrl")) {
                        signUrl = data.getStringExtra("signUrl");
                        issignature = "1";
                        SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, this);
                        if (!TextUtils.isEmpty(signUrl)) {
                            autograph_ck.setChecked(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private String taskid;

    @Override
    protected void processLogic() {
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // 初始化听写Dialog,如果只使用有UI听写功能,无需创建SpeechRecognizer
        iatDialog = new RecognizerDialog(mContext, null);
        myScrollView.setVisibility(View.GONE);
        if (editForWeb) {
            swipeRefreshView.setRefreshing(false);
            swipeRefreshView.setEnabled(false);
        } else {
            autograph_ll.setVisibility(View.VISIBLE);
            swipeRefreshView.setRefreshing(true);
            String username = MyApplication.getInstance().userName;
            if (TextUtils.isEmpty(username)) {
                username = SharedPreferencesUtil.getShareString("username", this);
            }
            signUrl = AccountInfoDbHelper.getInstance().getAccountInfo(username, this).getSignature();
            // With no stored signature the saved flag is forced to "0", so initOverlayoutUI later
            // leaves the box unticked.
            if (TextUtils.isEmpty(signUrl)) {
                SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, "0", this);
            }
        }
        // The task type picks the loading call, and every call reports through mHandler; any type
        // not listed goes to getChatActivityTempData.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // In editForWeb mode nothing is loaded: the pool thread only switches back to the
                // UI thread to show the referral form with the expert section hidden, and
                // initOverlayoutUI is not run.
                if (editForWeb){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titile.setText(R.string.referral_conclusion);
                            doctorInputClinicResult.setHint(R.string.input_referral_conclusion);

                            myScrollView.setVisibility(View.VISIBLE);
                            rl_expertopinion.setVisibility(View.GONE);
                            tv_task_report_str.setVisibility(View.GONE);
                            margin.setVisibility(View.VISIBLE);

                            tv_doctor_summit_clinic_result.setVisibility(View.VISIBLE);
                        }
                    });
                }else  if (bean.getTasktype().equals("8")) {
                    NetTool.getInstance().getChatActivityTempData2(bean.getTaskid(), mHandler);
                } else if (bean.getTasktype().equals("1")) {
                    NetTool.getInstance().getChatActivityTempData1(bean.getTaskid(), mHandler);
                } else if (bean.getTasktype().equals("12")) {
                    NetTool.getInstance().getChatActivityTempDataNanjing(bean.getTaskid(),mHandler);
                }else if(bean.getTasktype().equals("14")){
                    NetTool.getInstance().getChatActivityTempDataRemoteClinic(bean.getTaskid(),mHandler);
                }else if(bean.getTasktype().equals("28")){
                    NetTool.getInstance().getRemoteConsultationTempData(bean.getTaskid(),mHandler);
                }else if(bean.getTasktype().equals("29")){
                    NetTool.getInstance().getRemoteTempData(bean.getTaskid(),mHandler);
                } else {
                    NetTool.getInstance().getChatActivityTempData(bean.getTaskid(), mHandler);
                }
            }
        });
    }

    /**
     * Parses a dictation result into text, records it under its sn in mIatResults, then appends
     * just this fragment to the field chosen by voiceType and moves the cursor to the end. For
     * example, fragments "hello" then "world" with voiceType 1 turn an empty doctor field into
     * "helloworld".
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives an empty string when sn is missing; if parsing fails, sn stays null
            // and the fragment is stored under the null key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        if (voiceType == 0) {
            // getText returns the field's Editable, so append changes the text in place before
            // setText writes the same content back.
            String result = expertClinicResultDisplay.getText().append(text).toString();
            expertClinicResultDisplay.setText(result);
            expertClinicResultDisplay.setSelection(result.length());
        } else if (voiceType == 1) {
            doctorInputClinicResult.setText(doctorInputClinicResult.getText().append(text).toString());
            doctorInputClinicResult.setSelection(doctorInputClinicResult.getText().length());
        }
    }

    /**
     * 初始化监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // isLast is not checked; each result is appended as soon as it arrives.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }
        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }
    };

    /**
     * 向服务器提交信息
     */
    private void sumitConclusion() {
        // Saves the current signature choice for the account before sending, so the next visit
        // restores the same box state.
        SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, FuYouZhuanZhenClinicActivity.this);
        showWeiXinLoading();
        // The TIME_OUT message only hides the loading dialog if no reply comes within 15 seconds;
        // any reply removes it first.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        if (bean.getTasktype().equals("1")) {//在院咨询提交结论
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    String conclusionDataid = bean.getConclusionDataid();
                    NetTool.getInstance().addInHospitalTaskData(FuYouZhuanZhenClinicActivity.this, bean.getTaskid(), "conclusion", sumitStr, "", conclusionDataid, issignature, MyApplication.getInstance().accountID, mHandler);
                }
            });

        } else if (bean.getTasktype().equals("12")) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // typeValueStr is built only in onClick when selfopinion is 1 and no expert
                    // opinion exists; otherwise it keeps its last value, which starts as null.
                    NetTool.getInstance().doctorNanJingAddDetailToTask(FuYouZhuanZhenClinicActivity.this, typeValueStr, "conclusion", bean.getTaskid(), sumitStr, "", bean.getConclusionDataid(), "","","","",direction,rhospital,rdepartment,rdoctor,issignature, mHandler);
                }
            });
        }else if (bean.getTasktype().equals("14")){//学科资源远程门诊
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        NetTool.getInstance().doctorAddRemoteDetailToTask(FuYouZhuanZhenClinicActivity.this, typeValueStr, "conclusion", bean.getTaskid(), sumitStr, "", bean.getConclusionDataid(), "","","","",direction,rhospital,rdepartment,rdoctor,issignature, mHandler);
                    }
                });
        } else {
            // Types other than "1", "12" and "14" share doctorAddDetailToTask; types "7" and "8"
            // never reach here because onClick routes them elsewhere.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().doctorAddDetailToTask(FuYouZhuanZhenClinicActivity.this, typeValueStr, "conclusion", bean.getTaskid(), sumitStr,"", bean.getConclusionDataid(), "","","","",direction,rhospital,rdepartment,rdoctor,issignature, mHandler);
                }
            });
        }
    }
    /**
     * Used in editForWeb mode: sends sumitStr under "conclusion" for the taskid read from the
     * intent in loadViewLayout, without a signature flag.
     */
    private void sumitTransferTaskConclusion(final String direction, final String rhospital, final String rdepartment, final String rdoctor){
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().addTransferTaskData(FuYouZhuanZhenClinicActivity.this,
                        taskid,"conclusion", null, sumitStr,
                        null,null,
                        mHandler);
            }
        });

    }

    /**
     * Submit path for task type "8": sends the conclusion and signature flag through
     * addRemoteEndoscope.
     */
    private void sumitRemoteEndoscopy(){
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().addRemoteEndoscope(FuYouZhuanZhenClinicActivity.this, "conclusion", bean.getTaskid(), sumitStr, issignature, mHandler);
            }
        });

    }


    /**
     * Submit path for task type "7": sends the conclusion and signature flag through
     * addRemoteUltrasoundDetail.
     */
    private void sumitChaoshengConclusion(){
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().addRemoteUltrasoundDetail(FuYouZhuanZhenClinicActivity.this, "conclusion", bean.getTaskid(), sumitStr,issignature, mHandler);
            }
        });

    }

    /**
     * Relies on mToast from processLogic, so tips can only be shown after that has run.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    private boolean canNotify = true;
    private TextView tv_doctor_summit_clinic_result;
    /**
     * Gson JSON of a TypeValue holding the expert opinion and the conclusion, built in onClick and
     * sent by sumitConclusion.
     */
    private String typeValueStr;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_copy:
                // The trimmed expert text is appended to, not swapped for, the doctor's text, and
                // the cursor moves to the end.
                String display = expertClinicResultDisplay.getText().toString().trim();
                doctorInputClinicResult.setText(doctorInputClinicResult.getText().append(display).toString());
                doctorInputClinicResult.setSelection(doctorInputClinicResult.getText().length());
                break;
            case R.id.tv_doctor_summit_clinic_result:
                sumitStr = doctorInputClinicResult.getText().toString().trim();
                // A conclusion that is empty after trimming stops the submit with a tip that
                // depends on whether the type is "14".
                if (TextUtils.isEmpty(sumitStr)) {
                    if (bean.getTasktype().equals("14")) {
                        showTip(getString(R.string.input_outpatient_conclusion));
                    }else {
                        showTip(getString(R.string.input_diagnostic_results));
                    }
                    return;
                }
                // The JSON is built only when the doctor supplied the expert opinion (selfopinion
                // 1 and no existing opinion), pairing the expert field's trimmed text with the
                // conclusion.
                if (selfopinion == 1) {
                    if (TextUtils.isEmpty(Expertopinion)) {
                        submitExportAdvice = expertClinicResultDisplay.getText().toString().trim();
                        TypeValue typeValue = new TypeValue();
                        typeValue.setExpertopinion(submitExportAdvice);
                        typeValue.setConclusion(sumitStr);
                        Gson gson = new Gson();
                        typeValueStr = gson.toJson(typeValue);
                    }
                }
                // Routing order matters: editForWeb wins over any task type, then "7" and "8" have
                // their own calls, and every other type goes to sumitConclusion.
                if (editForWeb) {
                    sumitTransferTaskConclusion(direction,rhospital,rdepartment,rdoctor);
                }else if (bean.getTasktype().equals("7")) {
                    sumitChaoshengConclusion();
                }else if (bean.getTasktype().equals("8")) {
                    sumitRemoteEndoscopy();
                } else {
                    sumitConclusion();
                }
                break;
            case R.id.iv_export_voice:
                // voiceType is set before the permission check, so dictation started after a late
                // grant still writes into the field that was chosen.
                voiceType = 0;
                getVoicePress();
                break;
            case R.id.iv_voice:
                voiceType = 1;
                getVoicePress();
                break;
            default:
                break;
        }
    }

    private void recordVoice() {
        // The listener is set again on each use, right before the dialog opens.
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    private void getVoicePress() {
        // From API 23 on, audio recording needs a runtime grant; when it is missing, dictation
        // starts only once onRequestPermissionsResult calls back here.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
            } else {
                recordVoice();
            }

        } else {
            recordVoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant retries getVoicePress, which now finds the permission and opens the dialog; a
        // denial or empty result does nothing.
        if (requestCode == VOICE_OK
                && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            getVoicePress();
        }
    }

    //返回时带回已输入的内容
    @Override
    public void onBackPressed() {
        // Returns both fields' text with RESULT_CANCELED so the caller can keep unsent input;
        // save_success also leaves through here.
        Intent intent = new Intent();
        intent.putExtra("suggestion", doctorInputClinicResult.getText().toString());
        intent.putExtra("expertopinion", expertClinicResultDisplay.getText().toString());
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    /**
     * 专家意见列表项复制监听
     *
     * @param view
     * @param i
     */
    @Override
    public void onItemClickListener(View view, int i) {
        // Only taps on a row's copy area count; the text of dataList entry i is appended to the
        // doctor's field and the cursor moves to the end.
        if (view.getId() == R.id.item_copy_ll) {
            String resultStr= dataList.get(i).getText();
            doctorInputClinicResult.setText(doctorInputClinicResult.getText().append(resultStr).toString());
            doctorInputClinicResult.setSelection(doctorInputClinicResult.getText().length());
        }
    }
}
