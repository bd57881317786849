/*
 * Shows one page-by-page list of follow-up tasks, whose category is fixed by the integer passed to
 * newInstance, and lets the doctor act on each row. refresh() resets paging and calls getData(),
 * which appends each response page to dataList and hands that list to the adapter. refresh() runs
 * on every resume, on every unhide and on pull-to-refresh, while load-more calls getData() only
 * until the rows held match the server total. The fields bean, page and dataList are shared
 * between these callbacks and must stay in step.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.NimUIKit;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.FollowUpEvaluateActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.FamilyTaskAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyTaskBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 随访任务列表
 */
public class FollowTaskListFragment extends BaseFragment {


    private View view;
    private RecyclerView rvData;
    private SmartRefreshLayout swipeRefreshLayout;
    private List<FamilyTaskBean.Data> dataList = new ArrayList<>();
    private FamilyTaskAdapter familyTaskAdapter;
    /**
     * page is the next page to request and is moved forward only by a response that carries data;
     * pageSize is sent with every request.
     */
    private int page, pageSize = 20;
    /**
     * Last response received, kept so load-more can compare the rows held against its total.
     */
    private FamilyTaskBean bean;
    private View notDataView;
    private int type;
    private ConfirmCancelAlertDialog mConfirmDialog;
    private Dialog endDialog;
    /**
     * Handle of the running list request, so refresh() can drop an older request before starting
     * page 1 again.
     */
    private Subscription loadSubscription;

