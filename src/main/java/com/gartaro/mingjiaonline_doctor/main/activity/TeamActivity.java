/*
 * Shows the sign-up team list for a card number received in the "cardNo" extra. onCreate sets up
 * the status bar, the list and the back button, then sends one signTeamPage request for the
 * current account. A returned list replaces the adapter's data in full. A null list shows the
 * server's message as a toast instead. Every subscriber callback dismisses the loading indicator,
 * so it closes whether the request succeeds or fails.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.TeamOutterAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;
import com.gartaro.mingjiaonline_doctor.main.bean.MemberBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TeamActivity extends UI {
    private RecyclerView rvList;
    private TextView tvType;
    private TeamOutterAdapter teamOutterAdapter;
    private List<MemberBean> memberBeanList = new ArrayList<>();
    private String cardNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        // The white status bar uses fitsSystemWindows so the layout starts below the status bar
        // and does not sit under it.
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        tvType = findViewById(R.id.tvType);
        rvList = findViewById(R.id.rvList);
        // cardNo must be read before getData, because the request sends it as a parameter.
        cardNo = getIntent().getStringExtra("cardNo");
        initRv();
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The request is sent only once, from onCreate. Nothing on this screen reloads or pages
        // the list.
        getData();
    }

    private void initRv() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        teamOutterAdapter = new TeamOutterAdapter();
        rvList.setAdapter(teamOutterAdapter);
    }


    private void getData() {
        // The 1 and 2000 arguments ask for one large result in a single call, so the screen has no
        // load-more.
        RetrofitManager.getInstance().getService().signTeamPage(MyApplication.getInstance().accountID,1,2000,cardNo,"1")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<FamilyDoctorBean>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onNext(FamilyDoctorBean familyDoctorBean) {
                        // The dismissal repeats in onNext, onCompleted and onError, so a normal
                        // response dismisses the indicator twice and an error still dismisses it.
                        DissWeiXinLoading();
                        // The list is made visible only after a response arrives, even if that
                        // response carries no list.
                        rvList.setVisibility(View.VISIBLE);
                        if (familyDoctorBean.getData().getList() != null) {
                            memberBeanList.clear();
                            if (familyDoctorBean.getData().getList() != null) {
                                // setNewData replaces the whole list on each response instead of
                                // appending to it.
                                teamOutterAdapter.setNewData(familyDoctorBean.getData().getList());
                            }
                        } else {
                            String msg = familyDoctorBean.getMsg();
                            // The toast appears only when the list is null and the server sent a
                            // non-empty message. Otherwise the screen shows nothing extra.
                            if (!TextUtils.isEmpty(msg)) {
                                CommonUtils.showToast(TeamActivity.this, msg);
                            }
                        }
                    }
                });
    }
}
