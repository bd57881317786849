/*
 * Shows a doctor's name, avatar, hospital, department and position for an account id. The start
 * method puts that id in the "account" extra. setListener reads it and gets the Retrofit service,
 * and getData, called from processLogic, needs both. The request runs on an IO thread and reaches
 * the views on the main thread, using only the first entry of the returned list. findViewById
 * reuses one row layout three times, labelling each row and keeping its value view.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiDoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SuBeiUserInfoActrivity extends BaseActivity implements View.OnClickListener {
    private TextView user_name;
    private RelativeLayout hospitalLayout, departmentLayout, positionLayout;
    private TextView hospitalName, positionName, departmentName;
    private Intent intent;
    private APIService service;
    private String accid;
    private HeadImageView headImageView;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_subei_userinfo);
    }

    /**
     * Entry point for opening a profile. FLAG_ACTIVITY_SINGLE_TOP stops a second copy from being
     * stacked when this screen is already on top.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, SuBeiUserInfoActrivity.class);
        intent.putExtra("account", account);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void findViewById() {
        user_name = (TextView) findViewById(R.id.user_name);
        headImageView = (HeadImageView) findViewById(R.id.user_head_image);
        hospitalLayout = (RelativeLayout) findViewById(R.id.hospital);
        departmentLayout = (RelativeLayout) findViewById(R.id.department);
        positionLayout = (RelativeLayout) findViewById(R.id.position);
        // Each of the three rows has its own value and attribute views with the same ids.
        // Searching inside each row's layout picks the right one.
        hospitalName = (TextView) hospitalLayout.findViewById(R.id.value);
        departmentName = (TextView) departmentLayout.findViewById(R.id.value);
        positionName = (TextView) positionLayout.findViewById(R.id.value);
        TextView t1= (TextView) hospitalLayout.findViewById(R.id.attribute);
        TextView t2= (TextView) departmentLayout.findViewById(R.id.attribute);
        TextView t3= (TextView) positionLayout.findViewById(R.id.attribute);
        t1.setText(R.string.person_detail_hospital);
        t2.setText(R.string.person_detail_department);
        t3.setText(R.string.job);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.back_img).setOnClickListener(this);
        service = RetrofitManager.getInstance().getService();
        intent = getIntent();
        accid = intent.getStringExtra("account");

    }

    @Override
    protected void processLogic() {
        getData();
    }

    /**
     * Loads the profile for accid. A null or empty list leaves every view unchanged, and only
     * list.get(0) is shown.
     */
    private void getData() {
        service.getSubeiDoctorDetailInfo(accid)
                .map(new HttpResultFunc<List<SuBeiDoctorInfoBean.doctorInfoBean>>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SuBeiDoctorInfoBean.doctorInfoBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Failures go to HttpExceptionUtil. If the user cancels its prompt, the
                        // exception message is shown as a toast. The sure path does nothing.
                        HttpExceptionUtil.retrofitException(e, SuBeiUserInfoActrivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(SuBeiUserInfoActrivity.this, e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(List<SuBeiDoctorInfoBean.doctorInfoBean> list) {
                        if (list != null && list.size() > 0) {
                            SuBeiDoctorInfoBean.doctorInfoBean doctorInfoBean = list.get(0);
                            hospitalName.setText(doctorInfoBean.getHospital());
                            positionName.setText(doctorInfoBean.getOfficer());
                            departmentName.setText(doctorInfoBean.getDepartment());
                            // The avatar is loaded from the head image value, and the name is set
                            // last.
                            headImageView.loadAvatar(doctorInfoBean.getHeadImg());
                            user_name.setText(doctorInfoBean.getName());

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back image is registered with this listener, so it is the only case
            // handled.
            case R.id.back_img:
                onBackPressed();
                break;

        }
    }
}
