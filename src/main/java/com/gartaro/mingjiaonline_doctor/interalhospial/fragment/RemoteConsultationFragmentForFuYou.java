/*
 * Shows a paged list of remote consultation tasks filtered by one status, and turns taps on each
 * row's buttons into a cancel request, a QR share popup, a report page, a detail screen, a team
 * chat or an edit screen. The arguments from newInstance are read in initView, which then sets up
 * the adapter, pull-to-refresh and load-more. The first visible onResume starts a refresh. Later
 * refreshes come from a swipe, a "refreshList" EventBus string or a successful cancel, and
 * reaching the list's end fetches the next page. Every fetch goes through prefetchDataFromNet and
 * setData, which share the page counter.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.MedicalTask;
import com.gartaro.mingjiaonline_doctor.http.RemoteConsultationListForFuYouBean;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.interalhospial.adapter.RemoteConsultationAdapterForFuYou;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseDialog;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseFragment;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.QRCodeUtil;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.QRCodeWindow;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.dialog.SmallConfirmDialog;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.FuYouRemoteDetailActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.NewConsultationActivityForFuYou;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

import rx.Subscriber;

/**
 * Registers as the adapter's load-more listener, so the adapter calls onLoadMoreRequested when the
 * user scrolls to the footer.
 */
public class RemoteConsultationFragmentForFuYou extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private RemoteConsultationAdapterForFuYou mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvList;
    /**
     * Next page index to request. It is reset to 1 on refresh and only advances after a successful
     * response that reports a further page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Status filter sent to the server. It must parse as an integer, because prefetchDataFromNet
     * passes it to Integer.valueOf, which throws on an empty or non-numeric string.
     */
    private String type = "";
    /**
     * Display mode that is copied onto the adapter before any data arrives.
     */
    private int showType = 1;
    /**
     * Guards onResume so the automatic first load happens once per fragment instance. Later loads
     * rely on explicit refresh triggers.
     */
    private boolean isLoaded = false;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_remote_consultation;
    }

    /**
     * Stores both values in the arguments Bundle rather than in fields, so initView can read them
     * back from getArguments().
     */
    public static RemoteConsultationFragmentForFuYou newInstance(int showType, String type) {
        RemoteConsultationFragmentForFuYou fragment = new RemoteConsultationFragmentForFuYou();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("showType", showType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        // The isRegistered check avoids a second register call if initView runs again on the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        type = getArguments().getString("type");
        showType = getArguments().getInt("showType");
        rvList = mContentView.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = mContentView.findViewById(R.id.swipeLayout);
        ((DefaultItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter();
        initRefreshLayout();
        initLoadMore();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Only the first resume while the fragment is shown starts a load. If the fragment is
            // hidden at resume time, the load waits for a later resume in which it is visible.
            if (!isLoaded) {
                // Shows the spinner by hand, because a programmatic refresh does not show it on
                // its own. Both outcomes in prefetchDataFromNet turn it off again.
                mSwipeRefreshLayout.setRefreshing(true);
                prefetchDataFromNet(true);
                isLoaded = true;
            }
        }
    }

    private void initAdapter() {
        mAdapter = new RemoteConsultationAdapterForFuYou();
        mAdapter.showType = showType;
        // Stable ids tell RecyclerView it can match rows across data changes by id rather than by
        // position.
        mAdapter.setHasStableIds(true);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Looks up the task by the clicked position in the adapter's current data. The action
            // taken depends on the button id and on the label the adapter gave it.
            MedicalTask task = (MedicalTask) adapter.getData().get(position);
            if (view.getId() == R.id.bt_to_refund) {
                TextView textView = (TextView) view;
                // Only the "apply for refund" and "cancel consultation" labels lead to the
                // confirmation dialog. A button with any other label does nothing.
                if (textView.getText().equals("申请退单") || textView.getText().equals("取消会诊")) {
                    SmallConfirmDialog.Builder builder = new SmallConfirmDialog.Builder(getContext());
                    builder.setTitle("温馨提示").setDec("请确认是否取消订单").setConfirm("确认").setListener(new SmallConfirmDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            chargeBack(task.getTaskId());
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    }).show();
                }
            } else if (view.getId() == R.id.bt_to_share) {
                if (((TextView) view).getText().equals("查看结论")) {
                    Intent intent = new Intent();
                    intent.putExtra(WebviewActivity.URL_PATH, task.getReportUrl());
                    intent.putExtra("taskId", String.valueOf(task.getTaskId()));
                    intent.putExtra("tasktype", "" + task.getTaskType());
                    intent.setClass(getActivity(), WebviewActivity.class);
                    startActivity(intent);

                } else {
                    // A task without share data opens no popup.
                    if (TextUtils.isEmpty(task.getShareQR())) {
                        return;
                    }
                    getQrData(task.getShareQR());
                }
            } else if (view.getId() == R.id.bt_detail) {
                FuYouRemoteDetailActivity.go(requireContext(), task.getTaskId());
            } else if (view.getId() == R.id.bt_to_p2p) {
                TextView textView = (TextView) view;
                // The same button id carries three labels: enter the consultation chat, view the
                // conclusion or edit. It opens a different screen for each, and does nothing for
                // any other text.
                if (textView.getText().equals("进入会诊")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", String.valueOf(task.getTaskId()));
                    bundle.putString("comefrom", "appmsg");
                    // The task type is sent as the fixed string 35, the same constant that
                    // prefetchDataFromNet uses as its taskType filter.
                    bundle.putString("tasktype", "35");
                    TeamMessageActivity.startWithBundle3(getActivity(), task.getImId(), bundle,
                            SessionHelper.getRemoteTeamCustomization(), null, null, 4);
                } else if (textView.getText().equals("查看结论")) {
                    Intent intent = new Intent();
                    intent.putExtra(WebviewActivity.URL_PATH, task.getReportUrl());
                    intent.putExtra("taskId", String.valueOf(task.getTaskId()));
                    intent.putExtra("tasktype", "" + task.getTaskType());
                    intent.setClass(getActivity(), WebviewActivity.class);
                    startActivity(intent);
                } else if (textView.getText().equals("修改")) {
                    NewConsultationActivityForFuYou.goIntent(requireContext(), task.getTaskId());
                }
            }
        });
        rvList.setAdapter(mAdapter);
        // initLoadMore later sets the footer again with the same layout and view ids.
        mAdapter.setLoadMoreView(new LoadMoreView() {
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
    }

    public static final int back_ok = 77;
    public static final int back_fail = 88;

    /*
     * 申请退单
     * */
    final void chargeBack(String taskId) {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("remark", "退单");
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitManagerForFuYou.getInstance().getService().refundTask(body)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        // The loading dialog is dismissed in onNext, onError and onCompleted, so
                        // it closes on every path out of the request.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        CommonUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase baseBean) {
                        dismissLoadingDialog();
                        if (baseBean.getCode() == 0) {
                            prefetchDataFromNet(true);
                        } else {
                            CommonUtils.showToast(mContext, baseBean.getMsg());
                        }
                    }
                });
    }

    private void getQrData(String shareQr) {
        showQRCodeWindow(shareQr);
    }

    private void showQRCodeWindow(String data) {
        // Builds the share popup, draws a 220 by 220 QR bitmap from the task's share data into it,
        // and sets up the save and cancel actions.
        QRCodeWindow qrCodeWindow = new QRCodeWindow(requireContext());
        qrCodeWindow.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR);
        View contentView = qrCodeWindow.getContentView();
        ImageView imgClose = contentView.findViewById(R.id.imgClose);
        TextView tvSure = contentView.findViewById(R.id.tvSure);
        TextView tvCancel = contentView.findViewById(R.id.tvCancel);
        ImageView qrCodeImage = contentView.findViewById(R.id.iv_doctor_qr_code);
        Glide.with(this).load(QRCodeUtil.createQRCodeBitmap(data, 220, 220)).into(qrCodeImage);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查写权限是否已授予
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The bitmap is generated again from the same data instead of being read back
                    // from the ImageView, where Glide may hold a transformed copy.
                    saveImageToGallery(QRCodeUtil.createQRCodeBitmap(data, 220, 220));
                    qrCodeWindow.dismiss();
                } else {
                    OperateDialog.build(requireActivity(),
                            "温馨提示",
                            "请求文件读取权限，否则无法保存二维码",
                            "确定", new OperateDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(boolean doNotShowAgain) {
                                    // 如果权限未授予，则请求权限
                                    ActivityCompat.requestPermissions(requireActivity(),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            10086);
                                }
                            });
                }
            }
        });
        tvCancel.setOnClickListener(view -> qrCodeWindow.dismiss());
        qrCodeWindow.setPopupGravity(Gravity.CENTER);
        qrCodeWindow.showPopupWindow();
    }

    /**
     * Writes the bitmap into the device's image store under a timestamped name, for example
     * QRCode_ followed by the current milliseconds and .png, so repeated saves do not clash.
     */
    private void saveImageToGallery(Bitmap bitmap) {
        // 设置图片文件名
        String fileName = "QRCode_" + System.currentTimeMillis() + ".png";
        // 保存图片到相册
        String imagePath = MediaStore.Images.Media.insertImage(requireActivity().getContentResolver(), bitmap, fileName, "二维码保存");
        // insertImage returns the new item's URI as a string, or null if the insert failed.
        if (imagePath != null) {
            // 图片已保存
            ToastUtils.showText(requireContext(), "保存成功，请到相册查看");
            // 刷新相册
            requireActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imagePath)));
        } else {
            // 保存失败
            ToastUtils.showText(requireContext(), "保存失败");
        }
    }

    private void refresh() {
        prefetchDataFromNet(true);
    }

    private void prefetchDataFromNet(final boolean isRefresh) {
        // 刷新则初始化page，并暂停上拉加载
        if (isRefresh) {
            page = 1;
            mAdapter.setEnableLoadMore(false);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        // Both status and task type go out as JSON numbers. The status comes from the type
        // argument and the task type is fixed.
        params.put("status", Integer.valueOf(type));
        params.put("taskType", Integer.valueOf("35"));
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Results arrive on the thread chosen by RxSchedulersHelper.applySchedulers, and the
        // callbacks update views directly.
        RetrofitManagerForFuYou.getInstance().getService().getDoctorTaskListForFuYou(body).compose(RxSchedulersHelper.applySchedulers()).subscribe(new Subscriber<ResponseBase<RemoteConsultationListForFuYouBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.showToast(mContext, e.getMessage());
                // On failure the spinner stops, a load-more footer shows its failed state, and the
                // current list stays as it was.
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed refresh shows a toast and hides the spinner, but it has no footer state
                // to mark as failed.
                if (!isRefresh) {
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(ResponseBase<RemoteConsultationListForFuYouBean> base) {
                // The spinner is stopped before the result is checked, so it also stops when the
                // server returns an error code.
                mSwipeRefreshLayout.setRefreshing(false);
                if (base.getCode() == 0 && base.getData() != null) {
                    // isEnd is the inverse of hasNextPage. For example, with page 1 and a full
                    // page of 20 plus a further page, isEnd is false, the footer is completed and
                    // page becomes 2. If the page 2 response has no further page, loadMoreEnd is
                    // called and page stays at 2.
                    setData(isRefresh, base.getData().getList(), !base.getData().isHasNextPage());
                    if (base.getData().isHasNextPage()) {
                        page++;
                    }
                } else {
                    CommonUtils.showToast(mContext, base.getMsg());
                    if (!isRefresh) {
                        mAdapter.loadMoreFail();
                    }
                }
            }
        });
    }

    /**
     * On refresh the adapter's data is replaced, and when the new list is empty it shows a "no
     * data" placeholder. On load-more a non-empty list is appended. The footer then either ends or
     * waits for the next page.
     */
    private void setData(boolean isRefresh, List<MedicalTask> list, boolean isEnd) {
        boolean isEmpty = list == null || list.size() == 0;
        // A null list counts as size 0, so a load-more response with no items appends nothing but
        // still updates the footer.
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            if (isEmpty) {
                // Clearing the data first makes the adapter show the empty view set on the next
                // line.
                mAdapter.setNewData(null);
                View view = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item, null);
                ((TextView) view.findViewById(R.id.zanwuwhat)).setText("暂无数据");
                mAdapter.setEmptyView(view);
            } else {
                mAdapter.setNewData(list);
            }
        } else {
            if (size > 0) {
                mAdapter.addData(list);
            }
        }
        if (isEnd) {
            // 没有更多数据时不显示底部的加载完毕布局
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // A swipe starts the same page-1 reload as the other refresh triggers.
        mSwipeRefreshLayout.setOnRefreshListener(() -> refresh());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String refreshList) {
        if (!TextUtils.isEmpty(refreshList) && refreshList.equals("refreshList")) {
            prefetchDataFromNet(true);
        }
    }

    private void initLoadMore() {
        mAdapter.setOnLoadMoreListener(this, rvList);
        mAdapter.setLoadMoreView(new LoadMoreView() {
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
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits one second before fetching the next page. The Handler is bound to the thread that
        // calls this listener, so the fetch is posted back to that same thread.
        new Handler().postDelayed(() -> prefetchDataFromNet(false), 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to match the registration made in initView, so the bus holds no
        // reference to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
