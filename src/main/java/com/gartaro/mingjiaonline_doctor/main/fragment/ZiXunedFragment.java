/*
 * Shows a paged, pull-to-refresh list of picture-text consultation orders with status CONSULTED
 * for the current account, fetched with Retrofit and RxJava and displayed through a
 * BaseQuickAdapter. Loading is lazy: onActivityCreated and onCurrent each set a flag, and the
 * refresh starts only once both have run. It runs again when the host's refreshFinishedPage is set
 * or a finished consultation clears loaded. refresh fetches page 1 and replaces the list, loadMore
 * fetches mNextRequestPage and appends, and both pass results to setData. The one subscription
 * field holds the current request and is cancelled by onRefresh and onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishHelper;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishObservable;
import com.gartaro.mingjiaonline_doctor.contact.activity.DoctorSummaryActivity;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc2;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean2;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.ZiXunedAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.net.SocketTimeoutException;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 已被图文咨询列表
 */

public class ZiXunedFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, ConsultFinishObservable.ConsultFinishObserver {
    /**
     * True once a refresh result has been applied; while false, onCurrent starts a refresh.
     * onConsultFinished can clear it again.
     */
    private boolean loaded;
    /**
     * Together with onactivitycreated this gates the first load: whichever of onCurrent and
     * onActivityCreated runs second triggers the refresh.
     */
    private boolean switchtothispage;
    private boolean onactivitycreated;
    private SwipeRefreshLayout srl;
    private RecyclerView rv;
    private ZiXunedAdapter adapter;
    /**
     * Page number for the next loadMore. Trace: a refresh fetches page 1, its onNext resets this
     * to 1 and setData raises it to 2, so the next loadMore asks for page 2, then 3.
     */
    private int mNextRequestPage = 1;
    /**
     * Item insets in pixels, computed in onCreateView and read by the item decoration.
     */
    private int leftRight;
    private int top;

