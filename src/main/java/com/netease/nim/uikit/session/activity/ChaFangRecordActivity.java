/*
 * Shows a video list for the check and department ids passed in the intent, loading it from the
 * API and reloading it on pull-to-refresh. getIntentData stores the ids before the layout is set.
 * processLogic builds the adapter and starts the first load, and onRefresh repeats the same
 * request. Each response arrives on the main thread and either replaces the list or clears it and
 * shows an empty layout.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nim.uikit.session.adapter.ChaFangRecordAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiVideoBean;
import com.gartaro.mingjiaonline_doctor.main.activity.SimplePlayer;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 查房记录
 */
public class ChaFangRecordActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout srl;
    private RecyclerView rv;
    private ChaFangRecordAdapter chaFangRecordAdapter;
    private APIService apiService;
    /**
     * Read once from the intent extras CHECKID and DEPARTMENTID and sent with every list request,
     * refreshes included. A missing extra stays null.
     */
    private String checkId;
    private String departmentId;

    @Override
    protected void loadViewLayout() {
        // Reads the ids first so they are set before processLogic makes the first request.
        getIntentData();
        setContentView(R.layout.chafangrecord_activity);
    }

    @Override
    protected void findViewById() {
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.title_blue);
        rv = (RecyclerView) findViewById(R.id.rv);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("查房视频");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        srl.setOnRefreshListener(this);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubeiVideoBean.ListBean item = (SubeiVideoBean.ListBean) adapter.getItem(position);
                // A playable value of 1 opens SimplePlayer with the item's name and URL. A value
                // of 0 shows the cannot-play toast, and any other value does nothing.
                if (item.getPlayable() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("videoName", item.getName());
                    intent.putExtra("videoUrl", item.getUrl());
                    intent.setClass(ChaFangRecordActivity.this, SimplePlayer.class);
                    startActivity(intent);
                } else if(item.getPlayable()==0){
                    CommonUtils.showToast(ChaFangRecordActivity.this,getString(R.string.video_in_solving_cannot_play));
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        apiService = RetrofitManager.getInstance().getService();
        rv.setLayoutManager(new LinearLayoutManager(this));
        chaFangRecordAdapter = new ChaFangRecordAdapter(R.layout.subei_yuancheng_chafang_video_item);
        rv.setAdapter(chaFangRecordAdapter);
        // Binding the adapter to the RecyclerView lets updateUi pass a layout id to setEmptyView,
        // since BaseQuickAdapter inflates that layout against the bound view.
        chaFangRecordAdapter.bindToRecyclerView(rv);
        // setRefreshing(true) only shows the spinner and does not call onRefresh, so the first
        // load is started explicitly on the next line.
        srl.setRefreshing(true);
        getDataFromNet();
    }

    private void getIntentData() {
        checkId = getIntent().getStringExtra("CHECKID");
        departmentId = getIntent().getStringExtra("DEPARTMENTID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getDataFromNet();
    }

    private void getDataFromNet() {
        // subscribeOn puts both the request and the HttpResultFunc mapping on the IO scheduler.
        // observeOn moves the callbacks to the main thread so they can touch the views.
        Observable<SubeiVideoBean> zhenCha = apiService
                .obtainChaFangVideoList(checkId, departmentId)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<SubeiVideoBean>());
        zhenCha.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SubeiVideoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The response can arrive after the screen is gone, so each callback returns early
                // instead of touching destroyed views.
                if (isDestroyed()) {
                    return;
                }
                srl.setRefreshing(false);
                // HttpExceptionUtil decides how to present the error, and its cancel path shows
                // the exception message as a toast.
                HttpExceptionUtil.retrofitException(e, ChaFangRecordActivity.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        String message = e.getMessage();
                        CommonUtils.showToast(ChaFangRecordActivity.this, message);
                    }
                });
            }

            @Override
            public void onNext(SubeiVideoBean listBeans) {
                if (isDestroyed()) {
                    return;
                }
                // The spinner is stopped on both success and error, so a refresh does not keep
                // spinning after a response.
                srl.setRefreshing(false);
                updateUi(listBeans);
            }

        });
    }

    private void updateUi(SubeiVideoBean subeiVideoBean) {
        // A null response or an empty list clears the adapter and shows chafangrecord_empty.
        // Otherwise the new list replaces the old one entirely instead of being appended.
        if (subeiVideoBean != null && subeiVideoBean.getList().size() > 0) {
            List<SubeiVideoBean.ListBean> list = subeiVideoBean.getList();
            chaFangRecordAdapter.setNewData(list);
        } else {
            chaFangRecordAdapter.setNewData(null);
            chaFangRecordAdapter.setEmptyView(R.layout.chafangrecord_empty);
        }
    }
}
