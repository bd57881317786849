/*
 * Shows the doctor's online-consultation orders, filtered by a status fixed at creation, in a
 * SmartRefreshLayout with pull-to-refresh and load-more. Resuming the fragment and pulling to
 * refresh reload page 1, and load-more requests the next page; all three go through
 * prefetchDataFromNet. That method replaces or appends the adapter's rows and compares the row
 * count with the server's total to decide whether more pages remain. Tapping the chat button or
 * the tv_hostion view opens a peer-to-peer chat with that row's patient.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseFragment;
import com.gartaro.mingjiaonline_doctor.main.adapter.ConsultOnlineAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.ConsultOnlineListBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import rx.Subscriber;

public class ConsultOnlineFragment extends BaseFragment {
    private RecyclerView rvList;

    private SmartRefreshLayout mSwipeRefreshLayout;
    private ConsultOnlineAdapter mAdapter;
    /**
     * Page sent with the next request; reset to 1 on refresh and incremented only while the shown
     * rows are fewer than the server's total.
     */
    private int page = 1;
    /**
     * Sent to the server as the list filter; read from the arguments in initView.
     */
    private int status;
    private int pageSize=20;

    /**
     * Puts status into the arguments bundle, where the framework keeps it across fragment
     * recreation; initView reads it from there.
     */
    public static ConsultOnlineFragment newInstance(int status) {
        ConsultOnlineFragment fragment = new ConsultOnlineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        // Expects the bundle that newInstance sets.
        status = getArguments().getInt("status");
        rvList = (RecyclerView) mContentView.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SmartRefreshLayout) mContentView.findViewById(R.id.swipeLayout);
        // The default header creator is set through a static method, so it applies to every
        // SmartRefreshLayout created after this call, not just this one.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.girl_FFF7F7F7, R.color.unknow_gray);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });


        setValueORListener();
        ((DefaultItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new ConsultOnlineAdapter();
        mAdapter.setHasStableIds(true);
        // Only the bt_to_p2p and tv_hostion views react; both open a chat using the tapped row's
        // patient account id.
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            ConsultOnlineListBean.InnerBean data = mAdapter.getData().get(position);
            if (v.getId() == R.id.bt_to_p2p || v.getId() == R.id.tv_hostion) {
                SessionHelper.startP2PSession(requireContext(), data.getPatientAccId());
            }
        });
        rvList.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 and replaces the shown list, with load-more back on as on a
        // pull-to-refresh.
        prefetchDataFromNet(true);
        mSwipeRefreshLayout.setEnableLoadMore(true);
    }

    /**
     * A refresh resets page to 1 and turns off the adapter's own load-more; the layout's load-more
     * switch is managed separately by its callers.
     */
    private void prefetchDataFromNet(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            mAdapter.setEnableLoadMore(false);
        }
        RetrofitManager.getInstance().getService()
                .selectAppDoctorOrderList(MyApplication.getInstance().accountID, page, pageSize,status)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<ConsultOnlineListBean>>() {

                    @Override
                    public void onCompleted() {
                        // Closes both indicators whichever action started the request.
                        mSwipeRefreshLayout.finishRefresh();
                        mSwipeRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling is delegated to HttpExceptionUtil; its sure callback does
                        // nothing, and cancel shows the raw error message.
                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());
                            }
                        });
                        mSwipeRefreshLayout.finishRefresh();
                        mSwipeRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(ResponseBase<ConsultOnlineListBean> consultOnlineListBeans) {
                        // When data is null the list is left unchanged, and onCompleted still
                        // closes the indicators.
                        if (consultOnlineListBeans.getData() != null) {
                            boolean isEmpty = (consultOnlineListBeans.getData().getList() == null || consultOnlineListBeans.getData().getList().size() == 0);
                            final int size = consultOnlineListBeans.getData().getList() == null ? 0 : consultOnlineListBeans.getData().getList().size();
                            if (isRefresh) {//刷新
                                // An empty first page clears the rows and shows an inflated "暂无数据"
                                // placeholder.
                                if (isEmpty) {//无数据显示
                                    mAdapter.setNewData(null);
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item, null);
                                    TextView hzxx = (TextView) view.findViewById(R.id.zanwuwhat);
                                    hzxx.setText("暂无数据");
                                    mAdapter.setEmptyView(view);
                                } else {
                                    mAdapter.setNewData(consultOnlineListBeans.getData().getList());
                                }

                            } else {
                                if (size > 0) {//加载更多的时候
                                    mAdapter.addData(consultOnlineListBeans.getData().getList());
                                }
                            }

                            // With a total of 45 and pageSize 20, the first page shows 20 rows and
                            // page becomes 2, the second shows 40 and page becomes 3, and the
                            // third reaches 45 and disables load-more. An empty result with a
                            // total of 0 also disables load-more.
                            if (mAdapter.getData().size() != consultOnlineListBeans.getData().getTotal()) {
                                page++;
                            } else {
                                mSwipeRefreshLayout.setEnableLoadMore(false);//加载完毕
                            }
                            mSwipeRefreshLayout.finishRefresh();
                            mSwipeRefreshLayout.finishLoadMore();
                        }
                    }
                });

    }

    private void setValueORListener() {
        // A pull-to-refresh turns load-more back on, because reaching the total earlier switched
        // it off.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                prefetchDataFromNet(true);
                mSwipeRefreshLayout.setEnableLoadMore(true);
            }
        });
        // Appends the next page, using the page value that the last successful response advanced.
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                prefetchDataFromNet(false);
            }
        });
    }

    @Override
    public int getContentLayout() {
        // Layout inflated by BaseFragment; it must contain rv_list and swipeLayout for initView.
        return R.layout.fragment_remote_consultation2;
    }
}
