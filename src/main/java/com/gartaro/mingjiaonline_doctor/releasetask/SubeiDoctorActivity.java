/*
 * Shows a paged, pull-to-refresh list of doctors for the department id passed in the launching
 * intent, and returns the tapped doctor to the caller. Pull-to-refresh and load-more both go
 * through getDoctor, which requests the page in index with pageSize rows. The callbacks append
 * rows to doctorInfoBeans, stop the spinner and switch load-more on or off. A short page ends
 * paging. On a failed load-more the page number is stepped back so the same page is asked for
 * again.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiDoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SubeiDoctorAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择专家
 */
public class SubeiDoctorActivity extends BaseActivity implements View.OnClickListener{


    private Intent intent;
    private String depatmentId;
    private TextView tv_title;
    private SwipeRefreshLayout swipeRefreshView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ListView doctorListView;
    private SubeiDoctorAdapter adapter;
    /**
     * 1-based number of the page being requested: refresh resets it to 1, load-more adds one, and
     * a failed load-more takes that one back.
     */
    private int index = 1;
    /**
     * Rows asked for per request, and also the test for more data: a page holding exactly this
     * many rows means another page may exist.
     */
    private int pageSize = 15;
    /**
     * All rows loaded so far across pages; item clicks index into this list, so it must stay in
     * step with what the adapter shows.
     */
    private List<SuBeiDoctorInfoBean.doctorInfoBean> doctorInfoBeans = new ArrayList<>();
    /**
     * Assigned in processLogic; getDoctor needs it to be non-null before any request.
     */
    private APIService service;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_subei_doctor);
    }

    @Override
    protected void findViewById() {
        intent = getIntent();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择专家");
        depatmentId = intent.getStringExtra("depatmentId");
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        doctorListView = (ListView) findViewById(R.id.list);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        //默认加载更多为可用状态
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        findViewById(R.id.v_back).setOnClickListener(this);
        adapter = new SubeiDoctorAdapter(this);
        doctorListView.setAdapter(adapter);
        doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped row goes back to the caller under the key "doctorinfo"; the cast
                // needs the bean to be Serializable at runtime.
                intent.putExtra("doctorinfo",(Serializable) doctorInfoBeans.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                //开始刷新，设置当前为刷新状态
                swipeRefreshView.setRefreshing(true);
                // Load-more stays off while page 1 is being refetched, so a scroll cannot start a
                // second request that runs into the reset; the response or error turns it back on.
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                index = 1;
                if (doctorInfoBeans.size() > 0) {
                    // Old rows are dropped before the request, so the refreshed page 1 is not
                    // appended after stale data.
                    doctorInfoBeans.clear();
                    adapter.notifyDataSetChanged();
                }
                getDoctor();
            }
        });

        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //开始加载更多
                index++;
                // index is already advanced, so this asks for the next page; onError steps it back
                // if the request fails.
                getDoctor();
            }
        });
    }

    private void getDoctor() {
        // Runs the request on the IO scheduler and delivers results on the main thread, where the
        // list and refresh views are touched; HttpResultFunc maps the raw result to the bean.
        service.getSuBeiDoctor(depatmentId,index,pageSize)
                .map(new HttpResultFunc<SuBeiDoctorInfoBean>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SuBeiDoctorInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Page 1 means an initial load or a pull-to-refresh, so only the spinner
                        // needs resetting; otherwise the failed page is undone, e.g. a failed
                        // request for page 3 sets index back to 2, and the next load-more asks for
                        // page 3 again.
                        if (index == 1) {
                            swipeRefreshView.setRefreshing(false);
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        } else {
                            index--;
                            mSwipeRefreshHelper.loadMoreComplete(false);
                        }
                        HttpExceptionUtil.retrofitException(e, SubeiDoctorActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(SubeiDoctorActivity.this,e.getMessage());
                            }
                        });

                    }

                    @Override
                    public void onNext(SuBeiDoctorInfoBean suBeiDoctorInfoBean) {
                        // Only a page-1 load started the refresh spinner (in processLogic or
                        // onfresh), so only it needs to stop it here.
                        if (index == 1) {
                            swipeRefreshView.setRefreshing(false);
                        }
                        // For example, with pageSize 15, a page of 15 rows leaves load-more on,
                        // while a page of 7 rows turns it off because the list has ended.
                        List<SuBeiDoctorInfoBean.doctorInfoBean> tmpList = suBeiDoctorInfoBean.getList();
                        //判断是否可以继续拉取数据（通过数据量是否等于当前请求数量来判断）
                        if (tmpList.size() == pageSize) {
                            //设置当前可以继续加载更多
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            //加载更多完成（显示已经加载完毕那里，如果为true，显示已经全部加载完毕；如果为false，显示加载失败）
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        } else {
                            //设置当前不可以继续加载更多
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            //加载更多完成（显示已经加载完毕那里，如果为true，显示已经全部加载完毕；如果为false，显示加载失败）
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                        // Rows are appended and the whole accumulated list is handed to the
                        // adapter, so the clicked position matches doctorInfoBeans.
                        doctorInfoBeans.addAll(tmpList);
                        adapter.refreshData(doctorInfoBeans);
                    }
                });

    }

    @Override
    protected void processLogic() {
        service = RetrofitManager.getInstance().getService();
        // The first load uses index 1, so onNext or onError will clear this spinner.
        swipeRefreshView.setRefreshing(true);
        getDoctor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                this.onBackPressed();
                break;
        }
    }
}
