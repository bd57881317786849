/*
 * Shows a clinic history's imaging records in a list and lets the user check two or more of them
 * for a merged comparison view. The list is filled the first time the tab becomes current, from
 * the bean held by the hosting ClinicHistoryActivity. A tap on an item opens its view url in a
 * full-screen web view. In merge mode, a tap instead toggles the item's checked flag. Confirm
 * sends the checked view urls through Retrofit and RxJava and opens the returned viewer url. The
 * subscription, progress bar, confirm button and loading dialog are shared state, kept in step
 * across onClick, the request callbacks and onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.Ct_FullScreenWebview;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.MergeUrl;
import com.gartaro.mingjiaonline_doctor.main.activity.ClinicHistoryActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.YingXiangShuJuAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ItemDecorationDivider;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YingXiangShuJuFragment extends ClinicHistoryTabFragment implements View.OnClickListener {

    private YingXiangShuJuAdapter imageActivityAdapter;
    private TextView tvCompare;
    private TextView tvCompareConfirm;
    private TextView tvCompareCancel;
    /**
     * Becomes true only once a non-null bean has been pushed into the adapter, so later onCurrent
     * calls do nothing; while the activity has no bean it stays false and the next call retries.
     */
    private boolean loadData;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FrameLayout opearationContainer;
    /**
     * The running merge request; null until the first confirm, and unsubscribed by cancel and by
     * onDestroy.
     */
    private Subscription subscription;
    private APIService service;
    /**
     * Created lazily by showWeiXinLoading and reused for every later request.
     */
    private UIProgressDialog mUIProgressDialog;
    /**
     * Row holding the confirm and cancel buttons, visible only while merge mode is on.
     */
    private LinearLayout operation;
    private String orderId;

    /**
     * The order id is read from the host activity's intent. setListener must run after initWidget,
     * because the listeners go on TextViews that initWidget looks up.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_yingxiangshuju, container, false);
        orderId = getActivity().getIntent().getStringExtra("orderid");
        initWidget(v);
        setListener();
        return v;
    }

    protected void setListener() {
        tvCompare.setOnClickListener(this);
        tvCompareConfirm.setOnClickListener(this);
        tvCompareCancel.setOnClickListener(this);
    }

    private void initWidget(View v) {
        service = RetrofitManager.getInstance().getService();
        operation = (LinearLayout) v.findViewById(R.id.ll_operation);
        opearationContainer = (FrameLayout) v.findViewById(R.id.fl_operation_container);
        tvCompareConfirm = (TextView) v.findViewById(R.id.tv_compare_confirm);
        tvCompare = (TextView) v.findViewById(R.id.tv_compare);
        tvCompareCancel = (TextView) v.findViewById(R.id.tv_compare_cancel);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_merging);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ItemDecorationDivider(getContext()));
        // Starts with no data; loadDataToView supplies the records later.
        imageActivityAdapter = new YingXiangShuJuAdapter(R.layout.imageitemlayout, null);
        imageActivityAdapter.bindToRecyclerView(recyclerView);
        // Clicks on an item's child views, such as the tip icon, go to onItemChildClickListener
        // below.
        imageActivityAdapter.setOnItemChildClickListener(onItemChildClickListener);
        recyclerView.setAdapter(imageActivityAdapter);

        // Plain taps on a row arrive through this touch listener's onItemClick; a long press does
        // nothing.
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            public void onSimpleItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            }

            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ClinicHisotryBean.HealthImageCenterDataVoResp item = (ClinicHisotryBean.HealthImageCenterDataVoResp) baseQuickAdapter.getItem(i);
                if (imageActivityAdapter.isMergeMode()) {
                    // Items without a view url cannot be selected for merging
                    if (!item.isChecked() && TextUtils.isEmpty(item.getViewUrl())) {
                        CommonUtils.showToast(getContext(), getString(R.string.can_not_choose_data_on_road));
                        return;
                    }
                    // An item that is already checked can always be unchecked, because the url
                    // test above applies only to unchecked items.
                    item.setChecked(!item.isChecked());
                    baseQuickAdapter.notifyItemChanged(i);
                } else {
                    // Outside merge mode the record is opened directly, or a toast is shown when
                    // it has no view url yet.
                    String viewUrl = item.getViewUrl();

                    if (TextUtils.isEmpty(viewUrl)) {
                        CommonUtils.showToast(getContext(), getString(R.string.can_not_choose_data_on_road));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), Ct_FullScreenWebview.class);
                        intent.putExtra(WebviewActivity.URL_PATH, viewUrl);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Fills the list at most once per fragment instance, and only when the host already holds its
     * ClinicHisotryBean.
     */
    @Override
    public void onCurrent() {
        if (!loadData) {
            // Assumes the host activity is a ClinicHistoryActivity; any other host would fail this
            // cast.
            ClinicHisotryBean clinicHisotryBean = ((ClinicHistoryActivity) getActivity()).getClinicHisotryBean();
            if (clinicHisotryBean != null) {
                loadData = true;
                loadDataToView(clinicHisotryBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compare enters merge mode, cancel leaves it, and confirm starts the merge request.
        switch (v.getId()) {
            case R.id.tv_compare:
                imageActivityAdapter.setMergeMode(true);
                operation.setVisibility(View.VISIBLE);
                tvCompare.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_compare_cancel:
                imageActivityAdapter.setMergeMode(false);
                operation.setVisibility(View.INVISIBLE);
                // A visible progress bar means a merge request is running. Cancel drops its
                // subscription and brings the confirm button back, so a new request can be sent
                // later.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    subscription.unsubscribe();
                    progressBar.setVisibility(View.INVISIBLE);
                    tvCompareConfirm.setVisibility(View.VISIBLE);
                }
                tvCompare.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_compare_confirm:
                // At least two records must be checked before anything is sent.
                if (!checkedMoreThanTwo()) {
                    CommonUtils.showToast(getContext(), getResources().getString(R.string.choose_two_group_at_least));
                } else {
                    tvCompareConfirm.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    // Both the inline progress bar and the dialog are shown; onError and onNext
                    // hide them again.
                    showWeiXinLoading();
                    obtainMergeUrl(dicomUrls());
                }
                break;
        }
    }


    /**
     * Counts checked items across the whole adapter and returns true for two or more: one checked
     * gives false, two give true.
     */
    private boolean checkedMoreThanTwo() {
        int checkedImg = 0;
        for (int i = 0; i < imageActivityAdapter.getItemCount(); i++) {
            if (imageActivityAdapter.getItem(i).isChecked()) {
                checkedImg++;
            }
        }
        return checkedImg >= 2 ? true : false;
    }

    /**
     * Collects the view urls of the checked items in adapter order. The selection rule in
     * onItemClick lets an item be checked only if its url is non-empty at that moment.
     */
    private List<String> dicomUrls() {
        List<String> named = new ArrayList<>();
        for (int i = 0; i < imageActivityAdapter.getItemCount(); i++) {
            ClinicHisotryBean.HealthImageCenterDataVoResp item = imageActivityAdapter.getItem(i);
            if (item.isChecked()) {
                named.add(item.getViewUrl());
            }
        }
        return named;
    }

    private void obtainMergeUrl(List<String> dicomUrls) {
        // Start timestamp for measuring how long the merge took, read in onNext.
        final long start = System.nanoTime();
        // The call runs on the io scheduler and delivers on the main thread, so the callbacks can
        // touch views. HttpResultFunc turns the response into a MergeUrl.
        subscription = service.obtainCompareImageUrl("https://dicom.example/api/?r=group-merge", dicomUrls)
                .map(new HttpResultFunc<MergeUrl>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MergeUrl>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = null;
                        // A timeout gets a localized message and any other error shows its own
                        // message; a null or empty message produces no toast.
                        if (e instanceof SocketTimeoutException) {
                            msg = getString(R.string.connect_time_out);
                        } else {
                            msg = e.getMessage();
                        }
                        DissWeiXinLoading();
                        tvCompareConfirm.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        if (!TextUtils.isEmpty(msg))
                            CommonUtils.showToast(getContext(), msg);
                    }

                    @Override
                    public void onNext(MergeUrl mergeUrl) {
                        String url = mergeUrl.getViewer_url();
                        // Elapsed time in nanoseconds, truncated to whole seconds: 2,500,000,000
                        // ns gives 2.
                        long end = System.nanoTime() - start;
                        long seconds = TimeUnit.NANOSECONDS.toSeconds(end);

                        DissWeiXinLoading();
                        // The progress bar and confirm button are restored 100 ms later, and only
                        // if the fragment is not detached by then.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDetached()) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    tvCompareConfirm.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 100);
                        // The viewer opens only for a non-empty url; otherwise the UI is just
                        // reset.
                        if (!TextUtils.isEmpty(url)) {
                            DissWeiXinLoading();
                            Intent intent = new Intent();
                            intent.setClass(getContext(), Ct_FullScreenWebview.class);
                            intent.putExtra(WebviewActivity.URL_PATH, mergeUrl.getViewer_url());
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unsubscribing keeps a late response from touching the views of a destroyed fragment. The
        // dialog is dismissed so it does not outlive the fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        DissWeiXinLoading();
        super.onDestroy();
    }

    // Shows a tip popup below the tip icon of the clicked item
    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // The popup is inflated without a parent and measured with UNSPECIFIED specs, so it
            // takes its content's natural size.
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.tip_pop_layout, null);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            popView.measure(w, h);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            PopupWindow popupWindow = new PopupWindow(popView
                    , ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable together with outside-touchable and a background drawable lets a touch
            // outside the popup close it.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.DeletePopupAnimation);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Elevation exists only from API 21, so older devices show the popup without a shadow.
            if (Build.VERSION.SDK_INT >= 21) {
                popupWindow.setElevation(ScreenUtil.dip2px(3.0f));
            }

            View anchor = view.findViewById(R.id.iv_tips_icon);

            // The x offset is half the icon's width minus 10 dp. For example, with a 40 px icon
            // and density 3: 20 − 30 = −10 px, shifting the popup 10 px left of the icon's left
            // edge.
            float xoff = anchor.getWidth() * 0.5f;
            float density = getResources().getDisplayMetrics().density;

            popupWindow.showAsDropDown(anchor, (int) (xoff - density * 10), 0, Gravity.LEFT);

        }
    };


    /**
     * Does nothing when the dialog was never created or is already hidden, so callers such as
     * onNext can invoke it more than once.
     */
    public void DissWeiXinLoading() {
        if (mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
            mUIProgressDialog.dismiss();
        }
    }

    /**
     * Builds the dialog once, with no background dim. It is made non-cancelable unless
     * dialogCancelOutSide returns true, and is shown only if it is not already visible.
     */
    public void showWeiXinLoading() {
        if (null == mUIProgressDialog) {
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(getContext())
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0.0f);
            if (!this.dialogCancelOutSide()) {
                mUIProgressDialog.setCancelable(false);
            }
        }
        if (!mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }

    /**
     * A non-empty record list goes into the adapter. The compare controls appear only with more
     * than one record, since a merge needs two. A null or empty list shows the shared no-data
     * layout instead.
     */
    private void loadDataToView(ClinicHisotryBean clinicHisotryBean) {
        if (clinicHisotryBean.getImageCenterReportList() != null
                && clinicHisotryBean.getImageCenterReportList().size() > 0) {

            imageActivityAdapter.setNewData(clinicHisotryBean.getImageCenterReportList());

            if (clinicHisotryBean.getImageCenterReportList().size() > 1) {
                opearationContainer.setVisibility(View.VISIBLE);
            } else {
                opearationContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            imageActivityAdapter.setEmptyView(R.layout.no_data_common);
        }
    }

    /**
     * Returns false, which keeps the loading dialog non-cancelable; a subclass can override it to
     * return true.
     */
    protected boolean dialogCancelOutSide() {
        return false;
    }
}
