/*
 * Shows the imaging-check records of one task in a pull-to-refresh list, loaded from one of two
 * server endpoints chosen by the task type. requestDataFromServer stores the reply in imageData,
 * and loadDataToView renders it. The render picks between the record list and an empty state, and
 * it sets the header button and bottom bar from whether the user is the main responsible doctor,
 * holds edit grant, and whether the task status is "6". Edits, deletions, doctor changes and
 * refreshes each end by loading or rendering imageData again. Merge mode lets the user tick two or
 * more records and open a combined viewer URL. The subscription field and the progressBar
 * visibility together mark an in-flight merge, which back, cancel and refresh stop.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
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
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.ImageActivityAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ItemDecorationDivider;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for every button wired in setListener and as the SwipeRefreshLayout
 * listener, so taps arrive in onClick and pull gestures arrive in onRefresh.
 */
public class ImageForNanJingActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tvTitle;
    /**
     * Empty-state view; loadDataToView shows it exactly when imageItemContainer is hidden, and the
     * reverse.
     */
    private View svNoData;
    /**
     * Besides drawing the spinner, its refreshing flag acts as a "load in progress" guard, read by
     * merge confirm, by the edit result handler and by needResponseWhenRetrofitDataBack.
     */
    private SwipeRefreshLayout svHaveData;
    private LinearLayout changeDoctor;
    private TextView tvChangeDoctor;
    private ViewGroup imageItemContainer;
    /**
     * Bottom bar used only in the empty state; loadDataToView hides it for a user who is not the
     * main doctor and has no grant, and whenever the task status is "6".
     */
    private View oprationContainer;

    /**
     * The text set on this button by loadDataToView is what onClick later compares to decide
     * between editing and notifying, so the text doubles as the button's mode.
     */
    private TextView tvPrimary;
    private TextView tvSecondly, tvRight;
    private ImageActivityAdapter imageActivityAdapter;
    private RecyclerView recyclerView;

    //数据合并相关
    private LinearLayout operation;
    /**
     * Holds the merge controls; loadDataToView shows it only when there is more than one record,
     * because a merge needs at least two checked items.
     */
    private FrameLayout opearationContainer;
    private TextView tvCompareConfirm;
    private TextView tvCompare;
    private TextView tvCompareCancel;
    /**
     * Visible only while a merge request is in flight; back, cancel and refresh test this
     * visibility before unsubscribing.
     */
    private ProgressBar progressBar;
    /**
     * Assigned only by obtainMergeUrl, so it stays null until the first merge starts.
     */
    private Subscription subscription;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the edit screen's result from the doctor picker's result.
     */
    private final int EDITDATAREQUESTCODE = 1;


    private final int IMPROVE_IMAGE = 2;
    private final int TESTTOCHOSEDOCTOR = 257;
    private APIService service;//retrofit网络请求服务
    /**
     * Separate from Activity.isDestroyed(); set in onBackPressed and onDestroy, and read by the
     * load callback and the merge callbacks so that they skip UI work once the page is leaving.
     */
    private boolean isDestroyed;//由于网络请求取完结果后不需要界面响应了，所以就定义了一个这么个变量
    private ImageData imageData;
    private String taskType;
    private String taskStatus;//任务状态，为6的时候隐藏底部的操作条
    private String hospitalid;
    private String hospitalidName;
    private String taskId;
    /**
     * Receives the outcome of the notify request, which NetTool runs on a pool thread.
     */
    private Handler handler;
    private boolean refresh; //负责人已更换，返回时通知上一界面刷新

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_image_list);
        // The extras are read once here. taskType must be present, because requestDataFromServer
        // calls equals on it.
        taskId = getIntent().getStringExtra("taskId");

        taskType = getIntent().getStringExtra("taskType");
        taskStatus = getIntent().getStringExtra("taskStatus");
        hospitalid = getIntent().getStringExtra("hospitalid");
        hospitalidName = getIntent().getStringExtra("hospitalidName");
        service = RetrofitManager.getInstance().getService();
        // Created without a Looper argument, so it binds to the thread running loadViewLayout.
        // dispatchMessage is overridden, so every message first dismisses the loading dialog
        // before being handled.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Uses the framework's Activity.isDestroyed(), not the isDestroyed field, to avoid
                // touching a dialog of a finished window.
                if (!ImageForNanJingActivity.this.isDestroyed()) {
                    dissWeiXinLoading();
                }

                switch (msg.what) {
                    // Re-enables tvPrimary in both cases, because onClick disabled it before
                    // sending the notification, to block repeat taps.
                    case 17: //通知失败，obj为错误信息
                        tvPrimary.setClickable(true);
                        String errorMsg = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorMsg)) {
                            CommonUtils.showToast(ImageForNanJingActivity.this, errorMsg);
                        }
                        break;
                    case 16: //通知成功
                        CommonUtils.showToast(ImageForNanJingActivity.this, getString(R.string.notify_doctor_success));
                        tvPrimary.setClickable(true);
                        break;
                }
            }

        };
    }


    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.check_numb);


        svNoData = findViewById(R.id.ll_nodata_container); //没有数据
        svHaveData = (SwipeRefreshLayout) findViewById(R.id.srl); //有数据

        // Gives the refresh spinner the app's title colour.
        svHaveData.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        svHaveData.setOnRefreshListener(this);

        //没有数据的时候的底部的操作条
        oprationContainer = findViewById(R.id.ll_operation_container);
        tvPrimary = (TextView) findViewById(R.id.tv_primary);
        tvSecondly = (TextView) findViewById(R.id.tv_secondary);
        tvRight = (TextView) findViewById(R.id.tv_right);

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
        // The library listener delivers both long presses and plain taps on rows, so both item
        // gestures are handled here.
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Only users with edit grant get the delete popup. The row position and the item
                // id are passed through showPop to deleteImageItem, which removes that same index
                // from imageData after the server confirms.
                if (imageData.hasGrant()) {
                    ImageData.ImageItem item = (ImageData.ImageItem) adapter.getItem(position);
                    showPop(view, item.getStudyid(), position, item.getId());
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageData.ImageItem item = (ImageData.ImageItem) adapter.getItem(position);
                // In merge mode a tap toggles the check mark. An unchecked item with no dicom URL
                // cannot be checked, but an already checked item can always be unchecked, so every
                // checked item has a URL for dicomUrls.
                if (imageActivityAdapter.isMergeMode()) {
                    if (!item.isChecked() && TextUtils.isEmpty(item.getDicomurl())) {
                        CommonUtils.showToast(ImageForNanJingActivity.this, getString(R.string.can_not_choose_data_on_road));
                        return;
                    }
                    item.setChecked(!item.isChecked());
                    adapter.notifyItemChanged(position);
                } else {
                    // Outside merge mode a tap opens the record's dicom URL in a full-screen web
                    // view; an empty URL is refused with the same toast used in merge mode.
                    String dicomurl = item.getDicomurl();
                    if (TextUtils.isEmpty(dicomurl)){
                        CommonUtils.showToast(mContext, getString(R.string.can_not_choose_data_on_road));
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(mContext, Ct_FullScreenWebview.class);
                        intent.putExtra(WebviewActivity.URL_PATH, dicomurl);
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
        // The spinner is shown 150 ms after the request starts, and onNext hides it after its own
        // 150 ms delay. A reply at 50 ms therefore posts the hide for 200 ms, which runs after the
        // show at 150 ms, so the spinner never stays stuck on.
        svHaveData.postDelayed(new Runnable() {
            @Override
            public void run() {
                svHaveData.setRefreshing(true);
            }
        }, 150);
        requestDataFromServer();
    }

    private void requestDataFromServer() {
        Observable<ResponseBase<ImageData>> observable;
        // Task type "6" uses the regional endpoint, which takes (taskId, accountID). Every other
        // type uses the Nan Jing endpoint, which takes the same two values in the opposite order.
        if (taskType.equals("6")) {
            observable = service.getRegionalImageDiom(taskId, MyApplication.getInstance().accountID);
        } else {
            observable = service.getPatientDicomsInfoDetailForNanJing(MyApplication.getInstance().accountID, taskId);
        }

        // HttpResultFunc unwraps the ResponseBase into ImageData. The request runs on the io
        // scheduler and the callbacks run on the main thread, where views can be touched.
        observable.map(new HttpResultFunc<ImageData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ImageData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        // HttpExceptionUtil decides how the error is presented; only its cancel
                        // callback stops the spinner and toasts the exception message.
                        HttpExceptionUtil.retrofitException(e, ImageForNanJingActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                svHaveData.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        svHaveData.setRefreshing(false);
                                    }
                                }, 150);
                                String errorMsg = e.getMessage();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    Toast.makeText(ImageForNanJingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                    @Override
                    public void onNext(ImageData imageData) {
                        // The reply is stored before the isDestroyed check, so imageData holds the
                        // latest reply even when the page is leaving and no rendering follows.
                        ImageForNanJingActivity.this.imageData = imageData;
                        if (isDestroyed) {
                            return;
                        }
                        svHaveData.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                svHaveData.setRefreshing(false);
                                loadDataToView();
                            }
                        }, 150);

                    }
                });
    }


    /**
     * Runs on the main thread and reads only imageData, so it can be called again after local
     * changes to imageData, such as a deleted record or a changed doctor, without a new request.
     */
    private void loadDataToView() {
        if (imageData.hasData()) { //有数据才会走进来
            imageItemContainer.setVisibility(View.VISIBLE);//将有数据的容器显示出来
            svNoData.setVisibility(View.GONE);
            if (imageData.hasGrant()) {
                tvRight.setText(R.string.add);
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }
            // The adapter is built once; later loads swap its list with setNewData, so the
            // merge-mode state held by the adapter survives a reload.
            if (imageActivityAdapter == null) {
                imageActivityAdapter = new ImageActivityAdapter(R.layout.imageitemlayout, imageData.getDicoms());
                imageActivityAdapter.setOnItemChildClickListener(onItemChildClickListener);
                recyclerView.setAdapter(imageActivityAdapter);
            } else {
                imageActivityAdapter.setNewData(imageData.getDicoms());
            }

            // If the list shrinks to one record while merge mode is on, for example after a
            // deletion, onClick(tvCompareCancel) goes through the cancel case by view id. That
            // case leaves merge mode and stops any merge in flight.
            if (imageData.getDicoms().size() > 1) {
                opearationContainer.setVisibility(View.VISIBLE);
            } else {
                opearationContainer.setVisibility(View.INVISIBLE);
                if (imageActivityAdapter.isMergeMode()) {
                    onClick(tvCompareCancel);
                }
            }
        } else {
            imageItemContainer.setVisibility(View.GONE);//将有数据的容器隐藏
            svNoData.setVisibility(View.VISIBLE);


            tvRight.setVisibility(View.GONE);
            if (imageData.isMasterDoctor()) {//不管有没有编辑的权限都需要根据是否为主要负责人进行相关的显示
                oprationContainer.setVisibility(View.VISIBLE);
                if (imageData.hasGrant()) { //主要负责人有编辑权限

                    tvPrimary.setText(R.string.edit_doc);
                    tvSecondly.setText(R.string.change_doctor);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    tvPrimary.setText(R.string.notification);
                    tvSecondly.setText(R.string.edit_by_self);
                    changeDoctor.setVisibility(View.VISIBLE);
                }
            } else { //不是主要负责人，肯定是协助编辑人员 他将没有改变现在负责人的功能，现在页面的话，就只能是协助编辑
                if (imageData.hasGrant()) { //协助编辑人员有编辑权限
                    oprationContainer.setVisibility(View.VISIBLE);
                    tvPrimary.setText(R.string.edit_doc);
                    // The right margin is removed because tvSecondly is hidden for assisting
                    // editors, so the primary button stands alone.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvPrimary.getLayoutParams();
                    params.rightMargin = 0;
                    tvPrimary.setLayoutParams(params);
                    tvSecondly.setVisibility(View.GONE);
                    changeDoctor.setVisibility(View.GONE);
                } else { //说明是不是主要负责人，并且没有编辑的权限，直接隐藏底部操作条
                    oprationContainer.setVisibility(View.GONE);
                }
            }
        }
        // Checked after both branches, so status "6" overrides every visibility chosen above,
        // whether or not there is data.
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {//任务已经确认状态了就隐藏，最下面的编辑操作界面了
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_primary:
                // The choice depends on the button's current text matching the string resources
                // that loadDataToView set, so both places must use the same resources.
                if (tvPrimary.getText().equals(getString(R.string.edit_doc))) {
                    editData();
                } else if (tvPrimary.getText().equals(getString(R.string.notification))) {
                    // The button stays disabled until the handler gets message 16 or 17, or until
                    // notifyDoctorSupplementData finds no network.
                    showWeiXinLoading();
                    tvPrimary.setClickable(false);
                    notifyDoctorSupplementData();
                }
                break;
            case R.id.tv_secondary:
                if (tvSecondly.getText().equals(getString(R.string.change_doctor))) {
                    changeDoctor();
                } else if (tvSecondly.getText().equals(getString(R.string.edit_by_self))) {
                    editData();
                }
                break;
            case R.id.tv_right:
                editData();
                break;
            case R.id.tv_change_doctor:
                changeDoctor();
                break;
            //合并相关的点击事件的处理 开始
            case R.id.tv_compare:
                // Entering merge mode hides tvCompare. needResponseWhenRetrofitDataBack relies on
                // that hidden state to know that merge mode is still on.
                imageActivityAdapter.setMergeMode(true);
                operation.setVisibility(View.VISIBLE);
                tvCompare.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_compare_cancel:
                imageActivityAdapter.setMergeMode(false);
                operation.setVisibility(View.INVISIBLE);
                // Unsubscribes only when the progress bar shows a merge in flight, and then
                // restores the confirm button that obtainMergeUrl hid.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    subscription.unsubscribe();
                    progressBar.setVisibility(View.INVISIBLE);
                    tvCompareConfirm.setVisibility(View.VISIBLE);
                }
                tvCompare.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_compare_confirm:
                // Ignored during a reload, because the adapter list may be replaced and the
                // checked items lost.
                if (svHaveData.isRefreshing()) {
                    return;
                }
                if (!checkedMoreThanTwo()) {
                    CommonUtils.showToast(this, getResources().getString(R.string.choose_two_group_at_least));
                    return;
                }
                tvCompareConfirm.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                showWeiXinLoading();
                // dicomUrls collects the URLs of the checked items in list order, and
                // obtainMergeUrl sends them in a single request.
                obtainMergeUrl(dicomUrls());
                break;
            //合并相关的点击事件的处理 结束
            default:
                break;
        }
    }

    /**
     * Counts the checked items in the adapter and passes at two or more; for example, exactly two
     * checked gives size 2 and returns true.
     */
    private boolean checkedMoreThanTwo() {
        int size = 0;
        ImageData.ImageItem item;
        for (int i = 0; i < imageActivityAdapter.getItemCount(); i++) {
            item = imageActivityAdapter.getItem(i);
            if (item.isChecked()) {
                size++;
            }
        }
        return size >= 2;
    }

    /**
     * Returns the dicom URLs of checked items in adapter order; onItemClick refuses to check an
     * item without a URL, so each entry comes from an item that had a URL when it was checked.
     */
    private List<String> dicomUrls() {
        List<String> list = new ArrayList<>();
        ImageData.ImageItem item = null;
        for (int i = 0; i < imageActivityAdapter.getItemCount(); i++) {
            item = imageActivityAdapter.getItem(i);
            if (item.isChecked()) {
                list.add(item.getDicomurl());
            }
        }

        return list;
    }

    @Override
    public void onBackPressed() {
        // Set before anything else, so merge callbacks that arrive or were posted after this point
        // skip their UI work.
        isDestroyed = true;
        if (progressBar.getVisibility() == View.VISIBLE) {
            subscription.unsubscribe();
        }

        // Reuses the launching intent as the result, adding the refresh flag only when the
        // responsible doctor was changed on this screen.
        if (refresh) {
            getIntent().putExtra("refresh", refresh);
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * Opens the doctor picker with the task, hospital and the current responsible doctor as
     * previousId; the choice comes back under TESTTOCHOSEDOCTOR. Integer.valueOf throws
     * NumberFormatException if taskType is not numeric.
     */
    private void changeDoctor() {
        Intent intent = new Intent();
        intent.setClass(this, ChoseDoctorForNanjingActivity.class);
        intent.putExtra("taskid", taskId);
        intent.putExtra("searchHospitalid", hospitalid);
        intent.putExtra("hospitalidName", hospitalidName);
        if (!TextUtils.isEmpty(taskType)) {
            intent.putExtra("taskType", Integer.valueOf(taskType));
        }
        intent.putExtra("comefrom", "test");
        intent.putExtra("intentid", 2);
        intent.putExtra("previousId", imageData.getZrysid());
        List<String> ids = new ArrayList<>();
        ids.add(MyApplication.getInstance().accountID);
        startActivityForResult(intent, TESTTOCHOSEDOCTOR);
    }

    /**
     * Checks connectivity first. Without a network no handler message will ever come, so tvPrimary
     * is re-enabled right here; otherwise NetTool runs on a pool thread and reports back through
     * handler.
     */
    private void notifyDoctorSupplementData() {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().NotifyDoctorImproveDocForNanJing(ImageForNanJingActivity.this, taskId, imageData.getZrysid(), handler, "image");
                }
            });
        } else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
            tvPrimary.setClickable(true);
        }
    }

    /**
     * The edit screen returns under EDITDATAREQUESTCODE, and an OK result reloads this page's
     * data.
     */
    private void editData() {
        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.setClass(this, AddImageCheckForNanJingActivity.class);
        startActivityForResult(intent, EDITDATAREQUESTCODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDITDATAREQUESTCODE://编辑数据以后，刷新这个界面的数据
                    // Skips the reload while one is already running, so two requests do not race
                    // to set imageData.
                    if (!svHaveData.isRefreshing()) {
                        processLogic();
                    }
                    break;
                case TESTTOCHOSEDOCTOR:
                    DoctorInfo doctorInfo = data.getParcelableExtra("addDoctor");
                    if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo.getDoctorid()) && !TextUtils.isEmpty(doctorInfo.getTrueName())) {
                        // Acts only when the picked doctor has an id and a name and differs from
                        // the current responsible doctor. It then updates the local imageData,
                        // marks it not editable and re-renders without a request. It also sets
                        // refresh, so that going back reports the change to the previous screen.
                        if (!doctorInfo.getDoctorid().equals(imageData.getZrysid())) {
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

    @Override
    protected void onDestroy() {
        isDestroyed = true;

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh cancels any merge in flight and restores the confirm button before
        // reloading, since the checked items may not survive the new list.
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
     * Shows a tip popup anchored under the tapped row's tip icon. The x offset is half the icon
     * width minus 10 dp; for example, a 48 px icon at density 3 gives 24 - 30 = -6 px.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            View contentView = LayoutInflater.from(ImageForNanJingActivity.this).inflate(R.layout.tip_pop_layout, null);
            // A zero-size UNSPECIFIED spec lets the content measure to its natural size before the
            // popup is shown.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = widthSpec;
            contentView.measure(widthSpec, heightSpec);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.DeletePopupAnimation);
            // A transparent background, so only the inflated layout is visible.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Elevation is only available from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                popupWindow.setElevation(ScreenUtil.dip2px(3));
            }
            View tipIcon = view.findViewById(R.id.iv_tips_icon);
            int offsetX = (int) (tipIcon.getWidth() * 0.5f - 10* getResources().getDisplayMetrics().density);
            popupWindow.showAsDropDown(tipIcon, offsetX, 0, Gravity.LEFT);//offset:是进行的偏移量
        }
    };

    //删除的按钮点击事件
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
        public void onClick(View v) {
            popupWindow.dismiss();
            deleteImageItem(checkNo, index, dicomId);
        }
    }


    /**
     * Centres the delete popup horizontally over the pressed row and places it 3 dp below the
     * row's top. For example, a 1080 px row with a 200 px popup gives offsetX (1080 - 200) * 0.5 =
     * 440.
     */
    private void showPop(final View view, String checkNo, int index, String dicomId) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.delte, null);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = widthSpec;
        contentView.measure(widthSpec, heightSpec);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.DeletePopupAnimation);
        // An opaque white background, unlike the transparent tip popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(ScreenUtil.dip2px(3));
        }
        // Tapping anywhere on the popup content triggers the delete.
        contentView.setOnClickListener(new DeleteOnClickListener(popupWindow, checkNo, index, dicomId));
        int offsetX = (int) ((view.getWidth() - contentView.getMeasuredWidth()) * 0.5f);
        popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0] + offsetX, location[1] + ScreenUtil.dip2px(3));
    }

    /**
     * The index is the row position at long-press time. After success the item at that index is
     * removed from imageData's list and the list is rendered again from imageData.
     */
    private void deleteImageItem(String checkNo, final int index, String dicomId) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();

            service.deleteDicomCheckNoForNanJing(taskId, MyApplication.getInstance().accountID, checkNo, dicomId)
                    .map(new HttpResultFunc<Object>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        private long startNs;

                        @Override
                        public void onStart() {
                            // Records when the subscription starts, so the callbacks can tell how
                            // long the request took.
                            startNs = System.nanoTime();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(final Throwable e) {
                            long diff = System.nanoTime() - startNs;
                            // toSeconds truncates, so a 0.9 s reply counts as 0 and is delayed by
                            // 500 ms, while a 1.2 s reply counts as 1 and is handled at once. This
                            // keeps the loading dialog from flashing on fast replies.
                            if (TimeUnit.NANOSECONDS.toSeconds(diff) < 1) {
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dissWeiXinLoading();
                                        String errorMsg;
                                        // A socket timeout gets the localized timeout text instead
                                        // of the exception message.
                                        if (e instanceof SocketTimeoutException) {
                                            errorMsg = getString(R.string.connect_time_out);
                                        } else {
                                            errorMsg = e.getMessage();
                                        }
                                        if (!TextUtils.isEmpty(errorMsg)) {
                                            CommonUtils.showToast(ImageForNanJingActivity.this, errorMsg);
                                        }
                                    }
                                }, 500);
                            } else {
                                dissWeiXinLoading();
                                String errorMsg;
                                if (e instanceof SocketTimeoutException) {
                                    errorMsg = getString(R.string.connect_time_out);
                                } else {
                                    errorMsg = e.getMessage();
                                }
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    CommonUtils.showToast(ImageForNanJingActivity.this, errorMsg);
                                }
                            }

                        }

                        @Override
                        public void onNext(Object o) {
                            long diff = System.nanoTime() - startNs;
                            // The same under-one-second rule as onError, but successes are held
                            // for 800 ms before the dialog closes and the row is removed.
                            if (TimeUnit.NANOSECONDS.toSeconds(diff) < 1) {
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


    //合并影像的网络请求操作
    private void obtainMergeUrl(List<String> urls) {

        // Captured when the request is built and read by both callbacks for the same
        // under-one-second delay rule used by deleteImageItem.
        final long startNs = System.nanoTime();
        // Stored in subscription so that cancel, back and refresh can stop this request. The
        // checked URLs go to a fixed merge endpoint, and HttpResultFunc unwraps the reply into
        // MergeUrl.
        subscription = service.obtainCompareImageUrl("https://dicom.example/api/?r=group-merge", urls)
                .map(new HttpResultFunc<MergeUrl>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MergeUrl>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        final String errorMsg;
                        long diff = System.nanoTime() - startNs;
                        if (e instanceof SocketTimeoutException) {
                            errorMsg = getString(R.string.connect_time_out);
                        } else {
                            errorMsg = e.getMessage();
                        }

                        // Fast failures wait 800 ms. After that delay, the button reset and the
                        // toast run only while the page is alive.
                        if (TimeUnit.NANOSECONDS.toSeconds(diff) < 1) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (needSetVisibility()) {
                                        dissWeiXinLoading();
                                        tvCompareConfirm.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                    if (needSetVisibility()) {
                                        if (!TextUtils.isEmpty(errorMsg)) {
                                            CommonUtils.showToast(ImageForNanJingActivity.this, errorMsg);
                                        }
                                    }
                                }
                            }, 800);
                        } else {
                            if (needSetVisibility()) {
                                dissWeiXinLoading();
                                tvCompareConfirm.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            // The slow path's toast uses the stricter check, which also requires
                            // no reload running and merge mode still on.
                            if (needResponseWhenRetrofitDataBack()) {
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    CommonUtils.showToast(ImageForNanJingActivity.this, errorMsg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(final MergeUrl mergeUrl) {
                        // Read before the timing branch, so both paths test the same viewer URL.
                        final String viewUrl = mergeUrl.getViewer_url();
                        long diff = System.nanoTime() - startNs;
                        if (TimeUnit.NANOSECONDS.toSeconds(diff) < 1) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Nested inside the 800 ms delay, the spinner reset runs 100
                                    // ms later, so the viewer is launched before the merge
                                    // controls return.
                                    getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (needSetVisibility()) {
                                                dissWeiXinLoading();
                                                progressBar.setVisibility(View.INVISIBLE);
                                                tvCompareConfirm.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    },100);
                                    // Opens the combined viewer only while the page is alive, no
                                    // reload is running and merge mode is still on; an empty
                                    // viewer URL opens nothing.
                                    if (needResponseWhenRetrofitDataBack()) {
                                        if (!TextUtils.isEmpty(viewUrl)) {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, Ct_FullScreenWebview.class);
                                            intent.putExtra(WebviewActivity.URL_PATH, mergeUrl.getViewer_url());
                                            mContext.startActivity(intent);
                                        }
                                    }
                                }
                            }, 800);
                        } else {
                            // The slow path closes the loading dialog at once and resets the merge
                            // controls 100 ms later.
                            dissWeiXinLoading();
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (needSetVisibility()) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        tvCompareConfirm.setVisibility(View.VISIBLE);
                                    }
                                }
                            },100);
                            if (needResponseWhenRetrofitDataBack()) {
                                if (!TextUtils.isEmpty(viewUrl)) {
                                    dissWeiXinLoading();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, Ct_FullScreenWebview.class);
                                    intent.putExtra(WebviewActivity.URL_PATH, mergeUrl.getViewer_url());
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * True only while the page is alive, no reload is running and tvCompare is hidden. tvCompare
     * is hidden from entering merge mode until cancel, so this means merge mode is still on.
     */
    private boolean needResponseWhenRetrofitDataBack() {
        return !isDestroyed && !svHaveData.isRefreshing() && tvCompare.getVisibility() != View.VISIBLE;
    }

    /**
     * Only checks the isDestroyed field, so view resets still happen during a reload or after
     * merge mode was cancelled.
     */
    private boolean needSetVisibility() {
        return !isDestroyed;
    }
}
