/*
 * Shows the logged-in doctor's orders in the "CONSULTING" state as a list with pull-to-refresh and
 * load-more, fetched 20 at a time from the orders API. onCreateView builds the list, adapter and
 * service, and registers the fragment as a consult-finish observer. The first refresh waits until
 * the activity is created and the page has been made current; onCurrent and onActivityCreated each
 * check the other's flag. Refresh and load-more share one subscription and the mNextRequestPage
 * counter, and setData advances that counter and tells the adapter whether more pages exist. The
 * host must be a ReturnVisitActivity, whose pre-consultation flag picks both the consult type and
 * the chat screen.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishHelper;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishObservable;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.ZiXuningAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.net.SocketTimeoutException;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as load-more listener, swipe-refresh listener and consult-finish observer;
 * onConsultFinished has an empty body.
 */
public class ZiXuningFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, ConsultFinishObservable.ConsultFinishObserver {
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    /**
     * Next page for loadMore: a refresh always asks for page 1, resets this to 1, and setData then
     * raises it to 2, so the first load-more asks for page 2 and the next for page 3.
     */
    private int mNextRequestPage = 1;
    private ZiXuningAdapter adapter;
    /**
     * Holds whichever request started last, refresh or load-more, so onRefresh and onDestroy can
     * cancel it.
     */
    Subscription subscription;
    APIService service;
    /**
     * Set in onDestroy and checked first in every callback, so a response that arrives late leaves
     * the views alone.
     */
    private boolean destroyed;
    /**
     * True once a refresh has delivered data; onCurrent refreshes on its own only while this is
     * false or the activity asks for it.
     */
    private boolean loaded;
    /**
     * Records that onCurrent ran, so onActivityCreated can repeat it if it came too early.
     */
    private boolean switchtothispage;
    private boolean onactivitycreated;
    /**
     * Pixel sizes of the item margins, rounded from 15dp and 12dp in onCreateView.
     */
    private int leftRight;
    private int top;
    private Dialog queDingJieZhenDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.zixuning, container, false);
        ConsultFinishHelper.registerObserver(this);
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 1.5 is 22.5,
        // and 22.5 + 0.5 gives 23.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) + 0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        initWidget(inflate);
        return inflate;
    }

    private void initWidget(View view) {
        srl = view.findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));
        srl.setOnRefreshListener(this);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row gets left and right margins of leftRight and a top gap of top, with no bottom
        // margin.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
            }
        });
        adapter = new ZiXuningAdapter();
        // Uses the app's own load-more layout, whose views show the loading, failed and end
        // states.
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
        // Passing rv lets the adapter call onLoadMoreRequested when the list scrolls to its end.
        adapter.setOnLoadMoreListener(this, rv);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<OrderBean.OrdOrderListBean> data = adapter.getData();
                final OrderBean.OrdOrderListBean ordOrderListBean = data.get(position);
                final String accId = ordOrderListBean.getAccId();
                // An order without an account id cannot open a chat, so the click does nothing.
                if (TextUtils.isEmpty(accId)) {
                    return;
                }

                //正常聊天
                if (((ReturnVisitActivity) getActivity()).getmIsPreConsulation()){
                    // The activity's pre-consultation flag chooses between the two chat entry
                    // points, the same flag that sets consultType when loading.
                    NimUIKit.startP2PSessionForProConsultation(getActivity(), accId, null);
                }else {
                    NimUIKit.startP2PSessionJianKangZiXun(getActivity(), accId, null);
                }
            }
        });
        // refresh and loadMore both use this service, so they need initWidget to have run first.
        service = RetrofitManager.getInstance().getService();
    }

    private void refresh() {
        // Load-more is turned off while page 1 loads so a page-2 request cannot run at the same
        // time. Each branch below that runs the request turns it back on.
        adapter.setEnableLoadMore(false);
        if (getContext() == null) return;
        // With no connection no request is sent: a toast shows, load-more is turned back on and
        // the spinner stops.
        if (NetworkUtil.getNetworkConnectionStatus(getContext())) {
            String consultType;
            if (((ReturnVisitActivity) getActivity()).getmIsPreConsulation()){
                consultType = "PRE_CONSULTATION";
            }else {
                consultType = "FAMOUS_CONSULTATION";
            }
            // HttpResultFunc unwraps the response into an OrderBean, then its order list is taken.
            // The network call runs on the IO scheduler and the results arrive on the main thread.
            subscription = service.getOrdersToDoctorSide(MyApplication.getInstance().accountID, consultType, "CONSULTING", 1, 20)
                    .map(new HttpResultFunc<OrderBean>())
                    .map(new Func1<OrderBean, List<OrderBean.OrdOrderListBean>>() {
                        @Override
                        public List<OrderBean.OrdOrderListBean> call(OrderBean orderBean) {
                            return orderBean.getOrdOrderList();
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
                            if (destroyed) return;

                            srl.setRefreshing(false);
                            String message = "";
                            // A timeout shows the app's own string and any other error shows its
                            // message. An empty message shows no toast.
                            if (e instanceof SocketTimeoutException) {
                                message = getString(R.string.connect_time_out);
                            } else {
                                message = e.getMessage();
                            }
                            if (!TextUtils.isEmpty(message)) {
                                CommonUtils.showToast(getActivity(), message);
                            }
                            adapter.setEnableLoadMore(true);
                        }

                        @Override
                        public void onNext(List<OrderBean.OrdOrderListBean> ordOrderListBeans) {
                            if (destroyed) return;

                            // 下拉刷新后重置refreshConsultionPage标记
                            ((ReturnVisitActivity) getActivity()).refreshConsultionPage = false;
                            srl.setRefreshing(false);
                            // Resetting to 1 before setData makes the next load-more ask for page
                            // 2. A page with fewer than 20 rows counts as the last: 7 rows end the
                            // list, while exactly 20 rows allow one more request.
                            mNextRequestPage = 1;
                            setData(true, ordOrderListBeans, ordOrderListBeans.size() < 20);
                            adapter.setEnableLoadMore(true);
                        }
                    });

        } else {
            CommonUtils.showToast(getContext(), getString(R.string.net_is_busy));
            adapter.setEnableLoadMore(true);
            srl.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // Setting the flag before unsubscribing makes any callback that still arrives return at
        // once.
        destroyed = true;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        ConsultFinishHelper.unregisObserver(this);
        super.onDestroy();
    }

    private void loadMore() {
        String consultType;
        if (((ReturnVisitActivity) getActivity()).getmIsPreConsulation()){
            consultType = "PRE_CONSULTATION";
        }else {
            consultType = "FAMOUS_CONSULTATION";
        }

        // Unlike refresh, this asks for mNextRequestPage and does not reset it.
        subscription = service.getOrdersToDoctorSide(MyApplication.getInstance().accountID, consultType, "CONSULTING", mNextRequestPage, 20)
                .map(new HttpResultFunc<OrderBean>())
                .map(new Func1<OrderBean, List<OrderBean.OrdOrderListBean>>() {
                    @Override
                    public List<OrderBean.OrdOrderListBean> call(OrderBean orderBean) {
                        return orderBean.getOrdOrderList();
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
                        if (destroyed) return;
                        String message = e.getMessage();
                        if (getActivity() != null && !TextUtils.isEmpty(message)) {
                            CommonUtils.showToast(getActivity(), message);
                        }
                        // The counter is left alone on failure, so a retry asks for the same page
                        // again.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(List<OrderBean.OrdOrderListBean> ordOrderListBeans) {
                        if (destroyed) return;
                        setData(false, ordOrderListBeans, ordOrderListBeans.size() < 20);
                    }
                });
    }

    private void setData(boolean isRefresh, List<OrderBean.OrdOrderListBean> data, boolean isLastPage) {
        // Raised after every successful response, even an empty one.
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            loaded = true;
            // An empty first page clears the list and shows the zixuningempty layout.
            if (size == 0) {
                adapter.setEmptyView(R.layout.zixuningempty);
                adapter.setNewData(null);
            } else {
                adapter.setNewData(data);
            }
        } else {
            // An empty later page adds nothing; the isLastPage check below still ends loading.
            if (size > 0) {
                adapter.addData(data);
            }
        }

        // loadMoreEnd shows the end view and stops further load-more calls, while loadMoreComplete
        // lets the next scroll to the end ask for another page.
        if (isLastPage) {
            adapter.loadMoreEnd();//给一个结束的提示
        } else {
            adapter.loadMoreComplete();
        }

    }

    /**
     * Marks this page as current. It refreshes only once onActivityCreated has run, and only if
     * nothing has loaded yet or the activity's refreshConsultionPage flag is set.
     */
    public void onCurrent() {
        switchtothispage = true;
        //如果尚未加载过，或刷新接诊中数据的标记被打开，就主动刷新
        if (onactivitycreated && (!loaded || ((ReturnVisitActivity) getActivity()).refreshConsultionPage)) {
            // The spinner is shown by hand because calling onRefresh directly does not animate it.
            srl.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onactivitycreated = true;
        // If onCurrent ran before the activity existed, it is run again now that the views can be
        // refreshed.
        if (switchtothispage) {
            onCurrent();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    /**
     * Any request still running, refresh or load-more, is cancelled first so its old results
     * cannot reach the adapter. The activity's title data is then reloaded, and page 1 after it.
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
        // Unlike refresh, this checks the host type before casting and does nothing for other
        // activities.
        if (activity == null || !(activity instanceof ReturnVisitActivity)) return;
        ((ReturnVisitActivity) activity).initLowTitleData();
    }

    @Override
    public void onConsultFinished(String accId) {
    }

    /**
     * Builds the confirm-accept dialog. Cancel shows a toast and dismisses it, while confirm only
     * shows a toast and leaves the dialog open.
     */
    public Dialog createJieZhenDialog(final Context context) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        Toast.makeText(context, "接诊取消", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                    case R.id.tv_queding:
                        Toast.makeText(context, "接诊确定", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        dialog.setContentView(R.layout.zixun_relative_dialog);
        // A touch outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // Width is 0.8613 of the screen width, cut to an int: a 1080 px screen gives 930.2, so
        // 930.
        dialog.getWindow().getAttributes().width = (int) ( (double)ScreenUtil.getInStance(getActivity()).getWidth() * 0.8613d);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("确认接诊");
        TextView tv_zixun_tip_content = (TextView) dialog.findViewById(R.id.tv_zixun_tip_content);
        tv_zixun_tip_content.setText("健康咨询时间为24小时，到时自动结束订单，请您在有效时间内为患者进行解答");
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(clickListener);
        TextView tv_queding = (TextView) dialog.findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(clickListener);

        return dialog;
    }
}
