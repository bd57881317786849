/*
 * Shows a paged list returned by signPackPage for the current account and the cardNo passed in the
 * Intent, with pull-to-refresh and load-more from a SmartRefreshLayout. The listeners and getData
 * share page, dataList and bean. Each successful page is appended to dataList and advances page,
 * and refresh resets page to 1. Load-more compares dataList's size with the last response's total
 * to decide whether to ask for more.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.common.activity.UI;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.ProjectAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ProjectActivity extends UI implements View.OnClickListener {

    private ProjectAdapter projectAdapter;
    private RecyclerView rvList;
    private SmartRefreshLayout swipeRefreshLayout;

    private View notDataView;


    /**
     * Last response received; it is null until the first page arrives, and while it is null
     * load-more does nothing.
     */
    private FamilyDoctorBean bean;

    /**
     * Next page to request, counted from 1; it advances only after a response with a non-null
     * list.
     */
    private int page = 1;

    private int pageSize = 20;

    private String cardNo;

    /**
     * Items gathered across pages; replaced by a new list whenever page is 1.
     */
    private List<FamilyDoctorBean.Inner.DataOne> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        // Set as the adapter's empty view after each completed request, so it appears when
        // dataList is empty.
        notDataView = LayoutInflater.from(this).inflate(R.layout.layout_emptyview,null);

        cardNo = getIntent().getStringExtra("cardNo");

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        rvList = findViewById(R.id.rvList);

        rvList.setLayoutManager(new LinearLayoutManager(this));

        projectAdapter = new ProjectAdapter();

        rvList.setAdapter(projectAdapter);

        findViewById(R.id.imgBack).setOnClickListener(this);

        initRefreshLayout();

        // The loading dialog is dismissed in every callback of getData.
        showWeiXinLoading();
        getData();
    }


    private void initRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            //刷新
            refresh();
        });
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            //加载更多
            if(bean!=null && bean.getData()!=null){
                // With total 45 and pageSize 20, pages 1 to 3 bring 20, 20 and 5 items; once
                // dataList holds 45, a further pull only stops the indicators and sends no
                // request.
                if(dataList.size() == bean.getData().getTotal()){//加载全部 列表
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                }else{
                    getData();
                }
            }
        });
    }


    private void refresh() {
        // Resetting to page 1 makes getData() start a new list first.
        page = 1;
        getData();
    }

    private void getData(){
        // Page 1 starts from a new, empty list; the adapter keeps showing the old one until the
        // answer arrives. The adapter's own load-more is turned off because the refresh layout
        // handles it.
        if(page ==1){
            dataList = new ArrayList<>();
            projectAdapter.setEnableLoadMore(false);
        }
        RetrofitManager
                .getInstance()
                .getService()
                .signPackPage(
                        MyApplication.getInstance().accountID,
                        page,pageSize,cardNo,"1")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<FamilyDoctorBean>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();

                        projectAdapter.setEmptyView(notDataView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();

                        // On failure only the indicators stop; page stays the same, so the next
                        // pull asks for that page again.
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();

                    }

                    @Override
                    public void onNext(FamilyDoctorBean familyDoctorBean) {
                        DissWeiXinLoading();
                        bean = familyDoctorBean;
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        // A response without a list leaves page and dataList unchanged and shows
                        // the server message if there is one.
                        if(familyDoctorBean.getData().getList()!=null){
                            page++;
                            dataList.addAll(familyDoctorBean.getData().getList());
                            // The same dataList instance is passed each time, with the new page
                            // appended, until a refresh starts a new one.
                            projectAdapter.setNewData(dataList);
                        }else{
                            String msg = familyDoctorBean.getMsg();
                            if(!TextUtils.isEmpty(msg)){
                                CommonUtils.showToast(ProjectActivity.this,msg);
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId ==  R.id.imgBack){
            finish();
        }
    }
}