    APIService service;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zixuning, container, false);
        initWidget(v);
        // Converts 15dp to pixels, rounding to nearest; at density 3.0 this gives 45.5, truncated
        // to 45.
        leftRight = (int) (15 * getResources().getDisplayMetrics().density + 0.5);
        top = (int) (12 * getResources().getDisplayMetrics().density + 0.5);
        // Subscribes to onConsultFinished; onDestroy unregisters it.
        ConsultFinishHelper.registerObserver(this);
        return v;
    }

    private void initWidget(@NonNull View rootView) {
        srl = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));
        srl.setOnRefreshListener(this);
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ZiXunedAdapter();
        adapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.quick_view_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
        // Binds load-more to rv, so scrolling near the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, rv);
        // Each item gets left, right and top offsets but none at the bottom.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
            }
        });
        rv.setAdapter(adapter);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // The summary button opens DoctorSummaryActivity for the tapped order; the record button
        // opens a chat session carrying the order id as historyOrderId.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            int id = view.getId();
            switch (id) {
                case R.id.tv_jiuyixiaojie:
                    OrderBean.OrdOrderListBean data1 = (OrderBean.OrdOrderListBean) adapter1.getItem(position);
                    String orderId = data1.getOrderId();
                    DoctorSummaryActivity.start(getActivity(), orderId, false, false);
                    break;
                case R.id.tv_consultation_record:
                    OrderBean.OrdOrderListBean data = (OrderBean.OrdOrderListBean) adapter1.getItem(position);
                    String accid = data.getAccId();
                    String historyOrderId = data.getOrderId();
                    // The session needs a peer account, so an empty account id opens nothing.
                    if (!TextUtils.isEmpty(accid)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("historyOrderId", historyOrderId);
                        NimUIKit.startP2PSessionJianKangZiXunWithBundle(getActivity(), bundle, accid, null);
                    }
                    break;
            }
        });
        // The service is set here, from onCreateView, which runs before onActivityCreated, the
        // earliest point a refresh can start.
        service = RetrofitManager.getInstance().getService();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onactivitycreated = true;
        if (switchtothispage) {
            onCurrent();
        }
    }

    /**
     * Marks the page as current and, once the activity is created, shows the spinner and refreshes
     * if nothing is loaded yet or the host has set refreshFinishedPage.
     */
    public void onCurrent() {
        switchtothispage = true;
        if (onactivitycreated) {
            if (!loaded || (((ReturnVisitActivity) getActivity()).refreshFinishedPage)) {
                srl.setRefreshing(true);
                onRefresh();
            }
        }
    }

    /**
     * Checked first in every result callback, so responses that arrive after onDestroy never touch
     * the views.
     */
    boolean destroyed;

    @Override
    public void onDestroy() {
        destroyed = true;
        // Cancels any in-flight request so its callbacks stop.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        ConsultFinishHelper.unregisObserver(this);
        super.onDestroy();
    }

    Subscription subscription;
    private void refresh() {
        // Load-more stays off while the list is being replaced, so a page cannot be appended
        // mid-refresh; the error, success and offline branches turn it back on.
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候
        // A detached fragment has no context, so no request is made.
        if (getContext() == null) {
            return;
        }
        boolean networkConnected = NetworkUtil.getNetworkConnectionStatus(getContext());
        if (networkConnected) {
            boolean mIsPreConsulation = ((ReturnVisitActivity) getActivity()).getmIsPreConsulation();
            String consultType;
            if (mIsPreConsulation) {
                consultType = "PRE_CONSULTATION";
            } else {
                consultType = "FAMOUS_CONSULTATION";
            }
            // Always page 1 with 20 items, filtered to picture consultations with status
            // CONSULTED. Network work runs on the io scheduler and results arrive on the main
            // thread.
            subscription = service.getOrdersToDoctorSide2(1, 20, MyApplication.getInstance().accountID, consultType, "PIC", "CONSULTED")
                    .map(new HttpResultFunc2<>())
                    .map(new Func1<OrderBean2, List<OrderBean.OrdOrderListBean>>() {
                        @Override
                        public List<OrderBean.OrdOrderListBean> call(OrderBean2 bean) {
                            return bean.data;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<OrderBean.OrdOrderListBean>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (destroyed) {
                                return;
                            }
                            srl.setRefreshing(false);
                            String errorMessage;
                            // Timeouts get a fixed message; any other error is shown only if it
                            // has a non-empty message.
                            if (e instanceof SocketTimeoutException) {
                                errorMessage = "连接超时";
                            } else {
                                errorMessage = e.getMessage();
                            }
                            if (!TextUtils.isEmpty(errorMessage)) {
                                CommonUtils.showToast(getActivity(), errorMessage);
                            }
                            adapter.setEnableLoadMore(true);
                        }

                        @Override
                        public void onNext(List<OrderBean.OrdOrderListBean> ordOrderListBeen) {
                            if (destroyed) {
                                return;
                            }
                            srl.setRefreshing(false);
                            ((ReturnVisitActivity) getActivity()).refreshFinishedPage = false;
                            mNextRequestPage = 1;
                            // Fewer than 20 items means the last page: 20 items leave load-more
                            // active, while 7 end it.
                            setData(true, ordOrderListBeen, ordOrderListBeen.size() < 20);
                            adapter.setEnableLoadMore(true);
                        }
                    });
        } else {
            CommonUtils.showToast(getContext(), "当前无可用连接请连接重试");
            adapter.setEnableLoadMore(true);
            srl.setRefreshing(false);
        }
    }

    /**
     * Unlike refresh, this checks no network and shows no spinner; a failure calls loadMoreFail so
     * the footer shows its failure view.
     */
    private void loadMore() {
        boolean mIsPreConsulation = ((ReturnVisitActivity) getActivity()).getmIsPreConsulation();
        String consultType;
        if (mIsPreConsulation) {
            consultType = "PRE_CONSULTATION";
        } else {
            consultType = "FAMOUS_CONSULTATION";
        }
        subscription = service.getOrdersToDoctorSide2(mNextRequestPage, 20, MyApplication.getInstance().accountID, consultType, "PIC", "CONSULTED")
                .map(new HttpResultFunc2<>())
                .map(new Func1<OrderBean2, List<OrderBean.OrdOrderListBean>>() {
                    @Override
                    public List<OrderBean.OrdOrderListBean> call(OrderBean2 bean) {
                        return bean.data;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<OrderBean.OrdOrderListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (destroyed) {
                            return;
                        }
                        String errorMsg = e.getMessage();
                        if (getActivity() != null && !TextUtils.isEmpty(errorMsg)) {
                            CommonUtils.showToast(getActivity(), errorMsg);
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(List<OrderBean.OrdOrderListBean> ordOrderListBeen) {
                        if (destroyed) {
                            return;
                        }
                        setData(false, ordOrderListBeen, ordOrderListBeen.size() < 20);
                    }
                });
    }

    /**
     * Every call advances the page counter. A refresh replaces the data, or shows the empty layout
     * when nothing came back; a load-more appends only non-empty pages. Example: a refresh
     * returning 0 items sets the empty view, clears the data and, since 0 < 20, calls loadMoreEnd.
     */
    private void setData(boolean isRefresh, List<OrderBean.OrdOrderListBean> data, boolean lastpage) {
        mNextRequestPage++;
        // A null list is treated as empty.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            loaded = true;
            if (size == 0) {
                adapter.setEmptyView(R.layout.zixuningempty);
                adapter.setNewData(null);
            } else {
                adapter.setNewData(data);
            }
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
        if (lastpage) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    @Override
    public void onRefresh() {
        // Cancels a pending refresh or load-more so its late result cannot overwrite or append to
        // the new page-1 data.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The host reloads its title data before the list request starts.
        refreshActivity();
        refresh();
    }

    //每次刷新下拉的时候更新数据
    private void refreshActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ReturnVisitActivity) {
            ((ReturnVisitActivity) activity).initLowTitleData();
        }
    }

    @Override
    public void onConsultFinished(String userId) {
        // Marks the list stale so the next onCurrent reloads it. This is skipped while a refresh
        // is running, because that refresh sets loaded again when it completes.
        if (loaded){
            if (!srl.isRefreshing()){//如果不是新建页面并且视图没在刷新状态
                loaded = false;
            }
        }
    }
}
