/*
 * Shows the doctor a paged list of orders waiting to be received, fetched over Retrofit with
 * RxJava on the io scheduler and delivered on the main thread, with pull-to-refresh and load-more.
 * The first load starts only once the host activity is created and the page has been switched to,
 * in whichever order those two events arrive. Tapping an item's child view opens a confirmation
 * dialog whose text is fetched separately. Confirming sends the reception request, opens the chat
 * with that user, and removes the order from the list. The refresh and load-more paths share the
 * list subscription and the next-page counter.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishHelper;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishObservable;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.DaiJieZhenAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.CodeFamousBean;

import java.net.SocketTimeoutException;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Receives load-more and pull-to-refresh callbacks and is registered as a consult-finish observer
 * from onCreateView until onDestroy.
 */
public class DaiJieZhenFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, ConsultFinishObservable.ConsultFinishObserver {

    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private DaiJieZhenAdapter adapter;
    /**
     * Built on the first tap and reused for every later confirmation.
     */
    private Dialog queDingJieZhenDialog;

    APIService service;
    /**
     * Holds whichever list request started last, refresh or load-more; it is overwritten each
     * time, so onRefresh and onDestroy can cancel only the most recent one.
     */
    Subscription subscription;
    /**
     * Set in onDestroy so that late list responses, and reception errors, return before touching
     * views.
     */
    private boolean destroyed;

    /**
     * Pixel values for the item spacing, computed in onCreateView from 15dp and 12dp.
     */
    private int leftRight;
    private int top;
    private String jieZhenOrderId; // 接诊的订单Id
    private String jieZhenAccid;   // 接诊的用户Accid
    /**
     * Stays null until requestJieZhenShiJian succeeds; while it is empty, taps show a network
     * toast and no dialog opens.
     */
    private String mDaiJieZhenContent; // 二次确认接诊的话术
    /**
     * Adapter position captured at tap time and removed from the list once reception succeeds.
     */
    private int jieZhenPosition;          // 接诊订单在列表中的位置
    private Subscription jieZhenSubscription;

    /**
     * Page to ask for next; refresh resets it to 1 and setData then makes it 2, so the first
     * load-more asks for page 2 with 20 per page.
     */
    private int mNextRequestPage = 1;
    /**
     * Set by the first refresh response; onCurrent uses it to load only once.
     */
    private boolean loaded;

