/*
 * Shows one status-filtered, paged list of patient orders for the current account. initView reads
 * the status argument, wires the adapter, pull-to-refresh and load-more, then loads page 1. load
 * either restarts at page 1 and replaces the data or appends the next page, and pageNum only
 * advances after a full page arrives. Tapping a child view in a row opens a chat session with that
 * row's user.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.interalhospial.adapter.PatientListAdapter;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseFragment;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.PatientListBean;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.List;

import rx.Subscriber;

/**
 * 我的患者的一页：按 orderStatus（-1 全部，1 等待接诊，3 问诊结束）分页列出订单，下拉刷新、上拉加载；
 * 行内按钮进入与患者的问诊会话
 */
public class PatientListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * A page shorter than this ends paging: a reply of 7 rows marks the end, while a reply of 10
     * asks for more.
     */
    private static final int PAGE_SIZE = 10;
    private String status;
    /**
     * The next page to request; it starts at 1 and a refresh resets it.
     */
    private int pageNum = 1;
    private PatientListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Passed through arguments so the status survives re-creation of the fragment.
     */
    public static PatientListFragment newInstance(String status) {
        PatientListFragment fragment = new PatientListFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_remote_consultation;
    }

    @Override
    protected void initView() {
        // Needs the arguments set by newInstance; a fragment created any other way has none and
        // this line throws.
        status = getArguments().getString("status");
        RecyclerView rvList = mContentView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new PatientListAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any clickable child in the row opens the session; which child was tapped is not
                // checked.
                PatientListBean.ListDTO item = mAdapter.getItem(position);
                SessionHelper.startP2PSession(mContext, item.getUserId());
            }
        });
        rvList.setAdapter(mAdapter);
        // Ties load-more to the RecyclerView, so scrolling near the end calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, rvList);
        mSwipeRefreshLayout = mContentView.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(true);
            }
        });
        // The first load runs right away, as a refresh.
        load(true);
    }

    @Override
    public void onLoadMoreRequested() {
        load(false);
    }

    private void load(final boolean refresh) {
        if (refresh) {
            // A refresh always starts over from page 1; load-more keeps pageNum, which already
            // points at the next page.
            pageNum = 1;
        }
        RetrofitManager.getInstance().getService()
                .getOrderList(MyApplication.getInstance().accountID, pageNum, PAGE_SIZE, "", status)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<PatientListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure both indicators stop and the footer shows its failed state;
                        // pageNum is unchanged, so a retry asks for the same page.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(ResponseBase<PatientListBean> response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A reply with no data or no list is treated as a null list.
                        List<PatientListBean.ListDTO> list = response.getData() == null ? null : response.getData().getList();
                        if (refresh) {
                            // A refresh replaces the data even when the list is null, while
                            // load-more only appends a non-null list.
                            mAdapter.setNewData(list);
                        } else if (list != null) {
                            mAdapter.addData(list);
                        }
                        // The empty view follows the adapter's whole data, not just this page.
                        mContentView.findViewById(R.id.ll_empty).setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        // Example: page 2 returning 10 rows moves pageNum to 3 and allows more,
                        // while 4 rows ends paging and leaves pageNum at 2.
                        if (list == null || list.size() < PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        } else {
                            pageNum++;
                            mAdapter.loadMoreComplete();
                        }
                    }
                });
    }
}
