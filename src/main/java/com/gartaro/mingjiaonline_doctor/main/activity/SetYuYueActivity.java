/*
 * Shows the patients attached to one entry identified by checkId, and lets the doctor open a
 * patient's detail page, add or delete patients, open past records and start a video call.
 * getIntentData fills detailBean, checkId and the department and checker fields from the intent,
 * and the view setup, processLogic and the click handlers all read them, so it has to run first.
 * The patient rows live in datas, which processLogic hands to the adapter. A patient added through
 * AddPatientRoundsActivity, or a deletion the server has confirmed, changes datas in place and
 * sets refresh. refresh makes onBackPressed return RESULT_OK, so the calling screen can tell that
 * the patient list changed.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nim.uikit.session.activity.ChaFangRecordActivity;
import com.netease.nim.uikit.session.adapter.HuanZheLieBiaoAdapter;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiChaKanXiangQingBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.AddPatientRoundsActivity;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetYuYueActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys used when opening the patient detail page; the item click puts MEDICALNO and
     * DISPLAYSUPPLEMENT on that intent.
     */
    public static final String MEDICALNO="MEDICALNO";
    public static final String DISPLAYSUPPLEMENT="DISPLAYSUPPLEMENT";
    public static final String FORYUYUE="FORYUYUE";
    private TextView  yuYueTime,yuYueYiSheng,functionChange;
    private RecyclerView recyclerView;
    private TextView right;
    private HuanZheLieBiaoAdapter adapter;
    private APIService apiService;
    /**
     * Backing rows for the adapter: it starts with detailBean's patients, gains added patients at
     * index 0 and loses checked rows in removeDeletedFromList.
     */
    private List<SubeiChaKanXiangQingBean.DetailBean.PatientsBean> datas=new ArrayList<>();
    private SubeiChaKanXiangQingBean.DetailBean detailBean;
    /**
     * Filled in getIntentData from detailBean and the CHECKID extra; goChaFang, goChaFangRecord
     * and goAddPatient check them or pass them on.
     */
    private String checkerAccid, checkId, appointStatus, departmentId, departmentName;
    /**
     * Built on the first delete confirmation and reused on every later one.
     */
    private ConfirmCancelAlertDialog mConfirmDialog;
    /**
     * Request code for AddPatientRoundsActivity, matched again in onActivityResult.
     */
    private final static int ADDPATIENTREQUESTCODE = 1;
    /**
     * Set after a patient is added or deleted, and read only by onBackPressed.
     */
    private boolean refresh;
    /**
     * Reads the intent before the layout is set, so the title, adapter and labels can use
     * detailBean.
     */
    @Override
    protected void loadViewLayout() {
        getIntentData();
        setContentView(R.layout.set_yuyue_activity);
    }

    @Override
    protected void findViewById() {
        TextView tvTitle = this.findViewById(R.id.tv_title);
        // Without a department name the title keeps the text from the layout.
        if (detailBean!=null&&!TextUtils.isEmpty(detailBean.getDepName())) {
            tvTitle.setText(detailBean.getDepName());
        }
        right=findViewById(R.id.tv_right);
        right.setVisibility(View.VISIBLE);
        right.setText("查房视频");
        yuYueTime=findViewById(R.id.tv_yuyuetime);
        yuYueYiSheng=findViewById(R.id.tv_yuyuedoctor);
        functionChange=findViewById(R.id.tv_function_change);
        recyclerView =findViewById(R.id.rv);
        String depName = detailBean == null ? "" : detailBean.getDepName();
        // The adapter takes the department name, or an empty string when detailBean is missing.
        adapter = new HuanZheLieBiaoAdapter(depName, R.layout.huanzheliebiao);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        right.setOnClickListener(this);
        functionChange.setOnClickListener(this);
        findViewById(R.id.tv_add_patient).setOnClickListener(this);
        findViewById(R.id.tv_start_chafang).setOnClickListener(this);
        // A tap does one of two things, chosen by the adapter's edit mode.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubeiChaKanXiangQingBean.DetailBean.PatientsBean item = (SubeiChaKanXiangQingBean.DetailBean.PatientsBean) adapter.getItem(position);
                String medicalNo = item.getMedicalNo();
                // In edit mode a tap only flips the item's checked flag, which runDeleteLogic and
                // realDelete later read, and nothing is opened.
                if (SetYuYueActivity.this.adapter.isEditMode()){
                    item.setChecked(!item.isChecked());
                    adapter.notifyItemChanged(position);
                    return;
                }
                // A token is fetched on every tap and cached in DemoCache. The detail page URL
                // then carries checkId, medicalNo, the item's detailId and the token.
                CommonUtils.getToken(new CommonUtils.TokenValidate() {
                        @Override
                        public void onTokenSuccess(String token) {
                            // The token callback can arrive after the screen has closed; in that
                            // case no activity is started and no toast is shown.
                            if (isDestroyed()) return;
                            DemoCache.setToken(token);
                            Intent intent = new Intent();
                            String url = "https://app.example/mednew/index.html?checkId=" + checkId + "&medicalNo=" + medicalNo + "&detailId=" + item.getDetailId() + "&token=" + token + "&isSdk=false";
                            intent.putExtra(WebviewActivity.URL_PATH, url);
                            intent.putExtra("CHECKID",checkId);
                            intent.putExtra(MEDICALNO,medicalNo);
                            intent.putExtra(DISPLAYSUPPLEMENT,true);
                            intent.putExtra(WebviewActivity.WEB_TITLE, "详情");
                            intent.setClass(SetYuYueActivity.this, WebviewActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onTokenFail(String msg) {
                            if (isDestroyed()) return;
                            // On failure a toast appears only when there is a message.
                            if (!TextUtils.isEmpty(msg))CommonUtils.showToast(SetYuYueActivity.this, msg);
                        }
                    }, false, false, SetYuYueActivity.this, MyApplication.getInstance().accountID, "4.0.30");
            }
        });
    }

    /**
     * Uses detailBean without a null check, so it depends on getIntentData having loaded it.
     */
    @Override
    protected void processLogic() {
        String appointTime = detailBean.getAppointTime();
        String checkerName = detailBean.getCheckerName();
        // The time and doctor labels are filled only when appointStatus is exactly "yes";
        // otherwise they keep the layout's text.
        if (!TextUtils.isEmpty(appointStatus)&&appointStatus.equals("yes")){
            if (!TextUtils.isEmpty(appointTime)){
                // appointTime holds epoch seconds. For example, "1700000000" becomes 1700000000000
                // ms, which is then formatted as yyyy-MM-dd HH:mm in the device's default time
                // zone.
                long aLong = Long.parseLong(appointTime) * 1000;
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(aLong);
                Date time = instance.getTime();
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                appointTime = sdf.format(time);
                yuYueTime.setText(appointTime);
            }
            if (!TextUtils.isEmpty(checkerName)){
                yuYueYiSheng.setText(checkerName);
            }
        }
        // realDelete sends its request through this service.
        apiService = RetrofitManager.getInstance().getService();
        adapter.setNewData(datas);
    }

    /**
     * The caller must pass SUBEIDETAILBEAN, because every following line reads it directly.
     */
    private void getIntentData() {
        detailBean = getIntent().getParcelableExtra("SUBEIDETAILBEAN");
        checkId = getIntent().getStringExtra("CHECKID");
        departmentId = detailBean.getDepId();
        departmentName=detailBean.getDepName();
        checkerAccid = detailBean.getCheckerAccid();
        appointStatus = detailBean.getAppointStatus();
        // A null patients list leaves datas empty.
        if (detailBean.getPatients() != null)
            datas.addAll(detailBean.getPatients());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                goChaFangRecord();//进入查房记录
                break;
            case R.id.tv_function_change:
                // One button does two jobs: the first tap turns on edit mode, and later taps go
                // through runDeleteLogic.
                if (!adapter.isEditMode()){//点击编辑
                    changeToEditMode();
                }else{//点击删除
                    runDeleteLogic();
                }
                break;
            case R.id.tv_add_patient:
                goAddPatient();
                break;
            case R.id.tv_start_chafang:
                goChaFang();
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Tells the caller to reload only when patients were added or deleted here.
        if (refresh){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Opens the add screen with ADDTOSERVER set to true, plus the check and department ids. The
     * added patient returns through onActivityResult under ADDPATIENTREQUESTCODE.
     */
    private void goAddPatient() {
        //添加到服务器上
        Intent intent = new Intent();
        intent.putExtra("ADDTOSERVER",true);
        intent.putExtra("CHECKID",checkId);
        intent.putExtra("DEPARTMENTID",departmentId);
        intent.putExtra("DEPARTMENTNAME",departmentName);
        intent.setClass(this,AddPatientRoundsActivity.class);
        startActivityForResult(intent, ADDPATIENTREQUESTCODE);
    }


    /**
     * A call starts only when appointStatus is "yes", checkerAccid, checkId and departmentId are
     * all non-empty, and camera and microphone access are both granted. In every other case the
     * method shows a toast or asks for permissions.
     */
    private void goChaFang() {
        if (TextUtils.isEmpty(appointStatus)||!appointStatus.equals("yes")){
            CommonUtils.showToast(this, "未预约");
        }else{
            if (!TextUtils.isEmpty(checkerAccid)&&!TextUtils.isEmpty(checkId)&&!TextUtils.isEmpty(departmentId)){
                List<String> permissions=new ArrayList<>();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
                if (!permissions.isEmpty()) {//申请获取摄像头和录音权限
                    // Without camera or microphone permission it only asks for permissions and
                    // returns. The call starts only on a later tap when both are already granted.
                    OperateDialog.build(this, "温馨提示", "请求麦克风权限和相机权限，用于进行聊天", "确定",
                            new OperateDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(boolean isConfirm) {
                                    // Confirming asks for both permissions at once, even when only
                                    // one of them is missing.
                                    ActivityCompat.requestPermissions(SetYuYueActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                                            1);
                                }
                            });
                    return;
                }else {
                    // Places a video call to checkerAccid, passing checkId and departmentId along.
                    AVChatActivity.launchByRemoteCheck(this, checkerAccid, AVChatType.VIDEO.getValue(),
                            1,checkId,departmentId);
                    return;
                }
            }
            // Reached only when at least one of the three ids is empty, so builder holds at least
            // one name and its trailing comma can be dropped. For example, with checkerAccid and
            // departmentId empty, "checkerAccid,departmentId," is trimmed to
            // "checkerAccid,departmentId" before the suffix is added.
            StringBuilder builder=new StringBuilder();
            if (TextUtils.isEmpty(checkerAccid)){
                builder.append("checkerAccid,");
            }
            if (TextUtils.isEmpty(checkId)){
                builder.append("checkId,");
            }
            if (TextUtils.isEmpty(departmentId)){
                builder.append("departmentId,");
            }
            builder.deleteCharAt(builder.length()-1);
            builder.append("为空了");
            CommonUtils.showToast(this, builder.toString());

        }
    }

    /**
     * Opens ChaFangRecordActivity for checkId and departmentId. If either is empty, it instead
     * shows a toast naming the empty ones, built the same way as in goChaFang.
     */
    private void goChaFangRecord() {

        if (!TextUtils.isEmpty(checkId)&&!TextUtils.isEmpty(departmentId)) {
            Intent intent = new Intent();
            intent.setClass(this, ChaFangRecordActivity.class);
            intent.putExtra("CHECKID", checkId);
            intent.putExtra("DEPARTMENTID", departmentId);
            startActivity(intent);
        }else{
            StringBuilder builder=new StringBuilder();
            if (TextUtils.isEmpty(checkId)){
                builder.append("checkId,");
            }
            if (TextUtils.isEmpty(departmentId)){
                builder.append("departmentId,");
            }
            builder.deleteCharAt(builder.length()-1);
            builder.append("为空了");
            CommonUtils.showToast(this, builder.toString());
        }
    }

    /**
     * With no checked row, the button only leaves edit mode; with at least one, deletion still
     * waits for the confirm dialog.
     */
    private void runDeleteLogic() {
        boolean hasData=false;//检查是否有选择好的可以删的
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SubeiChaKanXiangQingBean.DetailBean.PatientsBean item = adapter.getItem(i);
            if (item.isChecked()) {
                hasData = true;
                break;
            }
        }
        if (hasData){
            showDeletAlertDialog();
        }else{//什么都没选择的话退出编辑模式
            changeToViewMode();
        }

    }

    /**
     * The dialog's callback runs realDelete. Later calls only show the same dialog again.
     */
    private void showDeletAlertDialog() {
        //调用自定义的弹窗
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                //如果是确定删除就真正的删除
                @Override
                public void clickCallBack() {
                    realDelete();
                }
            };
            mConfirmDialog.show();
            mConfirmDialog.setSureText(getString(R.string.queding_ok));
            mConfirmDialog.setInfoText(getString(R.string.sure_delete) + "?");
        } else {
            mConfirmDialog.show();
        }
    }

    /**
     * Joins the detailIds of every checked row with commas (checked ids 12 and 15 give "12,15")
     * and sends them in one request on the io scheduler. The result is handled on the main thread.
     */
    private void realDelete() {
        // The loading indicator is dismissed in onNext or onError once the server responds.
        showWeiXinLoading();
        StringBuilder builder=new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SubeiChaKanXiangQingBean.DetailBean.PatientsBean item = adapter.getItem(i);
            if (item.isChecked()){
                if (builder.length()>0){
                    builder.append(",");
                }
                builder.append(item.getDetailId());
            }
        }
        apiService.deletePatientInChaFang(builder.toString())
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A response that arrives after the screen is destroyed is dropped.
                        if (isDestroyed())return;
                        dissWeiXinLoading();
                        // If the reconnect prompt is cancelled, the error message is shown as a
                        // toast; sure does nothing.
                        HttpExceptionUtil.retrofitException(e, SetYuYueActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(SetYuYueActivity.this, message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(Object o) {
                        if (isDestroyed())return;
                        dissWeiXinLoading();
                        // Rows leave the list only once the server has confirmed, so a failed
                        // request leaves the list unchanged. Edit mode stays on after a successful
                        // delete.
                        removeDeletedFromList();
                        refresh=true;
                    }
                });
    }

    /**
     * Removes checked rows through the iterator, so the list can shrink while it is being walked,
     * then redraws the whole list.
     */
    private void removeDeletedFromList() {
        ListIterator<SubeiChaKanXiangQingBean.DetailBean.PatientsBean> iterator = datas.listIterator();
        while (iterator.hasNext()) {
            SubeiChaKanXiangQingBean.DetailBean.PatientsBean next = iterator.next();
            if (next.isChecked()){
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Restores the label and color; checked flags on the rows are not cleared here.
     */
    private void changeToViewMode() {
        functionChange.setText("编辑");
        functionChange.setTextColor(Color.parseColor("#FF4FCBBB"));
        adapter.setEditMode(false);
        int adapterItemCount = adapter.getItemCount();
        if (adapterItemCount>0){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the label to delete in red and redraws the existing rows so they pick up the new
     * mode.
     */
    private void changeToEditMode() {
        functionChange.setText("删除");
        functionChange.setTextColor(Color.parseColor("#FFFF395A"));
        adapter.setEditMode(true);
        int adapterItemCount = adapter.getItemCount();
        if (adapterItemCount>0){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a RESULT_OK for the add request that carries a patient bean counts. That patient goes
     * to the top with a single-row insert and sets refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode==RESULT_OK){
            switch (requestCode){
                case ADDPATIENTREQUESTCODE:
                    SubeiChaKanXiangQingBean.DetailBean.PatientsBean addedPatientBean = data.getParcelableExtra("ADDEDPATIENTBEAN");
                    if (addedPatientBean!=null) {
                        datas.add(0, addedPatientBean);
                        adapter.notifyItemInserted(0);
                        refresh=true;
                    }
                    break;
                default:break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
