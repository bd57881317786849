/*
 * Shows a paged list of the signed-in doctor's canceled picture consultations in a
 * swipe-to-refresh RecyclerView, fetched with RxJava on an IO thread and delivered on the main
 * thread. The first load waits until both onActivityCreated has run and onCurrent has been called;
 * whichever comes second starts it. refresh always fetches page 1 and replaces the list, while
 * loadMore fetches mNextRequestPage and appends; both hand their results to setData, which
 * advances the page counter and tells the adapter whether more pages exist. The host
 * ReturnVisitActivity's pre-consultation flag picks the consult type, and its refreshCanceledPage
 * flag forces a reload on the next onCurrent.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishHelper;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishObservable;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc2;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean2;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.YiGuanBiAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.net.SocketTimeoutException;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CloesedZiXunFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener , SwipeRefreshLayout.OnRefreshListener, ConsultFinishObservable.ConsultFinishObserver {
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private YiGuanBiAdapter adapter;
    /**
     * Page that the next loadMore asks for; setData increments it after every delivered page, so
     * after a refresh it is 2.
     */
    private int mNextRequestPage = 1;
    private int leftRight;
    private int top;
    /**
     * Set once the host activity exists; onCurrent won't load before this, because the load casts
     * getActivity() and reads its flags.
     */
    private boolean onactivitycreated;
    /**
     * Records that onCurrent was called, so onActivityCreated can run a load that was deferred.
     */
    private boolean switchtothispage;
    /**
     * True after a refresh has delivered data; onConsultFinished clears it so the next onCurrent
     * reloads.
     */
    private boolean loaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zixuning, container, false);
        initWidget(view);
        // Converts 15dp to pixels, rounding to the nearest value by adding 0.5 before truncating;
        // at density 3.0 this gives 45 px, and the 12dp top gives 36 px. The item decoration reads
        // these fields only when rows are laid out, after this method returns.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) + 0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        // Paired with the unregister call in onDestroy.
        ConsultFinishHelper.registerObserver(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onactivitycreated = true;
        // onCurrent may have run before the activity was created; its deferred load starts here.
        if(switchtothispage)
            onCurrent();
    }

    private void initWidget(View v) {
        srl = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));
        srl.setOnRefreshListener(this);
        rv = (RecyclerView) v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new YiGuanBiAdapter();
        // Maps the library's loading, failed and end footer states onto views in
        // quick_view_load_more.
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
        // Scrolling near the end of rv now calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, rv);
        // Adds left, right and top spacing around every row using the pixel values computed in
        // onCreateView.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
            }
        });
        rv.setAdapter(adapter);
        rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // refresh and loadMore both use this service, so neither may run before onCreateView.
        service =  RetrofitManager.getInstance().getService();
    }

    /**
     * Called when this page becomes visible. It loads only when the activity is ready and the list
     * was never loaded or the activity asked for a reload. The spinner is turned on by hand
     * because calling onRefresh directly does not show it.
     */
    public void onCurrent() {
        switchtothispage = true;
        if(onactivitycreated && (!loaded || ((ReturnVisitActivity)getActivity()).refreshCanceledPage)){
            srl.setRefreshing(true);
            onRefresh();
        }
    }
    APIService service;


    /**
     * Set in onDestroy; each response callback checks it and returns early so views are not
     * touched after destruction.
     */
    boolean destroyed;
    /**
     * Holds only the most recent request; onRefresh and onDestroy unsubscribe it.
     */
    Subscription subscription;
    @Override
    public void onDestroy() {
        destroyed = true;
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        ConsultFinishHelper.unregisObserver(this);
        super.onDestroy();
    }

    private void refresh() {
        // Load-more stays off while page 1 is loading, so a page append cannot interleave with the
        // list being replaced.
        adapter.setEnableLoadMore(false);
        Context context = getContext();
        if (context == null)
            return;
        boolean networkConnected = NetworkUtil.getNetworkConnectionStatus(getContext());
        if (networkConnected) {
            String consultType;
            ReturnVisitActivity activity = (ReturnVisitActivity) getActivity();
            Boolean mIsPreConsulation = activity.getmIsPreConsulation();
            // The host's pre-consultation flag picks which consult type is requested; loadMore
            // repeats this choice so both stay on the same list.
            if (mIsPreConsulation){//点击的是预问诊
                consultType = "PRE_CONSULTATION";
            }else {
                consultType = "FAMOUS_CONSULTATION";
            }
            // Always asks for page 1 here; mNextRequestPage is reset only when that page arrives.
            subscription = service
                    .getOrdersToDoctorSide2(1, 20,  MyApplication.getInstance().accountID, consultType,"PIC","CANCEL")
                    .map(new HttpResultFunc2<>())
                    .map(new Func1<OrderBean2, List<OrderBean.OrdOrderListBean>>() {
                        // Takes the order list out of the response body.
                        @Override
                        public List<OrderBean.OrdOrderListBean> call(OrderBean2 orderBean) {
                            return orderBean.data;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<OrderBean.OrdOrderListBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Responses can arrive after the fragment is gone; the destroyed flag
                            // stops them from touching views or the activity.
                            if(destroyed)
                                return;
                            srl.setRefreshing(false);
                            String message;
                            // Timeouts get a fixed message, other errors show their own message,
                            // and nothing is shown when that message is empty or null.
                            if (e instanceof SocketTimeoutException){
                                message = "连接超时";
                            }else {
                                message = e.getMessage();
                            }
                            if (!TextUtils.isEmpty(message))
                                CommonUtils.showToast(getActivity(),message);
                            adapter.setEnableLoadMore(true);
                        }

                        @Override
                        public void onNext(List<OrderBean.OrdOrderListBean> datas) {
                            if(destroyed)
                                return;
                            // Clearing refreshCanceledPage stops the next onCurrent from reloading
                            // again.
                            srl.setRefreshing(false);
                            ((ReturnVisitActivity)getActivity()).refreshCanceledPage = false;
                            // Reset before setData so its increment leaves 2. The third argument
                            // means a 20-item page keeps load-more open, while a 7-item page is
                            // treated as the last.
                            mNextRequestPage = 1;
                            setData(true, datas, datas.size() < 20);
                            adapter.setEnableLoadMore(true);
                        }
                    });
        } else {
            CommonUtils.showToast(getContext(),"当前无可用连接请连接重试");
            adapter.setEnableLoadMore(true);
            srl.setRefreshing(false);
        }
    }

    /**
     * Requests mNextRequestPage with the same filters as refresh but without a network check; any
     * failure reaches onError and marks the footer failed so the user can retry.
     */
    private void loadMore() {
        String consultType;
        ReturnVisitActivity activity = (ReturnVisitActivity) getActivity();
        Boolean mIsPreConsulation = activity.getmIsPreConsulation();
        if (mIsPreConsulation){//点击的是预问诊
            consultType = "PRE_CONSULTATION";
        }else {
            consultType = "FAMOUS_CONSULTATION";
        }
        subscription = service
                .getOrdersToDoctorSide2(mNextRequestPage, 20, MyApplication.getInstance().accountID, consultType,"PIC","CANCEL")
                .map(new HttpResultFunc2<>())
                .map(new Func1<OrderBean2, List<OrderBean.OrdOrderListBean>>() {
                    @Override
                    public List<OrderBean.OrdOrderListBean> call(OrderBean2 orderBean) {
                        return orderBean.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<OrderBean.OrdOrderListBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(destroyed)
                            return;
                        String message = e.getMessage();
                        if (getActivity() != null && !TextUtils.isEmpty(message))
                            CommonUtils.showToast(getActivity(),message);
                            // Runs whether or not a toast was shown.
                            adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(List<OrderBean.OrdOrderListBean> datas) {
                        if(destroyed)
                            return;
                        // The page counter only advances here on success, so a failed page is
                        // requested again on retry.
                        setData(false, datas, datas.size() < 20);
                    }
                });
    }

    /**
     * Shared by refresh and loadMore. isLastPage is true when fewer than 20 rows came back, and it
     * switches the footer to its end state.
     */
    private void setData(boolean isRefresh, List<OrderBean.OrdOrderListBean> data, boolean isLastPage) {
        mNextRequestPage++;
        // A null list counts as empty.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            loaded = true;
            // An empty first page clears the list and shows the zixuningempty layout instead.
            if (size == 0) {
                adapter.setEmptyView(R.layout.zixuningempty);
                adapter.setNewData(null);
            } else {
                adapter.setNewData(data);
            }
        } else {
            // An empty later page appends nothing, but the page counter has still advanced.
            if (size > 0)
                adapter.addData(data);
        }
        if (isLastPage) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    /**
     * Cancels any request in flight, so a slow load-more cannot append to the list being rebuilt.
     * It then asks the host to reload its title data and fetches page 1.
     */
    @Override
    public void onRefresh() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        refreshActivity();
        refresh();
    }

    private void refreshActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ReturnVisitActivity) {
            ((ReturnVisitActivity) activity).initLowTitleData();
        }
    }

    /**
     * Only marks the list as stale; nothing reloads until the next onCurrent. While a refresh is
     * running the flag is left alone, since that refresh will set it anyway.
     */
    @Override
    public void onConsultFinished(String consultId) {
        if (loaded && !srl.isRefreshing())
        loaded = false;
    }
}