    /**
     * Both flags must be true before the first load; whichever of onCurrent or onActivityCreated
     * runs second triggers it.
     */
    public boolean swichtothispage;             // 是否已切换到本页面
    private boolean onactivitycreated;          // activity是否创建

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zixuning, container, false);
        // 注册订单完成监听
        ConsultFinishHelper.registerObserver(this);
        // Converts dp to pixels and rounds: on a density of 1.5, 15dp gives 22.5 + 0.5, truncated
        // to 23.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) + 0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        initWidget(view);
        return view;
    }

    private void initWidget(View view) {
        srl = view.findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));
        srl.setOnRefreshListener(this);
        rv = view.findViewById(R.id.rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);
        // Gives each item the same left, right and top inset; the bottom stays 0, so the gap
        // between rows is the top inset alone.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
            }
        });
        adapter = new DaiJieZhenAdapter();
        // Maps the library's loading, failed and ended states to views in a custom layout.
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
        // Ties load-more to scrolling this list; the adapter then calls onLoadMoreRequested, which
        // runs loadMore.
        adapter.setOnLoadMoreListener(this, rv);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // The missing confirmation text is taken as a sign of a network problem, so the tap is
            // rejected before anything is stored.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 判断网络
                if (TextUtils.isEmpty(mDaiJieZhenContent)) {
                    ToastUtils.showText(MyApplication.getInstance(), "网络问题，请稍后再试");
                    return;
                }

                // Order id, user id and position are stored in fields because jieZhen and goChat
                // read them later, after the dialog is confirmed.
                OrderBean.OrdOrderListBean ordOrderListBean = (OrderBean.OrdOrderListBean) adapter.getItem(position);
                jieZhenAccid = ordOrderListBean.getAccId();
                jieZhenOrderId = ordOrderListBean.getOrderId();
                jieZhenPosition = position;
                // 展示对话框
                if (queDingJieZhenDialog == null) {
                    // Created lazily so the confirmation text has had time to arrive from
                    // requestJieZhenShiJian.
                    queDingJieZhenDialog = createJieZhenDialog(getContext());
                }
                queDingJieZhenDialog.show();
            }
        });

        // 初始化网络请求服务
        service = RetrofitManager.getInstance().getService();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 二次确认接诊的话术
        requestJieZhenShiJian();
        // The confirmation text request is sent before the flag is set, so it goes out even when
        // the first list load is still waiting for onCurrent.
        onactivitycreated = true;
        if (swichtothispage) {
            onCurrent();
        }
    }

    /**
     * 请求二次确认接诊的话术
     */
    private void requestJieZhenShiJian() {

        // Asks for the confirmation text by its code key; only a response code of 200 with
        // non-null data stores it. On failure, HttpExceptionUtil handles the error, the retry
        // callback does nothing and the cancel callback shows the message.
        service.requestJieZhenShiJian("FAMOUS_CONSULTATION_CONFIRM")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<CodeFamousBean>>() {
                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<CodeFamousBean> responseBase) {
                        if (responseBase.getCode() == 200) {
                            CodeFamousBean data = responseBase.getData();
                            if (data != null) {
                                mDaiJieZhenContent = data.content;
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void refresh() {
        // Load-more is turned off while a refresh runs so that the two requests do not both write
        // to the list; it is turned back on after a successful response or in the no-network
        // branch.
        adapter.setEnableLoadMore(false);
        Context context = getContext();
        // The context is null once the fragment is detached, and then no request is made.
        if (context == null) {
            return;
        }
        if (NetworkUtil.getNetworkConnectionStatus(context)) {

            // Assumes the host is ReturnVisitActivity and picks the order type from its
            // pre-consultation flag.
            String mIsPreConsultation = ((ReturnVisitActivity) getActivity()).getmIsPreConsulation() ?
                    "PRE_CONSULTATION" : "FAMOUS_CONSULTATION";

            // A refresh always asks for page 1 with 20 orders in the unreceived state.
            subscription = service.getOrdersToDoctorSide(
                    MyApplication.getInstance().accountID,
                    mIsPreConsultation, "UN_RECEPTION", 1, 20)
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
                            // A timeout gets a localized message; any other error shows its own
                            // message, and no toast appears when that message is empty.
                            if (e instanceof SocketTimeoutException) {
                                message = getString(R.string.connect_time_out);
                            } else {
                                message = e.getMessage();
                            }
                            if (!TextUtils.isEmpty(message)) {
                                CommonUtils.showToast(getActivity(), message);
                            }
                        }

                        @Override
                        public void onNext(List<OrderBean.OrdOrderListBean> listBeans) {
                            if (destroyed) return;
                            srl.setRefreshing(false);
                            mNextRequestPage = 1;
                            // Fewer than 20 items marks the last page: 7 items ends paging, while
                            // exactly 20 allows one more request, which may come back empty.
                            setData(true, listBeans, listBeans.size() < 20);
                            adapter.setEnableLoadMore(true);
                        }
                    });
        } else {
            // With no network the page number stays as it was and the spinner is stopped, so the
            // user can pull to retry.
            CommonUtils.showToast(getContext(), getString(R.string.net_is_busy));
            adapter.setEnableLoadMore(true);
            srl.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // Set before cancelling so that any callback already on its way to the main thread returns
        // early.
        destroyed = true;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (jieZhenSubscription != null && !jieZhenSubscription.isUnsubscribed()) {
            jieZhenSubscription.unsubscribe();
        }
        // 取消注册订单完成监听
        ConsultFinishHelper.unregisObserver(this);
        super.onDestroy();
    }

    private void loadMore() {
        String mIsPreConsultation = ((ReturnVisitActivity) getActivity()).getmIsPreConsulation() ?
                "PRE_CONSULTATION" : "FAMOUS_CONSULTATION";
        // Unlike refresh, this path does not check the network; a failure goes to onError and
        // marks load-more as failed.
        subscription = service.getOrdersToDoctorSide(
                MyApplication.getInstance().accountID,
                mIsPreConsultation, "UN_RECEPTION", mNextRequestPage, 20)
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
                        // The page number is not advanced on failure, so a retry asks for the same
                        // page again.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(List<OrderBean.OrdOrderListBean> listBeans) {
                        if (destroyed) return;
                        setData(false, listBeans, listBeans.size() < 20);
                    }
                });
    }

    private void setData(boolean isRefresh, List<OrderBean.OrdOrderListBean> data, boolean isLastPage) {
        // Advanced on every successful response, even an empty one.
        mNextRequestPage++;

        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            loaded = true;
            // An empty first page shows the empty layout and clears the list.
            if (size == 0) {
                // 设置空视图
                adapter.setEmptyView(R.layout.zixuningempty);
                adapter.setNewData(null);
            } else {
                adapter.setNewData(data);
            }
        } else {
            // An empty page on load-more adds nothing, and isLastPage then ends paging.
            if (size > 0) {
                adapter.addData(data);
            }
        }
        // loadMoreEnd shows the end view and stops further requests, while loadMoreComplete lets
        // the next scroll ask again.
        if (isLastPage) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * 切换到本页面
     * 如果还没有加载过，那就请求数据
     */
    public void onCurrent() {
        // Recorded even before the views exist, so onActivityCreated can start the first load
        // later.
        swichtothispage = true;
        // Shows the spinner by hand because onRefresh is called directly here, not through a pull
        // gesture.
        if (onactivitycreated && !loaded) {
            srl.setRefreshing(true);
            onRefresh();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    @Override
    public void onRefresh() {
        // Pending list and reception requests are cancelled first so that an older response cannot
        // overwrite the fresh list.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (jieZhenSubscription != null && !jieZhenSubscription.isUnsubscribed()) {
            jieZhenSubscription.unsubscribe();
        }
        // Asks the host activity to reload its own header data along with the list.
        refreshActivity();
        refresh();
    }

    private void refreshActivity() {
        FragmentActivity activity = getActivity();
        // Checked with instanceof here, while refresh and loadMore cast without checking.
        if (activity != null && activity instanceof ReturnVisitActivity) {
            ((ReturnVisitActivity) activity).initLowTitleData();
        }
    }

    private void jieZhen() {
        ((BaseActivity) getActivity()).showWeiXinLoading();
        // Sends the stored order id with the doctor's account id; a loading indicator is shown on
        // the host activity, and both result paths hide it again.
        jieZhenSubscription = service.receptOrderToDoctorSide(jieZhenOrderId, MyApplication.getInstance().accountID)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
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
                        // 消除转圈
                        ((BaseActivity) getActivity()).dissWeiXinLoading();
                        // On an error the dialog is closed too, so the user has to tap the order
                        // again to retry.
                        queDingJieZhenDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        // 消除转圈
                        ((BaseActivity) getActivity()).dissWeiXinLoading();
                        // 关闭二次确认的对话框
                        queDingJieZhenDialog.dismiss();

                        // 接诊成功，那么就马上进入和用户的聊天界面
                        goChat();

                        // 从列表中移除该订单
                        adapter.remove(jieZhenPosition);
                        // Removing the last order leaves an empty list, which is then cleared and
                        // given the empty layout; the host is also told to refresh its
                        // consultation page.
                        if (adapter.getData().size() == 0) {
                            adapter.setNewData(null);
                            // 设置空视图
                            adapter.setEmptyView(R.layout.zixuningempty);
                        }
                        // 因为是接诊，那么确认刷新咨询界面
                        ((ReturnVisitActivity)getActivity()).refreshConsultionPage = true;
                    }
                });
    }

    /**
     * 咨询接诊跳转到聊天页面
     */
    private void goChat() {
        // Without a user id there is no one to chat with, so the chat screen is not opened.
        if (TextUtils.isEmpty(jieZhenAccid)) {
            return;
        }
        NimUIKit.startP2PSessionJianKangZiXun(getActivity(), jieZhenAccid, null);
    }

    /**
     * 创建接诊二次确认对话框
     */
    public Dialog createJieZhenDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single listener serves both buttons: cancel only closes the dialog, while
                // confirm starts the request and leaves the dialog open until the response
                // arrives.
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_queding:
                        jieZhen();
                        break;
                }
            }
        };
        dialog.setContentView(R.layout.zixun_relative_dialog);
        // Touching outside the dialog does not close it, so it closes only through its buttons or
        // the result of the request.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the width to 86.13% of the screen width: a 1080-pixel screen gives 930.2, truncated
        // to 930.
        params.width = (int) (ScreenUtil.getInStance(getActivity()).getWidth() * 0.8613);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(getString(R.string.querenjiezhen));
        TextView tv_zixun_tip_content = dialog.findViewById(R.id.tv_zixun_tip_content);
        // The text is set only when the dialog is built, so it keeps whatever content was stored
        // at the first tap.
        tv_zixun_tip_content.setText(mDaiJieZhenContent);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(listener);
        // 接诊
        TextView tv_queding = dialog.findViewById(R.id.tv_queding);
        tv_queding.setText(getString(R.string.lijijieda));
        tv_queding.setOnClickListener(listener);
        return dialog;
    }

    @Override
    public void onConsultFinished(String orderId) {
    }
}
