/*
 * Lets a doctor write and submit the conclusion of a remote consultation task, named by the taskid
 * and tasktype intent extras, and then opens the returned report in WebviewActivity. Task details
 * load by one of two routes: for tasktype "35" a Retrofit call whose TaskDetail paraseTempData
 * maps into an ImproveTaskDocumentBean, otherwise a NetTool request on the thread pool that
 * answers through mHandler; each route hands the bean to initOverlayoutUI, which fills the expert
 * list. Submission splits the same way: addTaskDetailOpinion for "35", and NetTool plus the
 * ADD_CASE_* handler messages for the rest. A per-account preference, "issignature_" plus the
 * account id, records whether the signature is attached. initView seeds it from the stored account
 * signature, and the checkbox and the signing page's result change it. Each list row can remind
 * that expert, guarded by the canNotify flag, or append the expert's opinion to the text box.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.FuYouAddOpinionBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.TaskDetail;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.interalhospial.adapter.WriteConslusionListAdapter;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WriteConclusionActivity extends BaseActivity {

    private TextView tv_title;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_main;
    private ScrollView scrollView;
    private View view_line;
    private EditText edSupplement;
    private Button btSubmitCases;
    private RecyclerView rv_list;
    private WriteConslusionListAdapter mAdapter;
    private RelativeLayout rlBottom;
    private Dialog signDialog;
    private TextView content_tv;
    private TextView desc_tv;
    public View view;
    /**
     * URL of the doctor's saved signature. While it is empty, checking the signature box is
     * refused and the signing dialog is shown instead.
     */
    private String signUrl = "";
    private CheckBox autograph_ck;
    /**
     * Either "0" or "1", mirrored into the "issignature_" plus account id preference. Both submit
     * paths send it as the isSignature value.
     */
    private String issignature;
    private String taskid;
    private String tasktype;
    private ImproveTaskDocumentBean bean;
    /**
     * Selects which draft field the text watcher fills: 1 fills conclusionDes and 2 fills
     * writeProposalDes. Its initial 0 matches neither.
     */
    private int currentDoctorRoleType = 0;
    private String proposalDes = "";
    private String expertopinion;
    private String writeProposalDes = "";
    private String conclusionDes = "";
    private boolean canEndOrder = false;
    private String pStr = "";
    /**
     * Set to false by claimNotify when a reminder is sent. It is set back to true only when
     * mHandler receives notify_TO_ok or notify_TO_fail, so taps made before then send nothing.
     */
    private volatile boolean canNotify = true;
    /**
     * what-codes handled by mHandler. get_task_info_ok carries an ImproveTaskDocumentBean in obj,
     * ADD_CASE_SUCCESS carries the data id in obj and reportUrl in its Bundle, and the *_fail
     * codes carry a message String in obj.
     */
    public static final int get_task_info_ok = 2;
    public static final int get_task_info_fail = 3;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    public static final int notify_TO_ok = 17;
    public static final int notify_TO_fail = 18;
    public static final int TIME_OUT = 6;
    /**
     * Request code for the signing WebviewActivity, matched again in onActivityResult.
     */
    private static final int TOSIGN = 7;

    /**
     * Created on the thread that builds the activity, so results posted from ThreadPoolManager
     * workers are handled on that thread and can touch views.
     */
    private Handler mHandler = new Handler() {
        private String expertopinionStr;
        private String addtime;
        private String dataid;

        @Override
        public void handleMessage(final Message msg) {
            // Runs before the switch, so every message reveals the main layout, TIME_OUT included.
            rl_main.setVisibility(View.VISIBLE);
            // Any result other than TIME_OUT cancels a pending TIME_OUT, so the timeout cannot
            // fire after a real answer has arrived.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            // The loading dialog is closed for every message, failures included, but only while
            // the activity is still alive.
            if (!isFinishing()) {
                dismissLoadingDialog();
            }
            switch (msg.what) {
                case get_task_info_ok:
                    // A null obj leaves bean null. The submit button then ignores taps, and the
                    // text watcher skips its updates.
                    bean = (ImproveTaskDocumentBean) msg.obj;
                    if (bean != null) {
                        initOverlayoutUI(bean);
                    }
                    break;

                case ADD_CASE_SUCCESS:

                    // The Bundle keys caseDesText, addtime and reportUrl, plus obj as the data id,
                    // are what this case expects from the sender. Only reportUrl is used to build
                    // the report intent.
                    Bundle bundle = msg.getData();
                    expertopinionStr = bundle.getString("caseDesText");
                    addtime = bundle.getString("addtime");
                    String reportUrl = bundle.getString("reportUrl");
                    dataid = (String) msg.obj;
                    Toast.makeText(mContext, getString(R.string.submmit_success), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra(WebviewActivity.URL_PATH, reportUrl);
                    // bean is non-null here, because submitting is only possible after bean has
                    // loaded.
                    intent.putExtra("taskId", bean.getTaskid());
                    intent.putExtra("tasktype", "" + bean.getTasktype());
                    intent.setClass(WriteConclusionActivity.this, WebviewActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case ADD_CASE_FAIL:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case notify_TO_ok:

                    // Success and failure both release the reminder guard set by claimNotify.
                    canNotify = true;
                    CommonUtils.showToast(mContext, getString(R.string.notification_success));
                    break;
                case notify_TO_fail:

                    canNotify = true;
                    CommonUtils.showToast(mContext, (String) msg.obj);
                    break;
            }

        }
    };


    /**
     * Starts the screen without taskid or tasktype extras, so both read as null in initView and
     * initData takes the non-"35" route.
     */
    public static void to(Context context) {
        context.startActivity(new Intent(context, WriteConclusionActivity.class));
    }

    @Override
    protected void setTitleBar() {
        titleBar.setTitleMainText("会诊结论");

    }

    /**
     * tasktype "35" is loaded through the Retrofit service, and every other value through NetTool.
     * The loading dialog shown here is closed by the Subscriber callbacks or by mHandler.
     */
    @Override
    protected void initData() {
        showLoadingDialog();
        if (TextUtils.equals(tasktype, "35")) {
            getTempData();
        } else {
            // NetTool does its work on a pool thread. Its answer comes back through mHandler as
            // get_task_info_ok with an ImproveTaskDocumentBean in obj.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getRemoteTempData(taskid, mHandler);
                }
            });
        }
    }

    /**
     * 获取任务数据
     */
    private void getTempData() {
        // Body is a JSON object holding only the task id, e.g. {"taskId":"123"} for taskid "123".
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("taskId", taskid);
        JSONObject json = new JSONObject(paramsMap);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), json.toString());
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) brings
        // the callbacks back so they can update views and dialogs.
        RetrofitManagerForFuYou.getInstance().getService().getTaskTempData(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<TaskDetail>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ToastUtils.showText(WriteConclusionActivity.this, e.toString());
                    }

                    @Override
                    public void onNext(ResponseBase<TaskDetail> data) {
                        dismissLoadingDialog();
                        // Only code 0 with a non-null payload counts as success. Anything else
                        // shows the server's msg and leaves bean unchanged.
                        if (data.getCode() == 0 && data.getData() != null) {
                            paraseTempData(data.getData());

                        } else {
                            ToastUtils.showText(WriteConclusionActivity.this, data.getMsg());
                        }
                    }
                });
    }

    /**
     * 解析会诊详情的数据
     *
     * @param data
     */
    private void paraseTempData(TaskDetail data) {
        // Builds a fresh bean from the server payload. Afterwards it replaces the bean field and
        // is shown, so nothing from an earlier load survives.
        ImproveTaskDocumentBean info = new ImproveTaskDocumentBean();
        info.setTaskid(data.getTaskId());
        info.setTaskstatus(String.valueOf(data.getStatus()));
        info.setCanConclusion(data.getCanConclusion());
        info.setCanExpertOpinion(data.getCanExpertOpinion());
        info.setHospitalMode(data.getHospitalMode());
        info.setOpinionsSet(data.getOpinionsSet());
        info.setTasktype(String.valueOf(data.getTaskType()));
        info.setMedicalNo(data.getMedicalNo());
        // Fixed clinic level text for every task loaded through this route.
        info.setClinicLevel("远程会诊");
        info.setGroupname(data.getGroupName());
        info.setPatientName(data.getPatientName());
        info.setSelfopinion(data.getCanExpertOpinion());
        info.setHospital(data.getHospitalName());
        info.setConsultationDataUrl(data.getConsultationDataUrl());
        // Only an autoData value of exactly 1 maps to true. Other values, such as 0 or 2, give
        // false.
        info.setAutodata(data.getAutoData() == 1 ? true : false);
        // Only the first appeal entry is used, for both its text and its hospital id. An empty or
        // null list leaves both unset.
        if (data.getAppeal() != null && data.getAppeal().size() > 0) {
            String content = data.getAppeal().get(0).getText();
            String hostpitalId = String.valueOf(data.getAppeal().get(0).getHospitalId());
            info.setHospitalid(hostpitalId);
            info.setAppeal(content);
        }
        if (data.getConclusion() != null && data.getConclusion().size() > 0) {
            info.setConclusion(data.getConclusion().get(0).getText());
        }
        if (data.getExpertOpinion() != null && data.getExpertOpinion().size() > 0) {
            List<ExpertopinionBean> opinionList = new ArrayList<>();
            List<TaskDetail.ExpertOpinion> opinionListDetail = data.getExpertOpinion();
            if (opinionListDetail.size() > 0) {
                // The combined text starts with a newline and puts a blank line between entries.
                // Two opinions, (dept X, doctor A, "ok") and (dept Y, doctor B, "agree"), give
                // "\nX/A:  ok\n\nY/B:  agree". An entry without a doctor gets no name or colon,
                // e.g. "X/ok".
                StringBuffer sb = new StringBuffer();
                sb.append("\n");
                for (int i = 0; i < opinionListDetail.size(); i++) {
                    ExpertopinionBean expertopinion = new ExpertopinionBean();
                    TaskDetail.ExpertOpinion opinionDetail = opinionListDetail.get(i);
                    expertopinion.setDataid(String.valueOf(opinionDetail.getDataId()));
                    expertopinion.setDepartname(opinionDetail.getDepartmentName());
                    sb.append(opinionDetail.getDepartmentName());
                    sb.append("/");
                    TaskDetail.DoctorItem doctorDetail = opinionDetail.getDoctor();
                    if (doctorDetail != null) {
                        //当前账号填写的意见
                        if (doctorDetail.getDoctorId().equals(MyApplication.getInstance().accountID)) {
                            info.setExpertopinionDataid(String.valueOf(opinionDetail.getDataId()));
                            info.setExpertopinion(opinionDetail.getText());
                            info.setSignature(String.valueOf(opinionDetail.getSignature()));
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setTrueName(doctorDetail.getTrueName());
                            doctorInfo.setDoctorid(doctorDetail.getDoctorId());
                            info.setExpertopinionDoctorBean(doctorInfo);
                            // The L suffix makes the multiplication long, so an int addTime such
                            // as 2,000,000 times 1000 gives 2,000,000,000 rather than wrapping.
                            info.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(opinionDetail.getAddTime() * 1000L));

                        }
                        expertopinion.setDoctorid(doctorDetail.getDoctorId());
                        expertopinion.setDoctorname(doctorDetail.getTrueName());
                        sb.append(doctorDetail.getTrueName());
                        sb.append(":");
                        sb.append("  ");
                    }
                    expertopinion.setText(opinionDetail.getText());
                    sb.append(opinionDetail.getText());
                    // Leaves no separator after the last entry.
                    if (i != opinionListDetail.size() - 1) {
                        sb.append("\n");
                        sb.append("\n");
                    }
                    opinionList.add(expertopinion);
                }
                info.setExpertopinionTotal(sb.toString());
                info.setExpertopinionDataList(opinionList);

            }
        }

        //取第一条专家意见
        if (data.getExpertOpinion() != null && data.getExpertOpinion().size() > 0) {
            // Runs after the loop, so the text, data id, add time and signature end up taken from
            // the first opinion, replacing what the loop stored for the current account's entry.
            TaskDetail.ExpertOpinion opinionDetail = data.getExpertOpinion().get(0);
            info.setExpertopinion(opinionDetail.getText());
            info.setExpertopinionDataid(String.valueOf(opinionDetail.getDataId()));
            info.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(opinionDetail.getAddTime() * 1000L));

            // The doctor bean is replaced only when the first opinion names a doctor. Otherwise
            // the one set in the loop, if any, stays.
            TaskDetail.DoctorItem doctorDetail = opinionDetail.getDoctor();
            if (doctorDetail != null) {
                DoctorInfo doctorInfo = new DoctorInfo();
                doctorInfo.setTrueName(doctorDetail.getTrueName());
                doctorInfo.setDoctorid(doctorDetail.getDoctorId());
                info.setExpertopinionDoctorBean(doctorInfo);
            }
            info.setSignature(String.valueOf(opinionDetail.getSignature()));
        }
        //解析获取医生列表
        if (data.getDoctors() != null) {
            List<DoctorInfo> consultDoctorList = new ArrayList<>();
            List<DoctorInfo> expertDoctorList = new ArrayList<>();
            List<TaskDetail.DoctorItem> infoList = data.getDoctors();

            // Doctors are split by role: roles 1 and 2 go to the consult list, and every other
            // role, including 3, goes to the expert list that initOverlayoutUI shows.
            for (int i = 0; i < infoList.size(); i++) {
                DoctorInfo doctorinfo = new DoctorInfo();

                TaskDetail.DoctorItem item = infoList.get(i);
                String doctorid = item.getDoctorId();
                // Records the logged-in account's own role and intent ids on the bean.
                if (doctorid.equals(MyApplication.getInstance().accountID)) {
                    info.setRole(item.getUserRole());
                    info.setIntentid(item.getIntentId());
                }
                doctorinfo.setAccid(item.getAccId());
                doctorinfo.setHospitalName(item.getHospitalName());
                doctorinfo.setExpertOpinion(item.getExpertOpinion());
                doctorinfo.setOpinionRequired(item.getOpinionRequired());
                String doctorName = item.getTrueName();
                doctorinfo.setDoctorid(doctorid);
                doctorinfo.setTrueName(doctorName);
                doctorinfo.setDepartmentName(item.getDepartmentName());
                doctorinfo.setAvatarUrl(item.getHeadImg());
                String intentid = item.getIntentId();

                // intentId holds one id or a comma list. Ids 1, 2 and 4 make this doctor the
                // summary, image or inspection doctor, and 3 is only recorded in effect. For
                // "1,4", summary and inspection both point at this doctor and effect is [1, 4]. A
                // later doctor with the same id overwrites an earlier one.
                if (!TextUtils.isEmpty(intentid)) {
                    List<Integer> effect = new ArrayList<>();
                    // Any value longer than one character takes the split route. A value like "12"
                    // splits into just "12", matches no case, and leaves effect empty. A part that
                    // is not a number, including one with a space, makes Integer.valueOf throw
                    // NumberFormatException.
                    if (intentid.length() > 1) {
                        String[] idArray = intentid.split(",");
                        for (String id : idArray) {
                            switch (Integer.valueOf(id)) {
                                case 1:
                                    info.setSummaryDoctor(doctorName);
                                    info.setSummaryDoctorId(doctorid);
                                    effect.add(1);
                                    break;
                                case 2:
                                    info.setImageDoctor(doctorName);
                                    info.setImageDoctorId(doctorid);
                                    effect.add(2);
                                    break;
                                case 3:
                                    effect.add(3);
                                    break;
                                case 4:
                                    info.setInspectionDoctor(doctorName);
                                    info.setInspectionDoctorId(doctorid);
                                    effect.add(4);
                                    break;
                            }
                        }
                    } else {
                        // Single-character intent id, handled with the same mapping as each part
                        // of a comma list.
                        switch (Integer.valueOf(intentid)) {
                            case 1:
                                info.setSummaryDoctor(doctorName);
                                info.setSummaryDoctorId(doctorid);
                                effect.add(1);
                                break;
                            case 2:
                                info.setImageDoctor(doctorName);
                                info.setImageDoctorId(doctorid);
                                effect.add(2);
                                break;
                            case 3:
                                effect.add(3);
                                break;
                            case 4:
                                info.setInspectionDoctor(doctorName);
                                info.setInspectionDoctorId(doctorid);
                                effect.add(4);
                                break;
                        }

                    }
                    doctorinfo.setEffect(effect);
                }

                // The role is kept on the DoctorInfo as a String, e.g. 3 becomes "3".
                int userRole = item.getUserRole();
                doctorinfo.setRole(userRole + "");
                // With more than one role-3 doctor, the last one in the list becomes expertId.
                if (userRole == 3) {
                    info.setExpertId(item.getDoctorId());
                }
                // Only a role-1 doctor sets the task's department id. With several, the last one
                // wins.
                if (userRole == 1) {
                    consultDoctorList.add(doctorinfo);
                    info.setTaskDepartmentid(String.valueOf(item.getDepartmentId()));
                } else if (userRole == 2) {
                    consultDoctorList.add(doctorinfo);
                } else {
                    expertDoctorList.add(doctorinfo);
                }
            }

            info.setClinicExpert(expertDoctorList);
            info.setClinicDoctor(consultDoctorList);
        }

        // The field is set before the UI is built, so the click and watcher listeners see the new
        // bean as soon as the list shows.
        bean = info;
        initOverlayoutUI(info);

    }


    private void initOverlayoutUI(ImproveTaskDocumentBean info) {

        // Reads the value initView stored for this account. A value other than "0" or "1" leaves
        // the checkbox as it is.
        issignature = SharedPreferencesUtil.getShareString("issignature_" + MyApplication.getInstance().accountID, this);
        if (issignature.equals("0")) {
            autograph_ck.setChecked(false);
        } else if (issignature.equals("1")) {
            autograph_ck.setChecked(true);
        }
        // Works on a copy, so removing entries does not shrink the expert list held by the bean.
        List<DoctorInfo> data = new ArrayList<>();
        data.addAll(info.getClinicExpert());
        // Iterator.remove is used because removing through the list while iterating it would throw
        // ConcurrentModificationException. Experts whose opinionRequired is 0 are left out; for
        // example, three experts with flags 1, 0, 1 show two rows.
        for (Iterator<DoctorInfo> iterator = data.iterator(); iterator.hasNext(); ) {
            DoctorInfo p = iterator.next();
            if (p.getOpinionRequired() == 0) {
                iterator.remove();
            }
        }
        // Replaces the adapter's rows wholesale each time task data arrives.
        mAdapter.setNewData(data);
    }

    @Override
    protected void initView() {
        // Keeps the keyboard closed when the screen opens, even though an EditText is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Both extras may be null, as when the screen is started through to(Context).
        taskid = getIntent().getStringExtra("taskid");
        tasktype = getIntent().getStringExtra("tasktype");
        autograph_ck = findViewById(R.id.autograph_ck);
        tv_title = findViewById(R.id.tv_title);
        ll_bottom = findViewById(R.id.ll_bottom);
        rl_main = findViewById(R.id.rl_main);
        view_line = findViewById(R.id.view_line);
        scrollView = (ScrollView) findViewById(R.id.scroll_write);
        // Writes the preference only for user taps. Calls to setChecked from code, as in
        // initOverlayoutUI and onActivityResult, leave the button unpressed and skip this block.
        autograph_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        // Without a saved signature the box is unchecked again and the signing
                        // dialog opens. The return skips the preference write for this call, so a
                        // "1" is never stored without a signature.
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
                    SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, WriteConclusionActivity.this);
                }
            }
        });

        edSupplement = (EditText) findViewById(R.id.ed_supplement);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        btSubmitCases = (Button) findViewById(R.id.bt_submit_cases);
        btSubmitCases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only completely empty text is ignored here. Whitespace-only text is still
                // submitted, although the watcher below shows the button as disabled. This needs
                // bean to be loaded, because bean's fields are read on both branches, so nothing
                // is sent before it has loaded.
                if (edSupplement.getText().length() <= 0 || bean == null) {
                    return;
                }
                // Saves the current choice again before sending. Because bean is non-null,
                // initOverlayoutUI has already loaded issignature.
                SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, WriteConclusionActivity.this);
                // On the "35" route the Subscriber callbacks close this dialog. On the other route
                // mHandler closes it when the result message arrives.
                showLoadingDialog();
                // Compares the intent's tasktype, not the bean's, so the submit route always
                // matches the route used to load the data.
                if (TextUtils.equals("35", tasktype)) {
                    addTaskDetailOpinion(bean.getExpertopinionDataid(), issignature, taskid, edSupplement.getText().toString());
                } else {
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the text with type "conclusion" and the task id and
                            // expert-opinion data id from the bean. The result arrives in mHandler
                            // as ADD_CASE_SUCCESS or ADD_CASE_FAIL.
                            NetTool.getInstance()
                                    .doctorRemoteDetailToTask(
                                            WriteConclusionActivity.this, "", "conclusion", bean.getTaskid(), edSupplement.getText().toString(),
                                            "", bean.getExpertopinionDataid(), "", "", "", "", "", "", "", "",
                                            issignature, mHandler);

                        }
                    });
                }
            }
        });
        //写提议或结论
        edSupplement.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces shows the dimmed white50 colour.
                String t = edSupplement.getText().toString().trim();
                // Before bean loads, typing changes neither the button colour nor the draft
                // fields.
                if (bean != null) {
                    if (t.length() > 0) {
                        btSubmitCases.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btSubmitCases.setTextColor(getResources().getColor(R.color.white50));
                    }
                    // The trimmed text goes to conclusionDes for role type 1 and to
                    // writeProposalDes for role type 2. Other values store nothing.
                    if (currentDoctorRoleType == 1) {
                        conclusionDes = t;
                    } else if (currentDoctorRoleType == 2) {
                        writeProposalDes = t;
                    }
                }
            }
        });

        rv_list = (RecyclerView) mContentView.findViewById(R.id.rv_list);
        ((DefaultItemAnimator) rv_list.getItemAnimator()).setSupportsChangeAnimations(false);
        // canScrollVertically returns false, so the list itself never scrolls vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_list.setLayoutManager(layoutManager);
        mAdapter = new WriteConslusionListAdapter();
        // The adapter gets the raw intent tasktype, which may be null.
        mAdapter.setmTaskType(tasktype);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // The remind tap runs on a pool thread, and notifyDoctorImproveDocument queues the
                // actual request as another pool task.
                if (view.getId() == R.id.tv_remind) {
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            DoctorInfo item = (DoctorInfo) adapter.getData().get(position);
                            notifyDoctorImproveDocument(item.getDoctorid());
                        }
                    });
                }else if (view.getId() == R.id.iv_copy) {
                    // The copy action appends the expert's opinion to the end of whatever is
                    // already typed. It never replaces the typed text.
                    final DoctorInfo item = (DoctorInfo) adapter.getData().get(position);
                    String text=edSupplement.getText().toString() +  item.getExpertOpinion();
                    edSupplement.setText(text);
                    // The cursor goes to the length of the trimmed text. With no leading or
                    // trailing whitespace that is the end. For "ok\n" it is 2, just before the
                    // newline.
                    edSupplement.setSelection(edSupplement.getText().toString().trim().length());

                }
            }
        });
        // Stable ids let the RecyclerView match rows across setNewData calls by id rather than by
        // position.
        mAdapter.setHasStableIds(true);
        rv_list.setAdapter(mAdapter);

        // Falls back to the stored "username" preference when the in-memory user name is empty.
        String u = MyApplication.getInstance().userName;

        if (TextUtils.isEmpty(u)) {
            u = SharedPreferencesUtil.getShareString("username", this);
        }
        // A null AccountInfo leaves signUrl empty, which counts as having no signature.
        AccountInfo accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(u, this);
        if (accountInfo != null) {
            signUrl = accountInfo.getSignature();
        }
        // Resets the per-account preference each time the screen is built: "1" when a signature
        // exists, "0" when it does not. initOverlayoutUI then reads this value, so a choice left
        // over from an earlier visit is replaced.
        if (TextUtils.isEmpty(signUrl)) {
            SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, "0", this);
        } else {
            SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, "1", this);
        }
    }

    /**
     * dataId is accepted but not put in the request body. The body carries only type, isSignature,
     * taskId and text.
     */
    private void addTaskDetailOpinion(String dataId, String signature, String taskid, String contentStr) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("type", "conclusion");
        paramsMap.put("isSignature", signature);
        paramsMap.put("taskId", taskid);
        paramsMap.put("text", contentStr);
        JSONObject json = new JSONObject(paramsMap);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), json.toString());
        // Same threading as getTempData: the request runs on io and the callbacks run on the main
        // thread.
        RetrofitManagerForFuYou.getInstance().getService().addTaskDetailOpinionFuYou(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<FuYouAddOpinionBean>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    // A failed request closes the loading dialog and shows the error.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ToastUtils.showText(WriteConclusionActivity.this, e.toString());
                    }

                    @Override
                    public void onNext(ResponseBase<FuYouAddOpinionBean> data) {
                        dismissLoadingDialog();
                        // Success means code 0 with a payload. The report URL from the payload
                        // opens in WebviewActivity, and this screen closes so Back does not return
                        // to the form.
                        if (data.getCode() == 0 && data.getData() != null) {
                            Toast.makeText(WriteConclusionActivity.this.mContext, getString(R.string.submmit_success), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra(WebviewActivity.URL_PATH, data.getData().getReportUrl());
                            // bean is non-null here, because the submit button refuses to send
                            // before it loads.
                            intent.putExtra("taskId", bean.getTaskid());
                            intent.putExtra("tasktype", "" + bean.getTasktype());
                            intent.setClass(WriteConclusionActivity.this, WebviewActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // A rejected submission leaves the screen and the typed text in place
                            // so the doctor can retry.
                            ToastUtils.showText(WriteConclusionActivity.this, data.getMsg());
                        }
                    }
                });
    }


    /**
     * 提醒完善文件
     *
     * @param doctorid
     */
    private void notifyDoctorImproveDocument(final String doctorid) {
        // Only one reminder can be in flight. claimNotify returns true for the first caller and
        // false until mHandler releases the flag.
        if (claimNotify()) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // The result comes back through mHandler as notify_TO_ok or notify_TO_fail,
                    // and either one releases the guard.
                    NetTool.getInstance().NotifyDoctorImproveDoc(bean.getTaskid(), doctorid, mHandler, "");
                }
            });
        }
    }

    /**
     * synchronized makes the test and the set one step, so two pool threads cannot both see
     * canNotify as true and both send.
     */
    private synchronized boolean claimNotify() {
        if (!canNotify) {
            return false;
        }
        canNotify = false;
        return true;
    }

    /**
     * 去设置签名展示界面
     */
    public void showSignDialog() {
        // The dialog and its listeners are built on first use and reused afterwards.
        if (signDialog == null) {
            view = LayoutInflater.from(this).inflate(
                    R.layout.submit_dialog, null);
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
            view.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the prompt before opening the signing page, unless the activity is
                    // finishing.
                    if (null != signDialog && signDialog.isShowing()
                            && !isFinishing()) {
                        signDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("appName", getString(R.string.sign));
                    // Opens the bundled signing page and passes the current signUrl. The result
                    // returns to onActivityResult under TOSIGN.
                    intent.putExtra(WebviewActivity.URL_PATH, "file:///android_asset/sign/index.html");
                    intent.putExtra("showLoading", false);
                    intent.putExtra("signUrl", signUrl);
                    intent.setClass(WriteConclusionActivity.this, WebviewActivity.class);
                    startActivityForResult(intent, TOSIGN);
                }
            });
            // The later setCanceledOnTouchOutside(true) overrides this call, so a touch outside
            // does close the dialog.
            signDialog.setCanceledOnTouchOutside(false);
            signDialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = signDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Places the dialog a quarter of the screen height below the top edge. On a
            // 1920-pixel-tall display, lp.y is 480.
            lp.y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
            window.setAttributes(lp);
            signDialog.setCanceledOnTouchOutside(true);
        } else if (signDialog.isShowing() && !isFinishing()) {
            signDialog.dismiss();
        }
        signDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the signing page that carries a result Intent is handled.
        if (resultCode == RESULT_OK && requestCode == TOSIGN && data != null) {
            if (data.hasExtra("signUrl")) {
                signUrl = data.getStringExtra("signUrl");
                // "1" is stored as soon as the signUrl extra is present, even if it is empty. The
                // checkbox is checked only for a non-empty URL.
                issignature = "1";
                SharedPreferencesUtil.setShareString("issignature_" + MyApplication.getInstance().accountID, issignature, this);
                // Checking the box from code does not go through the listener's preference write,
                // because the button is not pressed.
                if (!TextUtils.isEmpty(signUrl)) {
                    autograph_ck.setChecked(true);
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_write_conclusion;
    }
}
