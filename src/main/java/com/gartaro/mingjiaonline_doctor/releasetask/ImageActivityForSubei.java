/*
 * Shows one task's imaging records, loaded from the server for the task id in the intent, and lets
 * the user open, delete, add or merge them. processLogic shows the refresh spinner and calls
 * checkToken. On success checkToken stores the token and calls requestDataFromServer, whose result
 * is kept in mTaskData and drawn by loadDataToView; the delete path reuses loadDataToView after
 * removing a record locally. The compare buttons switch merge mode on and off, and confirm posts
 * the viewer URLs of the checked rows, then opens the merged viewer URL that comes back. The
 * isDestroyed flag, set on back press and destroy, stops callbacks from touching views, and the
 * merge request's Subscription is kept so cancel, refresh and back can drop it.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.activity.Ct_FullScreenWebview;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTaskData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.MergeUrl;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.ImageActivityAdapterForSubei;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ItemDecorationDivider;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageActivityForSubei extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Passed with taskId as the second argument of getPatientMedicalInfoDetailForSubei on every
     * list load.
     */
    private static final String TASKDATATYPE = "dicom";
    /**
     * Request code for AddImageCheckActivityForSubei; onActivityResult reloads the list only when
     * a RESULT_OK answer comes back with this code.
     */
    private final int EDITDATAREQUESTCODE = 1;
    private TextView tvCompareCancel, tvTitle, tvPrimary, tvRight, tvCompare, tvCompareConfirm;
    /**
     * Last task payload from the server. loadDataToView, editable() and the local delete all read
     * it, and it stays null until the first load succeeds.
     */
    private SubeiTaskData mTaskData;
    private ViewGroup imageItemContainer;
    private View svNoData;
    private String taskId;
    private LinearLayout operation;
    private FrameLayout opearationContainer;
    private View oprationContainer;
    private RecyclerView recyclerView;
    /**
     * Holds only the merge request from obtainMergeUrl, so the cancel button, refresh and back
     * press can unsubscribe it while the progress bar is visible.
     */
    private Subscription subscription;
    /**
     * Set by onBackPressed and onDestroy. The list, token and delete callbacks check it first and
     * return, so no view is updated while the screen is leaving.
     */
    private boolean isDestroyed;
    private APIService service;
    private SwipeRefreshLayout svHaveData;
    private ImageActivityAdapterForSubei imageActivityAdapter;
    private ProgressBar progressBar;
    /**
     * Handles a tap on a child view inside a row by showing a tip popup below that row's tips
     * icon. It is focusable and outside-touchable, so a tap elsewhere dismisses it, and its
     * background is transparent.
     */
    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            View contentView = LayoutInflater.from(ImageActivityForSubei.this).inflate(R.layout.tip_pop_layout, null);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(widthSpec, heightSpec);
            int[] actionLocation = new int[2];
            view.getLocationInWindow(actionLocation);
            PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.DeletePopupAnimation);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Elevation is only available from API 21, so older devices show the popup without a
            // shadow.
            if (Build.VERSION.SDK_INT >= 21) {
                popupWindow.setElevation(CommonUtils.dip2px(ImageActivityForSubei.this, 3f));
            }
            View viewWidth = view.findViewById(R.id.iv_tips_icon);
            float density = getResources().getDisplayMetrics().density;
            // x offset = half the icon width minus 106/3 dp (density / 3 * 106 px). For example,
            // at density 3 with a 60 px icon it is 30 - 106 = -76 px.
            popupWindow.showAsDropDown(viewWidth, (int) ((0.5f) * (float) viewWidth.getWidth() - density / 3f * 106f), 0, Gravity.LEFT);
        }
    };

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_image_list_for_subei);
        // The "taskId" extra and the Retrofit service obtained here are used by every later list,
        // delete and edit request.
        taskId = getIntent().getStringExtra("taskId");
        service = RetrofitManager.getInstance().getService();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.check_numb);
        svNoData = findViewById(R.id.ll_nodata_container);
        svHaveData = (SwipeRefreshLayout) findViewById(R.id.srl);
        svHaveData.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        svHaveData.setOnRefreshListener(this);
        oprationContainer = findViewById(R.id.ll_operation_container);
        tvPrimary = (TextView) findViewById(R.id.tv_primary);
        tvRight = (TextView) findViewById(R.id.tv_right);
        // The add button stays hidden until loadDataToView finds at least one record and the task
        // is editable.
        tvRight.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.pb_merging);
        imageItemContainer = (ViewGroup) findViewById(R.id.ll_image_item_container);
        operation = (LinearLayout) findViewById(R.id.ll_operation);
        opearationContainer = (FrameLayout) findViewById(R.id.fl_operation_container);
        tvCompareConfirm = (TextView) findViewById(R.id.tv_compare_confirm);
        tvCompare = (TextView) findViewById(R.id.tv_compare);
        tvCompareCancel = (TextView) findViewById(R.id.tv_compare_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDecorationDivider(this));
        // A long press offers delete only while the task is editable. A plain tap toggles the
        // row's check in merge mode, or otherwise opens its viewer URL full screen.
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (editable()) {
                    SubeiTaskData.TaskData.Dicom dicomBean = (SubeiTaskData.TaskData.Dicom) adapter.getItem(position);
                    showPop(view, dicomBean.getCheck_no(), position, dicomBean.getId());
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubeiTaskData.TaskData.Dicom dicomBean = (SubeiTaskData.TaskData.Dicom) adapter.getItem(position);
                if (imageActivityAdapter.isMergeMode()) {
                    // In merge mode, a row without a viewer URL cannot be checked, but an already
                    // checked row can always be unchecked.
                    if (!dicomBean.isChecked() && TextUtils.isEmpty(dicomBean.getViewer_url())) {
                        CommonUtils.showToast(ImageActivityForSubei.this, getString(R.string.can_not_choose_data_on_road));
                    } else {
                        dicomBean.setChecked(!dicomBean.isChecked());
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    // Outside merge mode, a row without a viewer URL only shows the same toast
                    // instead of opening a viewer.
                    String imageUrl = dicomBean.getViewer_url();
                    if (TextUtils.isEmpty(imageUrl)) {
                        CommonUtils.showToast(mContext, ImageActivityForSubei.this.getString(R.string.can_not_choose_data_on_road));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, Ct_FullScreenWebview.class);
                        intent.putExtra(WebviewActivity.URL_PATH, imageUrl);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * True only when the task info has a non-empty state that is neither "finish" nor "back". A
     * null payload, null info or empty state all count as not editable; for example, a state of
     * "back" returns false.
     */
    private boolean editable() {
        return mTaskData != null && mTaskData.getTaskInfo() != null &&
                !TextUtils.isEmpty(mTaskData.getTaskInfo().getTaskState()) && !mTaskData.getTaskInfo().getTaskState().equals("finish")
                && !mTaskData.getTaskInfo().getTaskState().equals("back");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvPrimary.setOnClickListener(this);
        tvCompare.setOnClickListener(this);
        tvCompareConfirm.setOnClickListener(this);
        tvCompareCancel.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The spinner also works as a busy flag: confirm, onActivityResult and
        // needResponseWhenRetrofitDataBack all test isRefreshing.
        svHaveData.setRefreshing(true);
        checkToken();
    }

    /**
     * Gets a token through CommonUtils, stores it in DemoCache, then loads the list. On failure it
     * only stops the spinner and shows the message, if there is one.
     */
    private void checkToken() {
        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                if (!isDestroyed) {
                    DemoCache.setToken(token);
                    requestDataFromServer();
                }
            }

            @Override
            public void onTokenFail(String result) {
                if (isDestroyed) {
                    return;
                }
                svHaveData.setRefreshing(false);
                if (!TextUtils.isEmpty(result)) {
                    CommonUtils.showToast(ImageActivityForSubei.this, result);
                }
            }
        }, false, false, ImageActivityForSubei.this, MyApplication.getInstance().accountID, "4.0.30");
    }

    private void requestDataFromServer() {
        // Runs on the io scheduler and delivers on the main thread, with the response passed
        // through HttpResultFunc first. An error stops the spinner and toasts the throwable's
        // message when it is non-empty.
        service.getPatientMedicalInfoDetailForSubei(taskId, TASKDATATYPE).map(new HttpResultFunc<SubeiTaskData>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SubeiTaskData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                if (isDestroyed) {
                    return;
                }
                svHaveData.setRefreshing(false);
                String errStr = throwable.getMessage();
                if (!TextUtils.isEmpty(errStr)) {
                    Toast.makeText(ImageActivityForSubei.this, errStr, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(SubeiTaskData taskData) {
                if (isDestroyed) {
                    return;
                }
                // Replaces the whole previous payload; loadDataToView then rebuilds the list from
                // it.
                mTaskData = taskData;
                svHaveData.setRefreshing(false);
                loadDataToView();
            }
        });
    }

    /**
     * Shows either the list or the empty view, based on mTaskData's record list, then applies the
     * task state. The adapter is built once and later refreshed with setNewData, so the
     * RecyclerView keeps the same adapter.
     */
    private void loadDataToView() {
        if (mTaskData != null && mTaskData.getTaskData() != null
                && mTaskData.getTaskData().getDicom() != null && mTaskData.getTaskData().getDicom().size() > 0) {
            imageItemContainer.setVisibility(View.VISIBLE);
            svNoData.setVisibility(View.GONE);
            tvRight.setText(R.string.add);
            tvRight.setVisibility(View.VISIBLE);
            if (imageActivityAdapter == null) {
                imageActivityAdapter = new ImageActivityAdapterForSubei(R.layout.imageitemlayout, mTaskData.getTaskData().getDicom());
                imageActivityAdapter.setOnItemChildClickListener(onItemChildClickListener);
                recyclerView.setAdapter(imageActivityAdapter);
            } else {
                imageActivityAdapter.setNewData(mTaskData.getTaskData().getDicom());
            }
            // The compare bar shows only when there is more than one record. If the count drops to
            // one, for example after a delete, merge mode is also left by running the cancel
            // branch of onClick.
            if (mTaskData.getTaskData().getDicom().size() > 1) {
                opearationContainer.setVisibility(View.VISIBLE);
            } else {
                opearationContainer.setVisibility(View.INVISIBLE);
                if (imageActivityAdapter.isMergeMode()) {
                    onClick(tvCompareCancel);
                }
            }
        } else {
            // With no records, the empty view shows and the add button hides. oprationContainer is
            // made visible here and only hidden again by the state check below.
            imageItemContainer.setVisibility(View.GONE);
            svNoData.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            oprationContainer.setVisibility(View.VISIBLE);
        }
        // A non-editable task hides the add button. Only the "finish" and "back" states also hide
        // oprationContainer, so a task with an empty state keeps it.
        if (mTaskData != null && mTaskData.getTaskInfo() != null && !editable()) {
            if ("finish".equals(mTaskData.getTaskInfo().getTaskState()) || "back".equals(mTaskData.getTaskInfo().getTaskState())) {
                oprationContainer.setVisibility(View.GONE);
            }
            tvRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_primary:
                editData();
                break;
            case R.id.tv_right:
                editData();
                break;
            case R.id.tv_compare:
                // Entering merge mode makes rows checkable, shows the confirm/cancel bar and hides
                // the compare button. The compare button's visibility is what
                // needResponseWhenRetrofitDataBack uses to tell whether merge mode is still on.
                imageActivityAdapter.setMergeMode(true);
                operation.setVisibility(View.VISIBLE);
                tvCompare.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_compare_confirm:
                // Ignored while the list is reloading, because onNext will replace the records
                // whose checks are being read.
                if (svHaveData.isRefreshing()) {
                    return;
                }
                if (!checkedMoreThanTwo()) {
                    CommonUtils.showToast(this, getResources().getString(R.string.choose_two_group_at_least));
                    return;
                }
                // The progress bar replaces the confirm button, and its visibility marks a merge
                // request in flight for cancel, refresh and back.
                tvCompareConfirm.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                obtainMergeUrl(dicomUrls());
                break;
            case R.id.tv_compare_cancel:
                imageActivityAdapter.setMergeMode(false);
                operation.setVisibility(View.INVISIBLE);
                // A visible progress bar means obtainMergeUrl has stored a subscription, so that
                // request is dropped and the confirm button is restored.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    subscription.unsubscribe();
                    progressBar.setVisibility(View.INVISIBLE);
                    tvCompareConfirm.setVisibility(View.VISIBLE);
                }
                tvCompare.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Counts the checked rows across all adapter items and returns true for two or more; for
     * example, three checked gives true and one gives false.
     */
    private boolean checkedMoreThanTwo() {
        int totalCheckedNum = 0;
        for (int index = 0; index < imageActivityAdapter.getItemCount(); index++) {
            if (imageActivityAdapter.getItem(index).isChecked()) {
                totalCheckedNum += 1;
            }
        }
        return totalCheckedNum >= 2;
    }

    /**
     * Collects the viewer URL of each checked row in list order. Merge-mode taps only allow
     * checking rows that have a URL.
     */
    private List<String> dicomUrls() {
        List<String> checkedDicomList = new ArrayList<>();
        for (int index = 0; index < imageActivityAdapter.getItemCount(); index++) {
            SubeiTaskData.TaskData.Dicom dicomBean = imageActivityAdapter.getItem(index);
            if (dicomBean.isChecked()) {
                checkedDicomList.add(dicomBean.getViewer_url());
            }
        }
        return checkedDicomList;
    }

    /**
     * Sets isDestroyed before finishing, so callbacks arriving during exit are ignored, and
     * cancels a merge request that is still running.
     */
    @Override
    public void onBackPressed() {
        isDestroyed = true;
        if (progressBar.getVisibility() == View.VISIBLE) {
            subscription.unsubscribe();
        }
        super.onBackPressed();
    }

    private void editData() {
        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.setClass(this, AddImageCheckActivityForSubei.class);
        startActivityForResult(intent, EDITDATAREQUESTCODE);
    }

    /**
     * Reloads only when the edit screen returns RESULT_OK for EDITDATAREQUESTCODE and no load is
     * already running, so two list requests do not overlap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EDITDATAREQUESTCODE && !svHaveData.isRefreshing()) {
                processLogic();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Pull-to-refresh first cancels an in-flight merge and restores the confirm button, then
     * reloads through checkToken.
     */
    @Override
    public void onRefresh() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
            tvCompareConfirm.setVisibility(View.VISIBLE);
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        checkToken();
    }

    /**
     * The content is measured with unspecified specs so its width is known before showing. The
     * popup is centred over the row at x = rowLeft + (rowWidth - popupWidth) / 2 and y = rowTop +
     * 3 dp; for example, a row at x 0 with width 1080 and a 200 px popup gives x 440.
     */
    private void showPop(View parent, final String checkNo, int index, final String dicomId) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.delte, null);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, heightSpec);
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.DeletePopupAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(CommonUtils.dip2px(this, 3f));
        }
        contentView.setOnClickListener(new DeleteOnClickListener(popupWindow, checkNo, index, dicomId));
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, (int) ((parent.getWidth() - contentView.getMeasuredWidth()) * 0.5f) + location[0], location[1] + CommonUtils.dip2px(this, 3f));
    }

    /**
     * Binds one popup to the record it deletes. A tap dismisses the popup, then starts the delete
     * by check number and record id.
     */
    class DeleteOnClickListener implements View.OnClickListener {
        private PopupWindow popupWindow;
        private String checkNo;
        private int index;
        private String dicomId;

        public DeleteOnClickListener(PopupWindow popupWindow, String checkNo, int index, String dicomId) {
            this.popupWindow = popupWindow;
            this.checkNo = checkNo;
            this.index = index;
            this.dicomId = dicomId;
        }

        @Override
        public void onClick(View view) {
            popupWindow.dismiss();
            deleteImageItem(checkNo, dicomId);
        }
    }

    /**
     * With no connection, only a toast is shown. Otherwise a loading indicator is shown and a
     * fresh token is fetched before the delete request is sent.
     */
    private void deleteImageItem(final String checkNo, final String dicomId) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            CommonUtils.getToken(new CommonUtils.TokenValidate() {
                @Override
                public void onTokenSuccess(String token) {
                    if (!isDestroyed) {
                        DemoCache.setToken(token);
                        deleteNetworkRequest(checkNo, dicomId);
                    }
                }

                @Override
                public void onTokenFail(String result) {
                    if (!isDestroyed && !TextUtils.isEmpty(result)) {
                        dissWeiXinLoading();
                        CommonUtils.showToast(ImageActivityForSubei.this, result);
                    }
                }
            }, false, false, ImageActivityForSubei.this, MyApplication.getInstance().accountID, "4.0.30");
        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }

    }

    private void deleteNetworkRequest(final String checkNo, final String dicomId) {
        // onStart records the time before the request runs. Each callback takes the elapsed whole
        // seconds, where toSeconds truncates so 999 ms gives 0. Under one second, the result is
        // posted after 500 ms on error or 800 ms on success; otherwise it is applied at once.
        service.removeDicomInfoForSubei(taskId, checkNo, dicomId).map(new HttpResultFunc<Object>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            private long startNs;

            @Override
            public void onStart() {
                startNs = System.nanoTime();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                if (isDestroyed) {
                    return;
                }
                long endNs = System.nanoTime();
                long gapNs = TimeUnit.NANOSECONDS.toSeconds(endNs - startNs);
                if (gapNs < 1) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed) {
                                return;
                            }
                            dissWeiXinLoading();
                            String msg;
                            // A timeout shows a fixed string; other errors show their own message
                            // when it is non-empty.
                            if (e instanceof SocketTimeoutException) {
                                msg = getString(R.string.connect_time_out);
                            } else {
                                msg = e.getMessage();
                            }
                            if (!TextUtils.isEmpty(msg)) {
                                CommonUtils.showToast(ImageActivityForSubei.this, msg);
                            }
                        }
                    }, 500);
                } else {
                    dissWeiXinLoading();
                    String msg;
                    if (e instanceof SocketTimeoutException) {
                        msg = getString(R.string.connect_time_out);
                    } else {
                        msg = e.getMessage();
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        CommonUtils.showToast(ImageActivityForSubei.this, msg);
                    }
                }
            }

            @Override
            public void onNext(Object response) {
                if (isDestroyed) {
                    return;
                }
                long endNs = System.nanoTime();
                long gapNs = TimeUnit.NANOSECONDS.toSeconds(endNs - startNs);
                if (gapNs < 1) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed) {
                                return;
                            }
                            dissWeiXinLoading();
                            deleteDicomItemWithIdFromAdapter(checkNo);
                            loadDataToView();
                        }
                    }, 800);
                } else {
                    dissWeiXinLoading();
                    deleteDicomItemWithIdFromAdapter(checkNo);
                    loadDataToView();
                }
            }
        });
    }

    /**
     * Removes the first record whose check number equals checkNo and notifies the adapter at that
     * position. Records with an empty check number are skipped, an empty checkNo does nothing, and
     * later duplicates stay in the list.
     */
    private void deleteDicomItemWithIdFromAdapter(String checkNo) {
        if (TextUtils.isEmpty(checkNo)) {
            return;
        }
        if (mTaskData != null && mTaskData.getTaskData() != null && mTaskData.getTaskData().getDicom() != null) {
            List<SubeiTaskData.TaskData.Dicom> dicomList = mTaskData.getTaskData().getDicom();
            String checkNoTemp;
            for (int index = 0; index < dicomList.size(); index++) {
                checkNoTemp = dicomList.get(index).getCheck_no();
                if (!TextUtils.isEmpty(checkNoTemp)) {
                    if (checkNoTemp.equals(checkNo)) {
                        dicomList.remove(index);
                        imageActivityAdapter.notifyItemRemoved(index);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Posts the checked viewer URLs to the merge endpoint and stores the subscription for
     * cancelling. Timing works as in the delete request: a reply under one second is handled after
     * 800 ms. These callbacks do not return early on isDestroyed; the two helper checks below
     * guard them instead.
     */
    private void obtainMergeUrl(List<String> mDicomIDList) {
        final long startNs = System.nanoTime();
        subscription = service.obtainCompareImageUrl("https://dicom.example/api/?r=group-merge", mDicomIDList).map(new HttpResultFunc<MergeUrl>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MergeUrl>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                long endNs = System.nanoTime();
                long gapNs = TimeUnit.NANOSECONDS.toSeconds(endNs - startNs);
                String msg;
                if (e instanceof SocketTimeoutException) {
                    msg = getString(R.string.connect_time_out);
                } else {
                    msg = e.getMessage();
                }
                if (gapNs < 1) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (needSetVisibility()) {
                                tvCompareConfirm.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(msg)) {
                                CommonUtils.showToast(ImageActivityForSubei.this, msg);
                            }
                        }
                    }, 800);
                } else {
                    if (needSetVisibility()) {
                        tvCompareConfirm.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(msg)) {
                        CommonUtils.showToast(ImageActivityForSubei.this, msg);
                    }
                }
            }

            @Override
            public void onNext(final MergeUrl mergeUrl) {
                final String viewerUrl = mergeUrl.getViewer_url();
                long endNs = System.nanoTime();
                long gapNs = TimeUnit.NANOSECONDS.toSeconds(endNs - startNs);
                if (gapNs < 1) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The progress bar is hidden 100 ms after this runnable starts, so it
                            // stays up while the viewer is being opened.
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (needSetVisibility()) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        tvCompareConfirm.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 100);
                            if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(viewerUrl)) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, Ct_FullScreenWebview.class);
                                intent.putExtra(WebviewActivity.URL_PATH, mergeUrl.getViewer_url());
                                mContext.startActivity(intent);
                            }
                        }
                    }, 800);
                } else {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (needSetVisibility()) {
                                progressBar.setVisibility(View.INVISIBLE);
                                tvCompareConfirm.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                    if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(viewerUrl)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, Ct_FullScreenWebview.class);
                        intent.putExtra(WebviewActivity.URL_PATH, mergeUrl.getViewer_url());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * A merge result is acted on only if the screen is alive, no reload is running and the compare
     * button is still hidden. Cancel makes tvCompare visible, so a late result after cancel opens
     * nothing.
     */
    private boolean needResponseWhenRetrofitDataBack() {
        return !isDestroyed && !svHaveData.isRefreshing() && tvCompare.getVisibility() != View.VISIBLE;
    }

    /**
     * Only the destroyed flag guards the confirm/progress swap, so it is restored even after
     * cancel or refresh.
     */
    private boolean needSetVisibility() {
        return !isDestroyed;
    }
}
