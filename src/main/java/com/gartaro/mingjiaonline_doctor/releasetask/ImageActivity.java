/*
 * Shows the imaging records of one task, loaded from the server, and lets the user open a record
 * in a full-screen web viewer, delete a record, add or edit records, change or notify the
 * responsible doctor, and merge two or more selected records into one comparison view.
 * requestDataFromServer stores the response in imageData, and loadDataToView turns it into visible
 * controls. The click handlers, the long-click delete popup and onActivityResult all read or
 * change that same imageData and then render again. Button labels, the visibility of the progress
 * bar and of the compare button, and the isDestroyed flag hold the screen state that the
 * asynchronous callbacks check before they touch the UI. findViewById must run before setListener
 * and before any load, because those read the views it looks up.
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

/**
 * 上报详情 影像检查
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView tvTitle;
    /**
     * Retrofit API set in loadViewLayout and used for the list, delete and merge requests.
     */
    private APIService service;
    /**
     * Read from the "taskId" extra and sent with every request; passed on as "taskid" to the add
     * and doctor-choosing screens.
     */
    private String taskId;
    private SwipeRefreshLayout svHaveData;
    /**
     * Shown instead of imageItemContainer when the response has no records.
     */
    private View svNoData;
    /**
     * Created on the first load that has records and then reused through setNewData; it also owns
     * the merge-mode flag and each row's checked state.
     */
    private ImageActivityAdapter imageActivityAdapter;
    //添加上报数据请求码
    private final int EDITDATAREQUESTCODE = 1;
    private final int IMPROVE_IMAGE = 2;
    /**
     * 1 << 8 is 256, and OR-ing 1 gives 257, so this request code differs from EDITDATAREQUESTCODE
     * (1) and onActivityResult can tell the two results apart.
     */
    private final int TESTTOCHOSEDOCTOR = 1 << 8 | 1;
    /**
     * Latest server response, null until the first onNext. Deleting a record and changing the
     * doctor edit it in place instead of loading it again.
     */
    private ImageData imageData;
    /**
     * Receives the outcome of NotifyDoctorImproveDoc, which runs on a pool thread: what 16 means
     * success and 17 means failure, with the server message in obj.
     */
    private Handler handler;
    /**
     * Its label, set in loadDataToView, decides in onClick whether a tap edits the data or
     * notifies the doctor.
     */
    private TextView tvPrimary;
    private TextView tvSecondly;
    /**
     * Bottom bar with the primary and secondary buttons; loadDataToView sets it only in the
     * no-records branch, and status "6" hides it.
     */
    private View oprationContainer;
    /**
     * Visible only while a merge request is pending. Cancel, back and refresh use its visibility
     * as the sign that subscription must be dropped.
     */
    private ProgressBar progressBar;
    private LinearLayout changeDoctor;
    private TextView tvChangeDoctor;
    private ViewGroup imageItemContainer;
    /**
     * Confirm/cancel row, shown only in merge mode.
     */
    private LinearLayout operation;
    private TextView tvCompare;
    private TextView tvRight;
    /**
     * Holds the merge controls; visible only when there is more than one record.
     */
    private FrameLayout opearationContainer;
    private TextView tvCompareConfirm;
    private TextView tvCompareCancel;
    private RecyclerView recyclerView;
    /**
     * "6" selects the regional-image endpoint, "29" hides the secondary button, and changeDoctor
     * passes it on as an Integer.
     */
    private String taskType;
    /**
     * "6" means the data was already added, and loadDataToView then hides every editing control.
     */
    private String taskStatus;
    /**
     * Set once a different doctor is chosen, so that onBackPressed returns RESULT_OK with a
     * "refresh" extra.
     */
    private boolean refresh;
    private String hospitalid;
    private String hospitalidName;
    /**
     * Set by onBackPressed and onDestroy; the delayed callbacks check it before they touch views.
     */
    private boolean isDestroyed;
    /**
     * Handle of the pending merge request, kept so cancel, back and refresh can unsubscribe from
     * it.
     */
    private Subscription subscription;
    /**
     * Shows a small tip popup under the info icon of the row child that was tapped.
     */
    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
            View inflate = LayoutInflater.from(ImageActivity.this).inflate(R.layout.tip_pop_layout, null);
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            inflate.measure(measureSpec, measureSpec);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable, with a background set, so that a tap outside the
            // popup closes it.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.DeletePopupAnimation);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Elevation on a popup exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(ScreenUtil.dip2px(3));
            }
            // The popup is anchored to the icon inside the tapped child, not to the child itself,
            // so the x offset below is measured from the icon.
            View viewById = view.findViewById(R.id.iv_tips_icon);
            final float width = viewById.getWidth();
            float density = getResources().getDisplayMetrics().density;
            // The x offset puts the popup's left edge 10 dp left of the icon's centre. For example,
            // a 60 px icon at density 3 gives 30 - 30 = 0.
            popupWindow.showAsDropDown(viewById, (int) (width * 0.5f - density * 10 ), 0, Gravity.LEFT);
        }
    };

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_image_list);
        taskId = getIntent().getStringExtra("taskId");
        taskType = getIntent().getStringExtra("taskType");
        taskStatus = getIntent().getStringExtra("taskStatus");
        hospitalid = getIntent().getStringExtra("hospitalid");
        hospitalidName = getIntent().getStringExtra("hospitalidName");
        service = RetrofitManager.getInstance().getService();
        // Created on the main thread, so it runs there. Overriding dispatchMessage sends every
        // message through this switch, whatever its what value.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // The loading indicator is hidden for any message before the branch runs. This
                // calls Activity.isDestroyed(), not the isDestroyed field.
                if (!isDestroyed()) {
                    ImageActivity.this.dissWeiXinLoading();
                }
                switch (msg.what) {
                    //通知医生成功
                    case 16:
                        CommonUtils.showToast(ImageActivity.this, getString(R.string.notify_doctor_success));
                        // Re-enables the button that onClick disabled before sending the
                        // notification, so it can be tapped again.
                        tvPrimary.setClickable(true);
                        break;
                    //通知医生失败
                    case 17:
                        tvPrimary.setClickable(true);
                        String responseMsg = (String) msg.obj;
                        // An empty or null failure message gives no toast; the button is enabled
                        // again either way.
                        if (!TextUtils.isEmpty(responseMsg)) {
                            CommonUtils.showToast(ImageActivity.this, responseMsg);
                        }
                        break;
                }
            }
        };

    }

    @Override
    protected void findViewById() {
        //设置标题
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.check_numb);
        //没有数据时显示
        svNoData = findViewById(R.id.ll_nodata_container);
        svHaveData = (SwipeRefreshLayout) findViewById(R.id.srl);
        svHaveData.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        svHaveData.setOnRefreshListener(this);
        oprationContainer = findViewById(R.id.ll_operation_container);
        tvPrimary = (TextView) findViewById(R.id.tv_primary);
        tvSecondly = (TextView) findViewById(R.id.tv_secondary);
        tvRight = (TextView) findViewById(R.id.tv_right);
        // Kept hidden until loadDataToView finds that the user has grant.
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
        // This single touch listener handles both the long click (delete) and the plain click
        // (view or select) on rows.
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The delete popup is offered only to users with grant; rows exist only after a
                // load, so imageData is set by then.
                if (imageData.hasGrant()) {
                    ImageData.ImageItem item = (ImageData.ImageItem) adapter.getItem(position);
                    showPop(view, item.getStudyid(), position, item.getId());
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageData.ImageItem imageItem = (ImageData.ImageItem) adapter.getItem(position);
                //处于合并模式
                if (imageActivityAdapter.isMergeMode()) {
                    //无dicom且非已选中状态 提示不可选择在途数据
                    if (!imageItem.isChecked() && TextUtils.isEmpty(imageItem.getDicomurl())) {
                        CommonUtils.showToast(ImageActivity.this, getString(R.string.can_not_choose_data_on_road));
                        return;
                    } else {
                        imageItem.setChecked(!imageItem.isChecked());
                        // Redraws only the tapped row to show its new checked state.
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    // Outside merge mode a tap opens the record's dicom url in the full-screen web
                    // viewer, unless the record is still in transit.
                    String dicomurl = imageItem.getDicomurl();
                    if (TextUtils.isEmpty(dicomurl)) {
                        //在途数据不可进入
                        CommonUtils.showToast(ImageActivity.this.mContext, getString(R.string.can_not_choose_data_on_road));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ImageActivity.this.mContext, Ct_FullScreenWebview.class);
                        //图片地址 暂时放进这里
                        intent.putExtra(WebviewActivity.URL_PATH, dicomurl);
                        ImageActivity.this.mContext.startActivity(intent);
                    }

                }
            }
        });

    }

    @Override
    protected void setListener() {
        //给返回键设置点击事件
        View view = findViewById(R.id.v_back);
        view.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvPrimary.setOnClickListener(this);
        tvSecondly.setOnClickListener(this);
        tvChangeDoctor.setOnClickListener(this);
        tvCompare.setOnClickListener(this);
        tvCompareConfirm.setOnClickListener(this);
        tvCompareCancel.setOnClickListener(this);
        // loadDataToView never makes tvSecondly visible again, so for type "29" it stays hidden in
        // every state.
        if (taskType.equals("29")) {
            tvSecondly.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processLogic() {
        svHaveData.postDelayed(new Runnable() {
            @Override
            public void run() {
                svHaveData.setRefreshing(true);
            }
        }, 150);
        requestDataFromServer();
    }

    /**
     * Chooses the endpoint by taskType and unwraps the result through HttpResultFunc on an io
     * thread, delivering it on the main thread. Note the reversed argument order between the two
     * endpoints.
     */
    private void requestDataFromServer() {
        try {
            //随访影像走区域影像接口, 其余走患者影像接口
            (taskType.equals("6")
                    ? service.getRegionalImageDiom(taskId, MyApplication.getInstance().accountID)
                    : service.getPatientDicomsInfoDetail(MyApplication.getInstance().accountID, taskId))
                    .map(new HttpResultFunc<ImageData>()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ImageData>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(final Throwable e) {
                            // Error handling goes to HttpExceptionUtil. Only its cancel path stops
                            // the spinner and shows the exception message; sure does nothing here.
                            HttpExceptionUtil.retrofitException(e, ImageActivity.this, new HttpExceptionUtil.IReconnect() {
                                @Override
                                public void cancel() {
                                    svHaveData.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            svHaveData.setRefreshing(false);
                                        }
                                    }, 150);
                                    String message = e.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        Toast.makeText(ImageActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void sure() {
                                }
                            });

                        }

                        @Override
                        public void onNext(ImageData imageData) {
                            // The data is stored even after the screen is left; only the rendering
                            // is skipped once isDestroyed is set.
                            ImageActivity.this.imageData = imageData;
                            if (!isDestroyed) {
                                // The spinner stops and the list renders 150 ms later, the same
                                // delay processLogic uses to show the spinner.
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
        } catch (NullPointerException exception) {
            // A null taskType makes the equals call throw; it is caught here, so no request is
            // sent and the spinner is never stopped.
            exception.printStackTrace();
        }
    }

    private void loadDataToView() {
        //获取到数据
        if (imageData.hasData()) {
            imageItemContainer.setVisibility(View.VISIBLE);
            svNoData.setVisibility(View.GONE);
            // The Add button appears only for users with grant.
            if (imageData.hasGrant()) {
                tvRight.setText(R.string.add);
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }
            // The adapter is created once; later loads only swap its data list.
            if (imageActivityAdapter == null) {
                imageActivityAdapter = new ImageActivityAdapter(R.layout.imageitemlayout, imageData.getDicoms());
                imageActivityAdapter.setOnItemChildClickListener(onItemChildClickListener);
                recyclerView.setAdapter(imageActivityAdapter);
            } else {
                imageActivityAdapter.setNewData(imageData.getDicoms());
            }
            //存在多于一条数据时显示合并按钮
            if (imageData.getDicoms().size() > 1) {
                //设置可见
                opearationContainer.setVisibility(View.VISIBLE);
            } else {
                // With one record or none, merging makes no sense. INVISIBLE keeps the space the
                // controls take up.
                opearationContainer.setVisibility(View.INVISIBLE);
                // If a delete leaves one record while merge mode is on, the cancel handler resets
                // the checked state, the buttons and any pending merge together.
                if (imageActivityAdapter.isMergeMode()) {
                    onClick(tvCompareCancel);
                }
            }
        } else {
            imageItemContainer.setVisibility(View.GONE);
            svNoData.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);

            // A master doctor with grant gets Edit and Change doctor. Without grant they get
            // Notify, Edit by self and an extra Change doctor link.
            if (imageData.isMasterDoctor()) {
                //是医生时显示操作按钮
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
                //不是医生时
                if (imageData.hasGrant()) {
                    oprationContainer.setVisibility(View.VISIBLE);
                    tvPrimary.setText(R.string.edit_doc);
                    // A non-doctor with grant gets only the primary button, so its right margin,
                    // kept as space before the secondary button, is set to 0.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvPrimary.getLayoutParams();
                    marginLayoutParams.rightMargin = 0;
                    tvPrimary.setLayoutParams(marginLayoutParams);
                    tvSecondly.setVisibility(View.GONE);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    //不显示操作按钮
                    oprationContainer.setVisibility(View.GONE);
                }
            }
        }
        //状态为已添加成功  不可编辑
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
            // Runs after every branch above, so a status of "6" always wins over the grant and
            // role rules.
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.v_back:
                onBackPressed();
                break;
            //添加按钮
            case R.id.tv_right:
                editData();
                break;
            case R.id.tv_primary:
                TextView btn = (TextView) v;
                if (btn.getText().equals(getString(R.string.edit_doc))) {
                    editData();
                } else if (btn.getText().equals(getString(R.string.notification))) {
                    showWeiXinLoading();
                    // Disabled so the doctor can't be notified twice; the handler, or the offline
                    // branch in notifyDoctorSupplementData, enables it again.
                    tvPrimary.setClickable(false);
                    notifyDoctorSupplementData();
                }
                break;
            case R.id.tv_secondary:
                TextView btn2 = (TextView) v;
                if (btn2.getText().equals(getString(R.string.change_doctor))) {
                    changeDoctor();
                } else if (btn2.getText().equals(getString(R.string.edit_by_self))) {
                    editData();
                }
                break;
            case R.id.tv_change_doctor:
                changeDoctor();
                break;
            case R.id.tv_compare:
                // Hiding tvCompare also marks merge mode for needResponseWhenRetrofitDataBack,
                // which treats a visible compare button as merge mode being off.
                imageActivityAdapter.setMergeMode(true);
                operation.setVisibility(View.VISIBLE);
                tvCompare.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_compare_cancel:
                imageActivityAdapter.setMergeMode(false);
                operation.setVisibility(View.INVISIBLE);
                // If a merge is pending, unsubscribing means its callbacks never run, so the
                // confirm button is restored here instead.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    subscription.unsubscribe();
                    progressBar.setVisibility(View.INVISIBLE);
                    tvCompareConfirm.setVisibility(View.VISIBLE);
                }
                tvCompare.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_compare_confirm:
                // Confirm is ignored during a refresh, because the list, and so the selection, may
                // be replaced.
                if (svHaveData.isRefreshing()) {
                    return;
                }
                if (checkedMoreThanTwo()) {
                    //隐藏 对比图按钮 显示进度条
                    tvCompareConfirm.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    showWeiXinLoading();
                    // The confirm button is swapped for the progress bar until the merge callbacks
                    // restore it.
                    obtainMergeUrl(dicomUrls());
                } else {
                    CommonUtils.showToast(this, getResources().getString(R.string.choose_two_group_at_least));
                }

                break;
        }
    }

    /**
     * Counts checked rows and returns true as soon as a second one is found, so two checked rows
     * are enough; for example, rows 0 and 3 checked gives true at j = 3.
     */
    private boolean checkedMoreThanTwo() {
        int i = 0;
        for (int j = 0; j < imageActivityAdapter.getItemCount(); j++) {
            ImageData.ImageItem imageItem = imageActivityAdapter.getItem(j);
            if (imageItem.isChecked()) {
                i++;
                if (i >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return 选中影像的地址
     */
    private List<String> dicomUrls() {
        List<String> dicomurl = new ArrayList<>();
        for (int j = 0; j < imageActivityAdapter.getItemCount(); j++) {
            ImageData.ImageItem imageItem = imageActivityAdapter.getItem(j);
            if (imageItem.isChecked()) {
                dicomurl.add(imageItem.getDicomurl());
            }
        }
        return dicomurl;
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so that any callbacks still posted skip their UI work.
        isDestroyed = true;
        if (progressBar.getVisibility() == View.VISIBLE) {
            subscription.unsubscribe();
        }
        // The activity's own intent is sent back, so the caller receives the original extras as
        // well as "refresh".
        if (refresh) {
            getIntent().putExtra("refresh", refresh);
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * 点击跳转到选择医生页面 选择医生
     */
    private void changeDoctor() {
        Intent intentdoctor = new Intent();
        intentdoctor.setClass(this, ChoseDoctorActivity.class);
        intentdoctor.putExtra("taskid", taskId);
        intentdoctor.putExtra("searchHospitalid", hospitalid);
        intentdoctor.putExtra("hospitalidName", hospitalidName);
        if (!TextUtils.isEmpty(taskType)) {
            // Integer.valueOf throws NumberFormatException for non-numeric text, so a non-empty
            // taskType must be a number.
            intentdoctor.putExtra("taskType", Integer.valueOf(taskType));
        }
        intentdoctor.putExtra("comefrom", "test");
        intentdoctor.putExtra("intentid", 2);
        //服务器获取的指定医生id；
        intentdoctor.putExtra("previousId", imageData.getZrysid());
        ArrayList<String> previoustaskid = new ArrayList<String>();
        previoustaskid.add(MyApplication.getInstance().accountID);
        startActivityForResult(intentdoctor, TESTTOCHOSEDOCTOR);
    }

    /**
     * 点击通知医生补充数据
     */
    private void notifyDoctorSupplementData() {
        // Sends the notification on a pool thread; the reply comes back to the handler on the main
        // thread. Offline, only a toast is shown and the button is enabled again.
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().NotifyDoctorImproveDoc(taskId, imageData.getZrysid(), handler, "image");
                }
            });
        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
            tvPrimary.setClickable(true);
        }

    }

    /**
     * 编辑当前 医生及影像数据
     */
    private void editData() {
        // Opens the add screen for this task; a RESULT_OK reply reloads the list through
        // onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.setClass(this, AddImageCheckActivity.class);
        startActivityForResult(intent, EDITDATAREQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Reloads only when no refresh is already running, so two requests never overlap.
                case EDITDATAREQUESTCODE:
                    //判断当前没有刷新的时候再刷新
                    if (!svHaveData.isRefreshing()) {
                        processLogic();
                    }
                    break;
                case TESTTOCHOSEDOCTOR://更换医生
                    DoctorInfo addDoctor = data.getParcelableExtra("addDoctor");
                    // A doctor is accepted only with a non-empty id and name and an id different
                    // from the current one; choosing the same doctor changes nothing.
                    if (addDoctor != null && !TextUtils.isEmpty(addDoctor.getDoctorid()) && !TextUtils.isEmpty(addDoctor.getTrueName()) && !addDoctor.getDoctorid().equals(imageData.getZrysid())) {
                        // The change is applied locally and rendered at once without a server
                        // reload; refresh tells the caller to reload.
                        refresh = true;
                        imageData.setZrysid(addDoctor.getDoctorid());
                        imageData.setZrysname(addDoctor.getTrueName());
                        imageData.setEditable(false);
                        loadDataToView();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();

    }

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
     * 显示删除按钮
     *
     * @param view
     * @param checkNo 当前的检查编号
     * @param index   当前的位置
     * @param dicomId 当前的dicomId
     */
    private void showPop(View view, String checkNo, int index, String dicomId) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.delte, null);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED fills getMeasuredWidth before the popup is shown, which the x
        // calculation below needs.
        inflate.measure(measureSpec, measureSpec);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.DeletePopupAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(ScreenUtil.dip2px(3));
        }
        //为按钮设置点击事件
        inflate.setOnClickListener(new DeleteOnClickListener(popupWindow, checkNo, index, dicomId));
        //弹窗的位置
        int x = location[0] + (int) (0.5f * (view.getWidth() - inflate.getMeasuredWidth()));//横坐标偏移量

        int y = location[1] + ScreenUtil.dip2px(3);//纵坐标偏移量
        // TOP|LEFT gravity makes x and y window coordinates, matching getLocationInWindow.
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);

    }

    /**
     * 删除影像数据
     *
     * @param checkNo 当前的检查编号
     * @param dicomId 当前的dicomId
     * @param index   当前的位置
     */
    private void deleteImageItem(String checkNo, final int index, String dicomId) {
        // Deletes one record on the server and then removes it locally at index, the position
        // captured when the popup opened. Offline, only a toast is shown.
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            service.deleteDicomCheckNo(taskId, MyApplication.getInstance().accountID, checkNo, dicomId).map(new HttpResultFunc<Object>())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                // Holds a System.nanoTime value, which is only meaningful as a difference from
                // another nanoTime reading.
                long millis;

                @Override
                public void onStart() {
                    millis = System.nanoTime();
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable e) {
                    //使方法在500毫秒以后执行,以保证加载动画完整而不出现突兀现象
                    if (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - millis) < 1) {
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dissWeiXinLoading();
                                String message = e instanceof SocketTimeoutException ? getString(R.string.connect_time_out) : e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(ImageActivity.this, message);
                                }
                            }
                        }, 500);
                    } else {
                        ImageActivity.this.dissWeiXinLoading();
                        String message = e instanceof SocketTimeoutException ? getString(R.string.connect_time_out) : e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            CommonUtils.showToast(ImageActivity.this, message);
                        }
                    }
                }

                @Override
                public void onNext(Object o) {

                    //使方法在800毫秒以后执行,以保证加载动画完整而不出现突兀现象
                    if (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - millis) < 1) {
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dissWeiXinLoading();
                                // Removes from the same list the adapter shows, then
                                // loadDataToView passes it to setNewData again.
                                imageData.getDicoms().remove(index);
                                loadDataToView();
                            }
                        }, 800);
                    } else {
                        ImageActivity.this.dissWeiXinLoading();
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
     * 请求获取合并的图片
     *
     * @param list 选中影像的地址
     */
    private void obtainMergeUrl(List<String> list) {
        // Posts the selected urls to a fixed merge endpoint. The same one-second rule as for
        // delete sets the delays, and the handle is kept in subscription so it can be cancelled.
        final long millis = System.nanoTime();
        subscription = service.obtainCompareImageUrl("https://dcm.example/api/?r=group-merge", list).map(new HttpResultFunc<MergeUrl>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MergeUrl>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        long seconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - millis);
                        final String msg;
                        if (e instanceof SocketTimeoutException) {
                            msg = getString(R.string.connect_time_out);
                        } else {
                            msg = e.getMessage();
                        }
                        //使方法在800毫秒以后执行,以保证加载动画完整而不出现突兀现象
                        if (seconds < 1) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (needSetVisibility()) {
                                        dissWeiXinLoading();
                                        tvCompareConfirm.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                    if (needSetVisibility() && !TextUtils.isEmpty(msg)) {
                                        CommonUtils.showToast(ImageActivity.this, msg);
                                    }
                                }
                            }, 800);
                        } else {

                            if (needSetVisibility()) {
                                ImageActivity.this.dissWeiXinLoading();
                                tvCompareConfirm.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(msg)) {
                                CommonUtils.showToast(ImageActivity.this, msg);
                            }
                        }
                    }

                    @Override
                    public void onNext(final MergeUrl mergeUrl) {
                        final String viewer_url = mergeUrl.getViewer_url();
                        //使方法在800毫秒以后执行,以保证加载动画完整而不出现突兀现象
                        if (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - millis) < 1) {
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
                                    if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(viewer_url)) {
                                        Intent intent = new Intent();
                                        intent.setClass(ImageActivity.this.mContext, Ct_FullScreenWebview.class);
                                        //图片地址 暂时放进这里
                                        intent.putExtra(WebviewActivity.URL_PATH, mergeUrl.getViewer_url());
                                        ImageActivity.this.mContext.startActivity(intent);
                                    }
                                }
                            }, 800);
                        } else {
                            // A slow reply hides the loading indicator at once and opens the
                            // viewer right away; the controls come back 100 ms later.
                            ImageActivity.this.dissWeiXinLoading();
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (needSetVisibility()) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        tvCompareConfirm.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 100);
                            if (needResponseWhenRetrofitDataBack() && !TextUtils.isEmpty(viewer_url)) {
                                ImageActivity.this.dissWeiXinLoading();
                                Intent intent = new Intent();
                                intent.setClass(ImageActivity.this.mContext, Ct_FullScreenWebview.class);
                                //图片地址 暂时放进这里
                                intent.putExtra(WebviewActivity.URL_PATH, mergeUrl.getViewer_url());
                                ImageActivity.this.mContext.startActivity(intent);
                            }
                        }

                    }
                });
    }

    /**
     * Holds the popup and the identifiers of the long-clicked row, so one tap both closes the
     * popup and starts the delete.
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
            deleteImageItem(checkNo, index, dicomId);
        }
    }

    private boolean needResponseWhenRetrofitDataBack() {
        // True only while the screen is alive, no refresh is running and the compare button is
        // hidden, which means merge mode is still on after the request.
        return !isDestroyed && !svHaveData.isRefreshing() && tvCompare.getVisibility() != View.VISIBLE;
    }

    private boolean needSetVisibility() {
        // Checks only the destroyed flag, because restoring the confirm button and progress bar
        // does no harm even after merge mode was left.
        return !isDestroyed;
    }
}
