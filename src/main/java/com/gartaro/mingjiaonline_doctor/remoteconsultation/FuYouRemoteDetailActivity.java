/*
 * Shows the details of one remote consultation task, identified by the taskId extra. initData
 * reads the id, registers with EventBus and posts a JSON request; the reply fills the views
 * through paraseTempData. Doctors with role 1 fill the "from" fields, and every other doctor
 * except role 10 goes into the receiver list. A resubmit button, visible only for status 7,
 * reopens NewConsultationActivityForFuYou with the same task id. A "refreshList" string posted on
 * the bus closes this screen, and the registration is undone in onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.TaskDetail;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseActivity;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FuYouRemoteDetailActivity extends BaseActivity {

    private String taskId;

    private TextView tvOrderNo;
    private TextView tvApplyTime;
    private TextView tvPatientName;
    private TextView tvPatientGender;
    private TextView tvPatientAge;
    private TextView tvFromDoctorName;
    private TextView tvFromHospital;
    private TextView tvRejectReason;
    private TextView tvReSubmit;
    private LinearLayout llRejectReason;
    private RecyclerView rvReceive;
    private TextView tvHospital;
    private LinearLayout llReceiveDoctor;
    private RemoteReceiveDoctorAdapter adapter;
    private TextView tv_medical_no;
    private TextView tv_from_department;
    private TextView tv_from_appeal;


    /**
     * Stores the id under the key "taskId", which initData reads back.
     */
    public static void go(Context context, String id) {
        Intent intent = new Intent(context, FuYouRemoteDetailActivity.class);
        intent.putExtra("taskId", id);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        taskId = getIntent().getStringExtra("taskId");
        // Registration is needed for Event to receive posts. It is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);
        getTempData();
    }

    /**
     * Runs on the main thread. Any String post other than "refreshList" is ignored, and the
     * isEmpty check lets a null message fall through without calling equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.equals("refreshList")) {
            finish();
        }
    }


    @Override
    protected void initView() {
        tv_from_appeal = (TextView) findViewById(R.id.tv_from_appeal);
        tv_from_department = (TextView) findViewById(R.id.tv_from_department);
        tvHospital = (TextView) findViewById(R.id.tvHospital);
        llRejectReason = (LinearLayout) findViewById(R.id.llRejectReason);
        tvReSubmit = (TextView) findViewById(R.id.btn_re_submit);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvApplyTime = (TextView) findViewById(R.id.tv_apply_time);
        tvPatientName = (TextView) findViewById(R.id.tv_patient_name);
        tvPatientGender = (TextView) findViewById(R.id.tv_patient_gender);
        tvPatientAge = (TextView) findViewById(R.id.tv_patient_age);
        tvFromDoctorName = (TextView) findViewById(R.id.tv_from_doctor_name);
        tvFromHospital = (TextView) findViewById(R.id.tv_from_hospital);
        tvRejectReason = (TextView) findViewById(R.id.tv_reject_reason);
        tv_medical_no = (TextView) findViewById(R.id.tv_medical_no);
        rvReceive = (RecyclerView) findViewById(R.id.rvReceive);
        rvReceive.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RemoteReceiveDoctorAdapter();
        rvReceive.setAdapter(adapter);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvReSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-consultation screen for this same task id. This screen stays open
                // until the user goes back or a refreshList post arrives.
                NewConsultationActivityForFuYou.goIntent(FuYouRemoteDetailActivity.this, taskId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getTempData() {
        showLoadingDialog();
        // The body is a JSON object with the single key taskId, for example {"taskId":"42"}, sent
        // as application/json.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("taskId", taskId);
        JSONObject jsonObject = new JSONObject(hashMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // subscribeOn affects the source wherever it sits in the chain, so the request still runs
        // on io and the callbacks run on the main thread.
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
                    }

                    @Override
                    public void onNext(ResponseBase<TaskDetail> taskDetail) {
                        // Success means code 0 with non-null data. Any other reply shows the
                        // server's msg as a toast. The loading dialog is closed only in
                        // onCompleted or onError.
                        if (taskDetail.getCode() == 0 && taskDetail.getData() != null) {
                            paraseTempData(taskDetail.getData());
                        } else {
                            ToastUtils.showText(FuYouRemoteDetailActivity.this, taskDetail.getMsg());
                        }
                    }
                });
    }

    /**
     * When the doctors list is null, the "from" fields and the receiver list keep whatever they
     * showed before.
     */
    private void paraseTempData(TaskDetail data) {
        tvOrderNo.setText(data.getOrderId());
        tvApplyTime.setText(data.getAddTimeData());
        tv_medical_no.setText(data.getMedicalNo());
        tvPatientName.setText(data.getPatientName());
        tvPatientGender.setText(data.getSex());
        tvPatientAge.setText(data.getAge());
        if (data.getDoctors() != null) {
            for (TaskDetail.DoctorItem doctorItem : data.getDoctors()) {
                // Each role-1 doctor overwrites the "from" fields, so if several are present the
                // last one in the list is shown.
                if (doctorItem.getUserRole() == 1) {
                    tvFromDoctorName.setText(doctorItem.getTrueName());
                    tvFromHospital.setText(doctorItem.getHospitalName());
                    tv_from_department.setText(doctorItem.getDepartmentName());
                }
            }
            List<TaskDetail.DoctorItem> doctorItemList = new ArrayList<>();
            for (TaskDetail.DoctorItem doctorItem : data.getDoctors()) {
                // Role 1 is already shown above and role 10 is left out as well. For example,
                // roles [1, 3, 10, 5] give a receiver list of the role-3 and role-5 doctors, in
                // that order.
                if (doctorItem.getUserRole() != 1 && doctorItem.getUserRole() != 10) {
                    doctorItemList.add(doctorItem);
                }
            }
            adapter.setNewData(doctorItemList);
        }
        // Only the first appeal's text is shown. A null or empty appeal list leaves the field
        // unchanged.
        if (data.getAppeal() != null && data.getAppeal().size() > 0) {
            tv_from_appeal.setText(data.getAppeal().get(0).getText());
        }
        // The reject-reason row is only ever made visible here, never hidden. Its initial
        // visibility comes from the layout.
        if (!TextUtils.isEmpty(data.getRefuseReason())) {
            tvRejectReason.setText(data.getRefuseReason());
            llRejectReason.setVisibility(View.VISIBLE);
        }
        tvHospital.setText(data.getHospitalName());
        // The resubmit button shows only for status 7; every other status hides it.
        if (data.getStatus() == 7) {
            tvReSubmit.setVisibility(View.VISIBLE);
        } else {
            tvReSubmit.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_fu_you_remote_detail;
    }

    @Override
    protected void setTitleBar() {
    }
}
