/*
 * Shows one person's details, taken from the launching intent, above a paged list that signPage
 * returns for the current account and that card number. Pull-to-refresh resets page to 1 and
 * reloads, and load-more fetches the next page until the list holds the server's total. page and
 * dataList are shared by getData and both listeners. getData clears dataList when page is 1, and
 * page moves forward only after a response with a non-null list.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.common.activity.UI;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.SubscriptionInfoAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyBeanItem;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SubscriptionInfoActivity extends UI implements View.OnClickListener {

    private TextView tvPhone;
    private TextView tvIdNo;
    private TextView tvAge;
    private TextView tvSex;
    private TextView tvQianYue;
    private RecyclerView rvList;
    public String info;
    public String resCardNo;
    public String mobile;//档案人手机号码
    private TextView tvDoctorName;
    private SubscriptionInfoAdapter subscriptionInfoAdapter;
    public FamilyBeanItem familyBean;
    /**
     * page is 1-based and always names the next page to request; each request asks for pageSize
     * rows.
     */
    private int page=1;
    private int pageSize=20;
    /**
     * The last response received; load-more compares its total against dataList.
     */
    private FamilyDoctorBean bean;
    private List<FamilyDoctorBean.Inner.DataOne> dataList = new ArrayList<>();
    private SmartRefreshLayout swipeRefreshLayout;
    private View notDataView;

    /**
     * Puts the three extras that onCreate reads back.
     */
    public static void goIntent(Context context, String resCardNo, String info,String mobile) {
        Intent intent = new Intent(context, SubscriptionInfoActivity.class);
        intent.putExtra("resCardNo",resCardNo);
        intent.putExtra("info",info);
        intent.putExtra("mobile",mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_info);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true).init();
        info = getIntent().getStringExtra("info");
        resCardNo = getIntent().getStringExtra("resCardNo");
        mobile = getIntent().getStringExtra("mobile");
        tvPhone = findViewById(R.id.tvPhone);
        tvIdNo = findViewById(R.id.tvIdNo);
        tvAge = findViewById(R.id.tvAge);
        tvSex = findViewById(R.id.tvSex);
        tvQianYue = findViewById(R.id.tvQianYue);
        tvDoctorName = findViewById(R.id.tvDoctorName);
        familyBean = (FamilyBeanItem)getIntent().getSerializableExtra("familyBean");


        rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        subscriptionInfoAdapter = new SubscriptionInfoAdapter();
        rvList.setAdapter(subscriptionInfoAdapter);
        findViewById(R.id.imgBack).setOnClickListener(this);
        tvDoctorName.setText(info);
        tvDoctorName.setTypeface(null, Typeface.BOLD);
        tvIdNo.setText(resCardNo);
        tvPhone.setText(mobile);
        swipeRefreshLayout=findViewById(R.id.swipeLayout);
        initRefreshLayout();
        // Inflated against the list's parent for layout params but not attached; onCompleted hands
        // it to the adapter as the empty view.
        notDataView=getLayoutInflater().inflate(R.layout.my_empty_view2, (ViewGroup) rvList.getParent(),false);
        getData();
        tvQianYue.setTypeface(null, Typeface.BOLD);
    }

    private void initRefreshLayout() {
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();

            }
        });
        //加载更多监听
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Does nothing until a first response with data has arrived.
                if(bean==null||bean.getData()==null)return;
                // For example, with a total of 45, pages 1, 2 and 3 bring 20, 20 and 5 rows. At 45
                // rows a further pull only ends the refresh and load-more state.
                if(dataList.size()==bean.getData().getTotal()) {
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                }else{
                    getData();
                }
            }
        });
    }


    private void refresh() {
        page=1;
        getData();
    }

    /**
     * On page 1, dataList is emptied and the adapter's own load-more is turned off before the
     * request goes out.
     */
    private void getData() {
        if (page==1){
            dataList.clear();
            subscriptionInfoAdapter.setEnableLoadMore(false);
        }

        RetrofitManager.getInstance().getService().signPage(MyApplication.getInstance().accountID,resCardNo,page,pageSize,"1")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<FamilyDoctorBean>() {
                    @Override
                    public void onCompleted() {
                        subscriptionInfoAdapter.setEmptyView(notDataView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // page does not move forward on error, so the next load-more asks for the
                        // same page again; no message is shown.
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onNext(FamilyDoctorBean weatherBean) {
                        bean=weatherBean;
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        // A null list shows the server's message as a toast and leaves page
                        // unchanged.
                        if (weatherBean.getData().getList()!=null){
                            page=page+1;
                            dataList.addAll(weatherBean.getData().getList());
                            // The adapter receives the whole accumulated list on every page.
                            subscriptionInfoAdapter.setNewData(dataList);
                            // The list block is hidden while there are no rows at all.
                            if (dataList.size()==0){
                                findViewById(R.id.llList).setVisibility(View.GONE);
                            }else{
                                findViewById(R.id.llList).setVisibility(View.VISIBLE);
                            }
                        }else{
                            String msg = weatherBean.getMsg();
                            if (!TextUtils.isEmpty(msg))CommonUtils.showToast(SubscriptionInfoActivity.this, msg);
                        }

                    }
                });

    }

    /**
     * 号码脱敏
     *
     * @param idNo  号码
     * @param state 1遮盖第7到14位，其他值遮盖第4到7位
     * @return 遮盖后的号码
     */
    public static String idFormat(String idNo, int state) {
        // Works on 0-based indices. State 1 turns "ABCDEFGHIJKLMNOPQR" into "ABCDEF ********
        // OPQR", and any other state turns "ABCDEFGHIJK" into "ABC **** HIJK". Because of how
        // StringBuilder.replace works, an end past the length is cut to the length, a start past
        // it throws StringIndexOutOfBoundsException, and a null idNo throws NullPointerException.
        StringBuilder sb = new StringBuilder(idNo);
        if (state == 1) {
            sb.replace(6, 14, " ******** ");
        } else {
            sb.replace(3, 7, " **** ");
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            default:
                break;
        }
    }
}
