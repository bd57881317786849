/*
 * Shows a pull-to-refresh, load-more list of check records fetched page by page with testStatus
 * -100, and opens a record's detail screen when its tvDetail child is tapped. onCreateView builds
 * the views and listeners, then autoRefresh fires the refresh listener, which clears listBeans,
 * resets currentIndex to 1 and calls getData. getData posts a JSON body, appends each returned
 * page to listBeans and advances currentIndex only while the server reports another page. The
 * load-more listener reads the last response, kept in areaCheckBean, to decide whether to fetch.
 * Posting the REFRESH_FIRST string on the default EventBus reloads from page 1.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.AreaCheckRetrofitManager;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.AreaCheckDetailActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.AreaCheckAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.AreaCheckBean;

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

// Paged list of check records requested with testStatus -100
public class AreaCheckOneFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private View view;
    /**
     * Last page response; it stays null until the first reply with code 0, and becomes null again
     * when such a reply carries no data. In either null case load-more stops instead of fetching.
     */
    private AreaCheckBean areaCheckBean;
    private View emptyView;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rvData;

    private AreaCheckAdapter areaCheckAdapter;
    private int pageSize = 20;
    /**
     * One-based page number sent as pageIndex. It only moves forward when the reply says another
     * page exists, so repeated load-more calls cannot request past the end.
     */
    private int currentIndex = 1;

    /**
     * Event string that Event matches with TextUtils.equals to trigger a reload from page 1.
     */
    public static String REFRESH_FIRST = "REFRESH_FIRST";


    /**
     * Accumulates every page loaded since the last reset; clicks look records up here by adapter
     * position.
     */
    private List<AreaCheckBean.ListBean> listBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The guard keeps a re-created view from registering this fragment a second time, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_area_check_one, null);
        initViewUI();
        // Must follow initViewUI, because autoRefresh invokes the refresh listener installed
        // there, and that listener makes the first page request.
        mRefreshLayout.autoRefresh();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the bus keeps no reference to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
    private void getData() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("testStatus", -100);
        params.put("pageSize", pageSize);
        params.put("pageIndex", currentIndex);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        // The request runs on an io thread and its callbacks run on the main thread, so onNext and
        // the other callbacks may touch views directly.
        AreaCheckRetrofitManager.getInstance().getService()
                .getTestRecordPageApp(requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<AreaCheckBean>>() {
                    @Override
                    public void onCompleted() {
                        // Both indicators are closed on completion and on error, because either
                        // refresh or load-more may have started the request.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(ResponseBase<AreaCheckBean> loginSmsResponseArea) {
                        // Code 0 means success. Any other code shows the server's message and
                        // leaves the list and currentIndex unchanged.
                        if (loginSmsResponseArea.getCode() == 0) {
                            areaCheckBean = loginSmsResponseArea.getData();
                            if (loginSmsResponseArea.getData() != null) {

                                listBeans.addAll(loginSmsResponseArea.getData().getList());
                                areaCheckAdapter.setNewData(listBeans);

                                // Example: page 1 arrives with 20 records and hasNextPage true, so
                                // currentIndex becomes 2 for the next load-more. With false it
                                // stays 1, and areaCheckBean blocks further fetches.
                                if (loginSmsResponseArea.getData().isHasNextPage()) {
                                    currentIndex = currentIndex + 1;
                                }

                            }
                        } else {
                            ToastUtils.showText(mContext, loginSmsResponseArea.getMsg());

                        }

                        // The empty view is attached only when nothing has been loaded at all,
                        // including when the first reply had a non-zero code.
                        if (listBeans.size() == 0) {
                            areaCheckAdapter.setEmptyView(emptyView);

                        }

                    }
                });

    }


    private void initViewUI() {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item2, null);
        TextView tvHint = emptyView.findViewById(R.id.zanwuwhat);
        tvHint.setText("暂无数据");
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        rvData = view.findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(requireContext()));
        areaCheckAdapter = new AreaCheckAdapter();

        areaCheckAdapter.setOnItemChildClickListener(this);
        areaCheckAdapter.setShowSee(false);

        rvData.setAdapter(areaCheckAdapter);
        initRefreshlayout();
    }

    private void initRefreshlayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                listBeans.clear();
                areaCheckAdapter.notifyDataSetChanged();
                currentIndex = 1;
                getData();
            }
        });


        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The two tests are complementary. With no further page the load-more indicator
                // closes at once; otherwise getData closes it when the next page arrives.
                if (areaCheckBean == null || !areaCheckBean.isHasNextPage()) {
                    mRefreshLayout.finishLoadMore();
                }
                if (areaCheckBean != null && areaCheckBean.isHasNextPage()) {
                    getData();
                }

            }
        });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        if (view.getId() == R.id.tvDetail) {
            // Position i indexes listBeans, which is the list handed to the adapter after every
            // page.
            AreaCheckDetailActivity.goIntent(mContext, listBeans.get(i).getTestId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Same reset as the refresh listener, but started from the bus without the pull-down
        // gesture.
        if (TextUtils.equals(event, REFRESH_FIRST)) {
            listBeans.clear();
            areaCheckAdapter.notifyDataSetChanged();
            currentIndex = 1;
            getData();
        }
    }
}