    /**
     * The type goes into the fragment arguments so that onCreateView can read it back; it is then
     * sent with each list request.
     */
    public static FollowTaskListFragment newInstance(int type) {
        FollowTaskListFragment fragment = new FollowTaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is used later by the toasts and the cancel-confirmation dialog.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_follow_task_list, null);
        type = getArguments().getInt("type");
        initViewUI();
        setValueORListener();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from page 1 each time the fragment comes back to the foreground.
        refresh();
    }

    /**
     * When fragments are shown and hidden inside one activity, onResume is not called again, so
     * the list is also reloaded when the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void initViewUI() {
        rvData = view.findViewById(R.id.rvData);
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        familyTaskAdapter = new FamilyTaskAdapter();
        rvData.setAdapter(familyTaskAdapter);
        familyTaskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The row is read from the adapter's current data at the clicked position, so it
                // matches what is on screen.
                FamilyTaskBean.Data bean = (FamilyTaskBean.Data) baseAdapter.getData().get(position);
                if (view.getId() == R.id.tvEvaluate) {
                    //开具评价
                    if (TextUtils.isEmpty(bean.getServiceEvaluation())) {
                        //服务评价为空时弹出提示
                        showTips();
                    } else {
                        Intent intent = new Intent(getActivity(), FollowUpEvaluateActivity.class);
                        intent.putExtra("orderNo", bean.getOrderNo());
                        startActivity(intent);
                    }

                } else if (view.getId() == R.id.tvEnter) {
                    //进入会话
                    NimUIKit.startP2PSession(getActivity(), bean.getPatientAccId());
                } else if (view.getId() == R.id.tvCancel) {
                    //取消预约
                    mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                        @Override
                        public void clickCallBack() {
                            cancelYuYue(bean.getOrderNo());

                        }
                    };
                    // The dialog is made non-cancelable, so the back key and outside touches
                    // cannot close it; the user has to answer it.
                    mConfirmDialog.show();
                    mConfirmDialog.setSureText(R.string.queding_ok);
                    mConfirmDialog.setInfoText("确认取消预约申请？");
                    mConfirmDialog.setCanceledOnTouchOutside(false);
                    mConfirmDialog.setCancelable(false);

                } else if (view.getId() == R.id.tvCheckDetail) {

                    //查看详情//进入会话
                    NimUIKit.startP2PSession(getActivity(), bean.getPatientAccId());
                }
            }
        });

        initRefreshLayout();
        // The empty view is inflated here but is attached only in the first load's onCompleted.
        notDataView = getLayoutInflater().inflate(R.layout.my_empty_view2, (ViewGroup) rvData.getParent(), false);
        TextView tvTips = notDataView.findViewById(R.id.tvTips);
        tvTips.setText("暂无数据");
    }

    private void cancelYuYue(String orderNo) {
        // A server code of 0 means the cancellation worked, and the list is then reloaded. Any
        // other code shows the server's message, and a failed request shows a fixed failure toast.
        RetrofitManager.getInstance().getService().cancelFollow(orderNo).compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showText(mContext, "取消失败");
                    }

                    @Override
                    public void onNext(ResponseBase<Object> base) {

                        if (base.getCode() == 0) {
                            ToastUtils.showText(mContext, "取消成功");
                            refresh();
                        } else {

                            ToastUtils.showText(mContext, base.getMsg());
                        }
                    }
                });
    }

    public void showTips() {
        endDialog = new Dialog(getActivity(), R.style.dialog);
        endDialog.setContentView(R.layout.zixun_relative_dialog2);
        endDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams p = endDialog.getWindow().getAttributes();
        // The dialog width is a fraction of the screen width. For example, on a 1080-pixel-wide
        // screen it is (int)(1080 × 0.8613) = 930 pixels.
        p.width = (int) ((double) ScreenUtil.getInStance(getActivity()).getWidth() * 0.8613);
        TextView tvSure = endDialog.findViewById(R.id.tvSure);
        tvSure.setText("确定");
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog only informs the user, and the sure button simply closes it.
                endDialog.dismiss();
            }
        });
        endDialog.show();
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example with a total of 45: pages 1 and 2 bring the list to 40 rows and page
                // becomes 3. The third load adds 5 rows, giving 45, which equals the total, so any
                // later pull just closes the indicators.
                if (bean != null && bean.getData() != null) {
                    // Loading stops once the rows held equal the server total. If no response with
                    // data has arrived yet, the load-more indicator is just closed.
                    if (dataList.size() == bean.getTotal()) {
                        swipeRefreshLayout.finishRefresh();
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        getData();
                    }
                } else {
                    swipeRefreshLayout.finishLoadMore();
                }

            }
        });

    }

    private void refresh() {
        // Stopping the older request keeps a late response from a previous page from being
        // appended to the freshly reset list.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        this.page = 1;
        // A new list object replaces the old one, so the list the adapter was given earlier is not
        // cleared under it.
        dataList = new ArrayList<>();
        getData();
    }

    private void getData() {
        if (this.page == 1) {
            dataList.clear();
            // Only page 1 turns off the adapter's own load-more, because paging is driven by the
            // refresh layout's load-more listener.
            familyTaskAdapter.setEnableLoadMore(false);
        }
        loadSubscription = RetrofitManager.getInstance().getService().getFamilyOrderList(MyApplication.getInstance().accountID,
                type, page, pageSize, "", "").compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<FamilyTaskBean>() {
                               @Override
                               public void onCompleted() {
                                   // In RxJava onCompleted does not run after onError. The empty
                                   // view is therefore attached only after a request has finished
                                   // successfully, and it stays unset when every load fails.
                                   familyTaskAdapter.setEmptyView(notDataView);


                               }

                               @Override
                               public void onError(Throwable e) {
                                   // On failure only the indicators are closed; page and dataList
                                   // stay as they were, so the next load-more asks for the same
                                   // page again.
                                   swipeRefreshLayout.finishLoadMore();
                                   swipeRefreshLayout.finishRefresh();

                               }

                               @Override
                               public void onNext(FamilyTaskBean bean) {
                                   // The response is stored even when it has no data, so load-more
                                   // then sees a null getData() and only closes its indicator.
                                   FollowTaskListFragment.this.bean = bean;
                                   swipeRefreshLayout.finishLoadMore();
                                   swipeRefreshLayout.finishRefresh();
                                   if (bean.getData() != null) {
                                       // page moves forward only here, so a response without data
                                       // makes the next request ask for the same page again.
                                       page++;
                                       dataList.addAll(bean.getData().getList());
                                       // The whole accumulated list is passed to the adapter each
                                       // time. The list already holds the earlier pages plus this
                                       // one.
                                       familyTaskAdapter.setNewData(dataList);
                                   } else {
                                       // If the response has no data, its message is shown when
                                       // the message is not empty; otherwise the list stays as it
                                       // was, with nothing shown.
                                       String msg = bean.getMsg();
                                       if (!TextUtils.isEmpty(msg)) {
                                           CommonUtils.showToast(mContext, msg);
                                       }
                                   }
                               }
                           }
                );
    }


    private void setValueORListener() {

    }
}
