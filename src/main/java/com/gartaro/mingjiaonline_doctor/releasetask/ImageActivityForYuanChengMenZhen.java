/*
 * Shows the image studies attached to one task, fetched with Retrofit and RxJava into an ImageData
 * and shown in a RecyclerView under pull-to-refresh; when there are no studies, an empty state
 * whose buttons depend on the master-doctor and grant flags is shown instead. From the list, a tap
 * opens a study's viewer URL in a full-screen web view, a long press offers deletion, and a merge
 * mode lets two or more checked studies be sent off for one combined viewer URL. The empty state
 * can notify the responsible doctor through NetTool and a main-thread Handler, open the edit
 * screen or open the doctor chooser, and their results come back through onActivityResult. Shared
 * state is the imageData, the single merge subscription and the isDestroyed flag, which delayed
 * callbacks check before touching views.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.Ct_FullScreenWebview;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ImageData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.MergeUrl;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.ImageActivityAdapter;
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

public class ImageActivityForYuanChengMenZhen extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for AddImageCheckActivity; a RESULT_OK reply for it reloads the list from the
     * server unless a refresh is already running.
     */
    private final int EDITDATAREQUESTCODE = 1;
    private ImageActivityAdapter imageActivityAdapter;
    private String taskId;
    private String taskType;
    private String taskStatus;
    private APIService service;
    /**
     * Latest server response, replaced on each successful load and edited locally after a delete
     * or a doctor change; it is null until the first onNext, and list items exist only after that.
     */
    private ImageData imageData;
    private TextView tvPrimary;
    private TextView tvSecondly;
    private LinearLayout changeDoctor;
    private TextView tvChangeDoctor;
    private TextView tvRight;
    private SwipeRefreshLayout svHaveData;
    private View svNoData;
    private TextView tvCompare;
    private LinearLayout operation;
    private ProgressBar progressBar;
    /**
     * Set only when a different doctor is chosen, and handed back to the caller as the "refresh"
     * extra with RESULT_OK when leaving through onBackPressed.
     */
    private boolean refresh;
    private final int IMPROVE_IMAGE = 2;
    /**
     * Holds only the merge-URL request so cancel, refresh and back can unsubscribe it; it stays
     * null until the first confirm.
     */
    private Subscription subscription;
    private TextView tvCompareConfirm;
    private RecyclerView recyclerView;
    private TextView tvTitle;
    private String hospitalidName;
    /**
     * Container of the primary and secondary buttons used in the no-data state, distinct from
     * opearationContainer below, which holds the compare controls.
     */
    private View oprationContainer;
    private FrameLayout opearationContainer;
    private TextView tvCompareCancel;
    private ViewGroup imageItemContainer;
    /**
     * Receives the outcome of the doctor notification started on a pool thread; created on the
     * main thread, so its messages are delivered there.
     */
    private Handler handler;

    /**
     * Same name as Activity.isDestroyed(): bare reads below use this field, while calls with
     * parentheses reach the framework method.
     */
    private boolean isDestroyed;
    /**
     * Request code for ChoseDoctorActivity, handled in onActivityResult.
     */
    private final int TESTTOCHOSEDOCTOR = 257;//选择医生
    private String hospitalid;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_image_list);
        // These extras must be read before requestDataFromServer and changeDoctor run, since both
        // build their requests from them.
        taskId = getIntent().getStringExtra("taskId");
        taskType = getIntent().getStringExtra("taskType");
        taskStatus = getIntent().getStringExtra("taskStatus");
        hospitalid = getIntent().getStringExtra("hospitalid");
        hospitalidName = getIntent().getStringExtra("hospitalidName");
        service = RetrofitManager.getInstance().getService();
        // Overriding dispatchMessage means every message lands here directly, whatever its target
        // or callback.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Calls the framework isDestroyed(), not the field, and dismisses the loading
                // dialog for every message before the code is examined.
                if (!isDestroyed()) {
                    dissWeiXinLoading();
                }
                switch (msg.what) {
                    // Code 16 shows the success toast and re-enables the primary button that
                    // onClick disabled before notifying.
                    case 16: {
                        CommonUtils.showToast(ImageActivityForYuanChengMenZhen.this, getString(R.string.notify_doctor_success));
                        tvPrimary.setClickable(true);
                        break;
                    }
                    // Code 17 re-enables the button and shows msg.obj, which must be a String; a
                    // null or empty message gives no toast. Any other code only dismisses the
                    // loading dialog.
                    case 17: {
                        tvPrimary.setClickable(true);
                        String errorMsg = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorMsg)) {
                            CommonUtils.showToast(ImageActivityForYuanChengMenZhen.this, errorMsg);
                        }
                        break;
                    }
                }
            }
        };
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.check_numb);
        svNoData = findViewById(R.id.ll_nodata_container);
        svHaveData = (SwipeRefreshLayout) findViewById(R.id.srl);
        svHaveData.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        svHaveData.setOnRefreshListener(ImageActivityForYuanChengMenZhen.this);
        oprationContainer = findViewById(R.id.ll_operation_container);

        tvPrimary = (TextView) findViewById(R.id.tv_primary);
        tvSecondly = (TextView) findViewById(R.id.tv_secondary);
        tvRight = (TextView) findViewById(R.id.tv_right);
        // Stays hidden until loadDataToView shows it as the add button for users with grant.
        tvRight.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.pb_merging);
        changeDoctor = (LinearLayout) findViewById(R.id.ll_change_doctor_container);
        tvChangeDoctor = (TextView) findViewById(R.id.tv_change_doctor);
        imageItemContainer = (ViewGroup) findViewById(R.id.ll_image_item_container);

        operation = (LinearLayout) findViewById(R.id.ll_operation);
        opearationContainer = (FrameLayout) findViewById(R.id.fl_operation_container);
        tvCompareConfirm = (TextView) findViewById(R.id.tv_compare_confirm);
        tvCompare = (TextView) findViewById(R.id.tv_compare);
        tvCompareCancel = (TextView) findViewById(R.id.tv_compare_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDecorationDivider(this));

        // The library's touch listener delivers both long presses and plain taps for list rows.
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Deletion is offered only with grant; the study id and the item id go to the
                // popup as the check number and the dicom id used by the delete request.
                if (imageData.hasGrant()) {
                    ImageData.ImageItem item = (ImageData.ImageItem) adapter.getItem(position);
                    showPop(view, item.getStudyid(), position, item.getId());
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageData.ImageItem item = (ImageData.ImageItem) adapter.getItem(position);
                // In merge mode a tap toggles the check, but an unchecked item can only be checked
                // when it has a dicom URL; a checked item can always be unchecked, so only items
                // with URLs end up selected.
                if (imageActivityAdapter.isMergeMode()) {
                    if (item.isChecked() || !TextUtils.isEmpty(item.getDicomurl())) {
                        item.setChecked(!item.isChecked());
                        adapter.notifyItemChanged(position);
                    } else {
                        CommonUtils.showToast(ImageActivityForYuanChengMenZhen.this, ImageActivityForYuanChengMenZhen.this.getString(R.string.can_not_choose_data_on_road));
                    }
                } else {
                    // Outside merge mode, a study without a URL shows the same not-available toast
                    // instead of opening the viewer.
                    String dicomUrl = item.getDicomurl();
                    if (TextUtils.isEmpty(dicomUrl)) {
                        CommonUtils.showToast(mContext, getString(R.string.can_not_choose_data_on_road));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, Ct_FullScreenWebview.class);
                        intent.putExtra(WebviewActivity.URL_PATH, dicomUrl);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvPrimary.setOnClickListener(this);
        tvSecondly.setOnClickListener(this);
        tvChangeDoctor.setOnClickListener(this);
        tvCompare.setOnClickListener(this);
        tvCompareConfirm.setOnClickListener(this);
        tvCompareCancel.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The spinner is started 150 ms late while the request starts at once; onNext and the
        // error path stop it with the same 150 ms delay, so the stop post always queues after the
        // start post even when the reply comes back sooner.
        svHaveData.postDelayed(new Runnable() {
            @Override
            public void run() {
                svHaveData.setRefreshing(true);
            }
        }, 150);
        // Also reused after the edit screen returns, which is why the delayed spinner start lives
        // here and not in onRefresh.
        requestDataFromServer();
    }

    /**
     * taskType "6" picks the regional endpoint with taskId first; any other value picks the other
     * endpoint with the account id first. Both are mapped to ImageData, run on the io scheduler
     * and are observed on the main thread.
     */
    private void requestDataFromServer() {
        (taskType.equals("6") ? service.getRegionalImageDiom(taskId, MyApplication.getInstance().accountID) : service.getPatientDicomsInfoDetailForYuanChengMenZhen(MyApplication.getInstance().accountID, taskId))
                .map(new HttpResultFunc<ImageData>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ImageData>() {
            @Override
            public void onError(final Throwable e) {
                // Error handling goes through HttpExceptionUtil; only its cancel branch does
                // anything here, stopping the spinner after the usual 150 ms and toasting a
                // non-empty exception message.
                HttpExceptionUtil.retrofitException(e, ImageActivityForYuanChengMenZhen.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void cancel() {
                        svHaveData.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                svHaveData.setRefreshing(false);
                            }
                        }, 150);
                        String tips = e.getMessage();
                        if (!TextUtils.isEmpty(tips))
                            Toast.makeText(ImageActivityForYuanChengMenZhen.this, tips, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void sure() {

                    }
                });

            }


            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ImageData o) {
                // The response is stored even after leaving, but views are touched only while the
                // field isDestroyed is false.
                imageData = o;
                if (!isDestroyed) {
                    svHaveData.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            svHaveData.setRefreshing(false);
                            loadDataToView();
                        }
                    }, 150);
                }
            }
        });
    }


    /**
     * Renders imageData: with studies it shows the list, an add button when grant is set, and
     * compare controls for two or more items; without studies it shows the empty state, whose
     * buttons depend on the master-doctor and grant flags. A final status check can hide the
     * buttons again.
     */
    private void loadDataToView() {
        if (imageData.hasData()) {
            imageItemContainer.setVisibility(View.VISIBLE);
            svNoData.setVisibility(View.GONE);
            if (imageData.hasGrant()) {
                tvRight.setText(R.string.add);
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }
            // The adapter is built once, with the item-child listener attached; later loads only
            // swap its data.
            if (imageActivityAdapter == null) {
                imageActivityAdapter = new ImageActivityAdapter(R.layout.imageitemlayout, imageData.getDicoms());
                imageActivityAdapter.setOnItemChildClickListener(onItemChildClickListener);
                recyclerView.setAdapter(imageActivityAdapter);
            } else {
                imageActivityAdapter.setNewData(imageData.getDicoms());
            }
            // Comparing needs at least two checked studies, so the compare controls appear only
            // with two or more items; dropping to one item while in merge mode runs the cancel
            // click to leave it.
            if (imageData.getDicoms().size() > 1) {
                opearationContainer.setVisibility(View.VISIBLE);
            } else {
                opearationContainer.setVisibility(View.INVISIBLE);
                if (imageActivityAdapter.isMergeMode()) {
                    onClick(tvCompareCancel);
                }
            }
        } else {
            imageItemContainer.setVisibility(View.GONE);
            svNoData.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            // Master doctor: with grant the buttons read edit and change doctor; without grant
            // they read notify and edit-by-self, and the separate change-doctor link is shown.
            if (imageData.isMasterDoctor()) {
                oprationContainer.setVisibility(View.VISIBLE);
                if (imageData.hasGrant()) {
                    tvPrimary.setText(R.string.edit_doc);
                    tvSecondly.setText(R.string.change_doctor);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    tvPrimary.setText(R.string.notification);
                    tvSecondly.setText(R.string.edit_by_self);
                    changeDoctor.setVisibility(View.VISIBLE);
                }
            } else {
                // Non-master with grant gets only the edit button, with its right margin set to 0
                // so it fills the space of the hidden secondary button; without grant the whole
                // button row is hidden.
                if (imageData.hasGrant()) {
                    oprationContainer.setVisibility(View.VISIBLE);
                    tvPrimary.setText(R.string.edit_doc);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvPrimary.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    tvPrimary.setLayoutParams(layoutParams);
                    tvSecondly.setVisibility(View.GONE);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    oprationContainer.setVisibility(View.GONE);
                }
            }
        }
        // Runs last so that a status of "6" overrides every visibility set above and hides both
        // the button row and the add button.
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }

    /**
     * The primary and secondary buttons are routed by comparing their current text with string
     * resources, so the labels set in loadDataToView decide which action a click takes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                editData();
                break;
            case R.id.tv_primary: {
                if (tvPrimary.getText().equals(getString(R.string.edit_doc))) {
                    editData();
                } else if (tvPrimary.getText().equals(getString(R.string.notification))) {
                    // The button stays unclickable until the handler gets code 16 or 17, or until
                    // the offline branch of notifyDoctorSupplementData, which blocks repeat
                    // notifications.
                    showWeiXinLoading();
                    tvPrimary.setClickable(false);
                    notifyDoctorSupplementData();
                }
                break;
            }
            case R.id.tv_secondary: {
                if (tvSecondly.getText().equals(getString(R.string.change_doctor))) {
                    changeDoctor();
                } else if (tvSecondly.getText().equals(getString(R.string.edit_by_self))) {
                    editData();
                }
                break;
            }
            case R.id.tv_change_doctor: {
                changeDoctor();
                break;
            }
            // Enters merge mode; tvCompare is hidden while merge mode lasts, and
            // needResponseWhenRetrofitDataBack relies on that.
            case R.id.tv_compare: {
                imageActivityAdapter.setMergeMode(true);
                operation.setVisibility(View.VISIBLE);
                tvCompare.setVisibility(View.INVISIBLE);
                break;
            }
            // A visible progress bar means a merge request is in flight, so it is unsubscribed and
            // the confirm button is brought back before merge mode ends.
            case R.id.tv_compare_cancel: {
                imageActivityAdapter.setMergeMode(false);
                operation.setVisibility(View.INVISIBLE);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    subscription.unsubscribe();
                    progressBar.setVisibility(View.INVISIBLE);
                    tvCompareConfirm.setVisibility(View.VISIBLE);
                }
                tvCompare.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_compare_confirm: {
                // Ignored during a list reload, because the items being checked may be replaced.
                if (svHaveData.isRefreshing()) return;
                if (!checkedMoreThanTwo()) {
                    CommonUtils.showToast(this, getResources().getString(R.string.choose_two_group_at_least));
                    return;
                }
                // The confirm button is swapped for the progress bar; obtainMergeUrl's callbacks
                // swap them back.
                tvCompareConfirm.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                showWeiXinLoading();
                obtainMergeUrl(dicomUrls());
                break;
            }
        }
    }


    /**
     * Counts checked items across the adapter and returns true from two upward, e.g. 2 checked
     * gives true and 1 gives false.
     */
    private boolean checkedMoreThanTwo() {
        int checkedNumb = 0;
        for (int i = 0; i < imageActivityAdapter.getItemCount(); i++) {
            ImageData.ImageItem imageItem = imageActivityAdapter.getItem(i);
            if (imageItem.isChecked()) {
                checkedNumb++;
            }
        }
        return checkedNumb >= 2;
    }

    /**
     * Collects the URLs of checked items in list order, which is the order sent to the merge
     * request.
     */
    private List<String> dicomUrls() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < imageActivityAdapter.getItemCount(); i++) {
            ImageData.ImageItem item = imageActivityAdapter.getItem(i);
            if (item.isChecked())
                result.add(item.getDicomurl());
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Set first so that delayed merge and delete callbacks still queued on the decor view skip
        // their view updates.
        isDestroyed = true;
        if (progressBar.getVisibility() == View.VISIBLE) {
            subscription.unsubscribe();
        }
        // The same launching intent is returned with the flag added, and only when a doctor change
        // happened.
        if (refresh) {
            getIntent().putExtra("refresh", refresh);
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * Opens the doctor chooser for this task and hospital, passing the current responsible doctor
     * id as previousId; the reply is handled under TESTTOCHOSEDOCTOR.
     */
    private void changeDoctor() {
        Intent changeDoctor = new Intent();
        changeDoctor.setClass(this, ChoseDoctorActivity.class);
        changeDoctor.putExtra("taskid", taskId);
        changeDoctor.putExtra("searchHospitalid", hospitalid);
        changeDoctor.putExtra("hospitalidName", hospitalidName);
        if (!TextUtils.isEmpty(taskType))
            changeDoctor.putExtra("taskType", Integer.valueOf(taskType));
        changeDoctor.putExtra("comefrom", "test");
        changeDoctor.putExtra("intentid", 2);
        changeDoctor.putExtra("previousId", imageData.getZrysid());
        List<String> patientIds = new ArrayList<>();
        patientIds.add(MyApplication.getInstance().accountID);
        startActivityForResult(changeDoctor, TESTTOCHOSEDOCTOR);
    }

    /**
     * Online, the call runs on the thread-pool task and reports through handler, whose
     * dispatchMessage handles codes 16 and 17; offline, it toasts and re-enables the button at
     * once.
     */
    private void notifyDoctorSupplementData() {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    String taskDocID = imageData.getZrysid();
                    NetTool.getInstance().NotifyDoctorImproveDoc(taskId, taskDocID, handler, "image");
                }
            });
        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
            tvPrimary.setClickable(true);
        }
    }

    /**
     * Opens the edit screen for this task; a RESULT_OK reply triggers a reload.
     */
    private void editData() {
        Intent edit = new Intent();
        edit.putExtra("taskid", taskId);
        edit.setClass(this, AddImageCheckActivity.class);
        startActivityForResult(edit, EDITDATAREQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replies other than RESULT_OK are ignored, so cancelling either child screen changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDITDATAREQUESTCODE: {
                    if (!svHaveData.isRefreshing()) {
                        // Skipped while a refresh is running, which avoids a second overlapping
                        // request.
                        processLogic();
                    }
                    break;
                }
                case TESTTOCHOSEDOCTOR: {
                    DoctorInfo doctorInfo = data.getParcelableExtra("addDoctor");
                    // Only a doctor with a non-empty id and name, different from the current one,
                    // is applied; choosing the same doctor again leaves everything unchanged.
                    if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo.getDoctorid()) && !TextUtils.isEmpty(doctorInfo.getTrueName()) && !doctorInfo.getDoctorid().equals(imageData.getZrysid())) {
                        // The change is applied locally without a server reload: the new id and
                        // name are stored, editable is cleared, and the view is re-rendered from
                        // imageData.
                        refresh = true;
                        imageData.setZrysid(doctorInfo.getDoctorid());
                        imageData.setZrysname(doctorInfo.getTrueName());
                        imageData.setEditable(false);
                        loadDataToView();
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles item-child clicks by showing the tip popup under the row's tip icon.
     */
    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            View popView = LayoutInflater.from(ImageActivityForYuanChengMenZhen.this).inflate(R.layout.tip_pop_layout, null);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED specs gives the popup its natural size before it is
            // shown.
            popView.measure(w, h);
            int[] location = new int[2];
            view.getLocationInWindow(location);

            final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.DeletePopupAnimation);
            // A background drawable, transparent here, lets outside touches dismiss a PopupWindow
            // on older platform versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Elevation exists only from Lollipop on, so earlier versions show the popup
                // without a shadow.
                popupWindow.setElevation(ScreenUtil.dip2px(3f));
            }
            View iconView = view.findViewById(R.id.iv_tips_icon);
            // shift so the tip points at the icon's center
            float dX = iconView.getWidth() * 0.5f - (getResources().getDisplayMetrics().density * 10);
            // Example: a 48 px icon at density 3 gives 24 − 30 = −6 px. This overload needs API 19.
            popupWindow.showAsDropDown(iconView, (int) (dX), 0, Gravity.LEFT);
        }
    };

    @Override
    protected void onDestroy() {
        // Set here too for exits that don't go through onBackPressed, so pending delayed callbacks
        // leave the views alone.
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Pull-to-refresh cancels any merge request in flight and brings back the confirm button
     * before reloading; the gesture has already started the spinner itself.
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
        requestDataFromServer();
    }

    /**
     * Shows the delete popup over the long-pressed row, centred horizontally on it, with its top
     * edge 3 dp below the row's top.
     */
    private void showPop(View anchor, final String defaultId, final int positon, final String dicomid) {
        View popView = LayoutInflater.from(this).inflate(R.layout.delte, null);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // The measured width is needed for the centring offset below.
        popView.measure(w, h);
        //获取需要在其上方显示的view的位置
        int[] location = new int[2];
        anchor.getLocationInWindow(location);


        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.DeletePopupAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(ScreenUtil.dip2px(3f));
        }
        // A click anywhere on the popup view confirms the deletion.
        popView.setOnClickListener(new DeleteOnClickListener(popupWindow, defaultId, positon, dicomid));
        //控制弹出窗口相对于某view的位置
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT,
                (int) ((anchor.getWidth() - popView.getMeasuredWidth()) * 0.5f) + location[0],
                location[1] + ScreenUtil.dip2px(3f));
    }

    /**
     * Carries the values captured at long-press time, including the adapter position, to the
     * delete request.
     */
    class DeleteOnClickListener implements View.OnClickListener {
        private PopupWindow popupWindow;
        private String checkNo;
        private int index;
        private String dicomId;


        public DeleteOnClickListener(PopupWindow pw, String checkNo, int index, String dicomId) {
            this.popupWindow = pw;
            this.checkNo = checkNo;
            this.index = index;
            this.dicomId = dicomId;
        }

        @Override
        public void onClick(View v) {
            // Dismissed before the request, so the loading dialog is not covered by the popup.
            popupWindow.dismiss();
            deleteImageItem(checkNo, index, dicomId);
        }
    }

    /**
     * Deletes one study on the server and, on success, removes the entry at index from imageData's
     * list and re-renders. This assumes the list has not changed since the long press.
     */
    private void deleteImageItem(String checkNo, final int index, String dicomId) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            service.deleteDicomCheckNoForYuanChengMenZhen(taskId, MyApplication.getInstance().accountID, checkNo, dicomId)
                    .map(new HttpResultFunc<Object>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        // Set in onStart, which runs on subscription, so the elapsed time covers
                        // the whole request.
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
                            // toSeconds truncates, so any reply under 1000 ms counts as under a
                            // second; such errors are held back 500 ms to keep the loading dialog
                            // on screen briefly. For example, an error after 300 ms closes the
                            // dialog at about 800 ms.
                            if (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - startNs) < 1) {
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dissWeiXinLoading();
                                        // Timeouts get the connect-timeout string, other errors
                                        // their own message; an empty message shows no toast.
                                        String tips = e instanceof SocketTimeoutException ? getString(R.string.connect_time_out) : e.getMessage();
                                        if (!TextUtils.isEmpty(tips))
                                            CommonUtils.showToast(ImageActivityForYuanChengMenZhen.this, tips);
                                    }
                                }, 500);
                            } else {
                                dissWeiXinLoading();
                                String tips = e instanceof SocketTimeoutException ? getString(R.string.connect_time_out) : e.getMessage();
                                if (!TextUtils.isEmpty(tips))
                                    CommonUtils.showToast(ImageActivityForYuanChengMenZhen.this, tips);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // A fast success is held back 800 ms before the dialog closes and the
                            // row disappears; slower replies update at once.
                            if (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - startNs) < 1) {
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dissWeiXinLoading();
                                        imageData.getDicoms().remove(index);
                                        loadDataToView();
                                    }
                                }, 800);
                            } else {
                                dissWeiXinLoading();
                                imageData.getDicoms().remove(index);
                                loadDataToView();
                            }
                        }
                    });
        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    /**
     * Requests one combined viewer URL for the given dicom URLs. The subscription is kept in the
     * field so cancel, refresh and back can stop it, and startNs is taken at the call for the same
     * under-a-second delays used by deleteImageItem.
     */
    private void obtainMergeUrl(List<String> dicomUrls) {
        final long startNs = System.nanoTime();
        String url = "https://dicom.example/api/?r=group-merge";
        subscription = service.obtainCompareImageUrl(url, dicomUrls)
                .map(new HttpResultFunc<MergeUrl>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MergeUrl>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The tip is computed up front because the delayed branch reads it later
                        // from another Runnable.
                        final String tips = e instanceof SocketTimeoutException ? getString(R.string.connect_time_out) : e.getMessage();
                        if (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - startNs) < 1) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Each view restore is skipped once the activity is flagged as
                                    // gone.
                                    if (needSetVisibility()) {
                                        dissWeiXinLoading();
                                        tvCompareConfirm.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                    if (needSetVisibility() && !TextUtils.isEmpty(tips)) {
                                        CommonUtils.showToast(ImageActivityForYuanChengMenZhen.this, tips);
                                    }
                                }
                            }, 800);
                        } else {
                            if (needSetVisibility()) {
                                dissWeiXinLoading();
                                tvCompareConfirm.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(tips)) {
                                CommonUtils.showToast(ImageActivityForYuanChengMenZhen.this, tips);
                            }
                        }
                    }

                    @Override
                    public void onNext(final MergeUrl mergeUrl) {
                        // The URL is checked for emptiness before launching, while the intent
                        // reads it again from mergeUrl.
                        final String url = mergeUrl.getViewer_url();
                        // A fast reply waits 800 ms; the progress bar is restored 100 ms after
                        // that, about 900 ms from the start, while the viewer launches at the 800
                        // ms mark.
                        if (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - startNs) < 1) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (needSetVisibility()) {
                                                dissWeiXinLoading();
                                                progressBar.setVisibility(View.INVISIBLE);
                                                tvCompareConfirm.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }, 100);
                                    // The viewer opens only if needResponseWhenRetrofitDataBack
                                    // still holds and the URL is non-empty.
                                    if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, Ct_FullScreenWebview.class);
                                        intent.putExtra(WebviewActivity.URL_PATH, mergeUrl.getViewer_url());
                                        mContext.startActivity(intent);
                                    }
                                }
                            }, 800);
                        } else {
                            // A slow reply closes the dialog at once and restores the confirm
                            // button 100 ms later.
                            dissWeiXinLoading();
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (needSetVisibility()) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        tvCompareConfirm.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 100);
                            if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(url)) {
                                dissWeiXinLoading();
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
     * True only while the activity is not flagged as gone, no list reload is running, and merge
     * mode is still on, since tvCompare is visible only outside merge mode.
     */
    private boolean needResponseWhenRetrofitDataBack() {
        return !this.isDestroyed && !this.svHaveData.isRefreshing()&&tvCompare.getVisibility() != View.VISIBLE;
    }

    /**
     * Guards only against the activity being gone; it is used for the view restores that must run
     * even after merge mode was left.
     */
    private boolean needSetVisibility() {
        return !this.isDestroyed;
    }

}
