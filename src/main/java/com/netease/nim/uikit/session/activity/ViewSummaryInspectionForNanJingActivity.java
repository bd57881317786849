/*
 * Fetches one task's medical summary over Retrofit/RxJava and renders its text and image grid,
 * then offers edit, notify-expert or change-expert actions based on whether data exists, whether
 * the user is the master doctor, and the grant flag. loadViewLayout reads the intent extras,
 * findViewById and setListener bind the views, and processLogic creates the service and handler
 * before the first load, which uses srl, service and handler. The fetched SummaryData lives in
 * bean; results from the edit screen and the doctor chooser change it in place and re-render
 * without a new request. Image views removed from the grid go into a pool and are reused when
 * images are added again.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pools;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.netease.nim.uikit.session.adapter.ImageAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.SummaryData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.GridImageViews;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorForNanjingActivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 查看病情描述（文字和图片），可编辑、通知专家补充或更换专家
 */

public class ViewSummaryInspectionForNanJingActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * tvPrimary and tvSecondly are two-purpose buttons: loadDataToView sets their text, and
     * onClick picks the action by comparing that text with string resources.
     */
    private TextView tvTitle, tvRight, tvChangeDoctor, tvSupplementDoctor, tvSupplementDate, tvText, tvPrimary, tvSecondly, tvExpand;
    private SwipeRefreshLayout srl;
    private ImageView ivExpand;
    private GridImageViews rvPics;
    private LinearLayout llExpandContainer, changeDoctor, haveDataContainer, noDataContainer;
    /**
     * Null until the first successful fetch; each pull-to-refresh replaces it, and
     * onActivityResult changes its fields in place.
     */
    private SummaryData bean;
    private View oprationContainer;
    private boolean refresh;//更换专家后返回时通知上一页刷新
    /**
     * Holds ImageViews taken off the grid so addImageViewToGrid can reuse them instead of
     * inflating new ones; its capacity is set in loadViewLayout.
     */
    private Pools.Pool<ImageView> imageViewPool;
    /**
     * Set when the user chooses to edit the summary themselves; the next successful edit result
     * gives the current account authorship and the grant, then clears it.
     */
    private boolean recycGrant;
    private APIService service;
    private Handler handler;//接收通知专家补充数据的结果
    /**
     * All read from the launching intent and possibly null; a taskStatus of "6" hides every action
     * in loadDataToView.
     */
    private String taskId, taskStatus, taskType, hospitalid, hospitalidName;

    public SummaryData getBean() {
        return bean;
    }

    public void setBean(SummaryData bean) {
        this.bean = bean;
    }

    @Override
    protected void loadViewLayout() {
        // At most 100 views are kept; a release into a full pool returns false and the view is
        // simply dropped.
        imageViewPool = new Pools.SimplePool<>(100);
        setSystemUIVisibility();
        setContentView(R.layout.activit_view_summary_inspection);
        taskId = getIntent().getStringExtra("taskId");
        taskStatus = getIntent().getStringExtra("taskStatus");
        taskType = getIntent().getStringExtra("taskType");
        hospitalid = getIntent().getStringExtra("hospitalid");
        hospitalidName = getIntent().getStringExtra("hospitalidName");
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        oprationContainer = findViewById(R.id.ll_operation_container);
        haveDataContainer = (LinearLayout) findViewById(R.id.ll_have_data);
        noDataContainer = (LinearLayout) findViewById(R.id.ll_no_data);
        tvPrimary = (TextView) findViewById(R.id.tv_primary);
        tvSecondly = (TextView) findViewById(R.id.tv_secondary);
        tvRight = (TextView) findViewById(R.id.tv_right);
        // Stays hidden until loadDataToView finds the summary has data and the user holds the
        // grant.
        tvRight.setVisibility(View.GONE);
        changeDoctor = (LinearLayout) findViewById(R.id.ll_change_doctor_container);
        tvChangeDoctor = (TextView) findViewById(R.id.tv_change_doctor);
        tvSupplementDoctor = (TextView) findViewById(R.id.tv_supplement_doc);
        tvSupplementDate = (TextView) findViewById(R.id.tv_supplement_date);
        tvText = (TextView) findViewById(R.id.tv_text);
        rvPics = (GridImageViews) findViewById(R.id.rv_pic);
        llExpandContainer = (LinearLayout) findViewById(R.id.ll_expand_container);
        tvExpand = (TextView) findViewById(R.id.tv_expand);
        ivExpand = (ImageView) findViewById(R.id.iv_expand);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        // loadDataToView replaces this listener with an ExpandListener whenever the image list
        // needs expand/collapse.
        llExpandContainer.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvPrimary.setOnClickListener(this);
        tvSecondly.setOnClickListener(this);
        tvChangeDoctor.setOnClickListener(this);
        srl.setOnRefreshListener(this);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText(R.string.illness_description);
        service = RetrofitManager.getInstance().getService();
        // Posting defers the spinner until the layout is attached, so the indicator is shown while
        // the first request runs.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });
        // Receives the outcome of notifyDoctorSupplementData from NetTool: 18 is success, 19
        // carries an error text in msg.obj, 65536 is a parsing error. Every handled case
        // re-enables tvPrimary, which was disabled before the request; unlisted codes only dismiss
        // the loading dialog.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Uses Activity.isDestroyed() rather than the isDestroyed field, so the dialog is
                // not touched once the activity is gone.
                if (!isDestroyed()) {
                    dissWeiXinLoading();
                }
                switch (msg.what) {
                    case 18://发送通知专家补充点评 成功
                        CommonUtils.showToast(ViewSummaryInspectionForNanJingActivity.this, getString(R.string.notification_success));
                        tvPrimary.setClickable(true);
                        break;
                    case 65536:
                        CommonUtils.showToast(ViewSummaryInspectionForNanJingActivity.this, getString(R.string.data_parsing_exception));
                        tvPrimary.setClickable(true);
                        break;
                    case 19:
                        String errorMsg = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorMsg)) {
                            CommonUtils.showToast(ViewSummaryInspectionForNanJingActivity.this, errorMsg);
                        }
                        tvPrimary.setClickable(true);
                        break;
                }
            }
        };
        loadDataFromNet();
    }

    /**
     * The request runs on the io scheduler and results arrive on the main thread; HttpResultFunc
     * turns the response into a SummaryData. On error a non-empty message is toasted; an empty
     * message shows a timeout toast only for SocketTimeoutException, and any other error stays
     * silent.
     */
    private void loadDataFromNet() {
        service.getPatientMedicalInfoDetailForNanJing(MyApplication.getInstance().accountID, taskId)
                .map(new HttpResultFunc<SummaryData>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SummaryData>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner stops 150 ms later, the same delay used on success, so both
                        // paths look alike.
                        srl.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                srl.setRefreshing(false);
                            }
                        }, 150);
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Toast.makeText(ViewSummaryInspectionForNanJingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (e instanceof SocketTimeoutException) {
                                Toast.makeText(mContext, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onNext(SummaryData response) {
                        // bean is stored even after destruction, but the view update is skipped
                        // then.
                        bean = response;
                        if (!isDestroyed) {
                            srl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    srl.setRefreshing(false);
                                    loadDataToView();
                                }
                            }, 150);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Renders bean: with data it shows author, date, pictures and text; without data it chooses
     * the action buttons by role and grant. Returns quietly before the first fetch or after
     * onDestroy.
     */
    public void loadDataToView() {
        if (bean == null || isDestroyed) {
            return;
        }
        if (bean.hasData()) {//有报告 有权限显示编辑
            haveDataContainer.setVisibility(View.VISIBLE);
            noDataContainer.setVisibility(View.GONE);
            if (bean.hasGrant()) {
                tvRight.setText(R.string.edit);
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }
            tvSupplementDoctor.setText(bean.getZrysname());
            tvSupplementDate.setText(bean.getAdd_date());
            // Hide all optional parts first so a re-render after an edit leaves no stale text,
            // grid or expand bar.
            tvText.setVisibility(View.GONE);
            rvPics.setVisibility(View.GONE);
            llExpandContainer.setVisibility(View.GONE);
            if (bean.hasSummaryPics()) {
                rvPics.setVisibility(View.VISIBLE);
                if (bean.ifSummaryNeedExpand()) {//图片较多时 显示收起和展开
                    llExpandContainer.setVisibility(View.VISIBLE);
                    // A new listener per render binds to the current image list; the bar starts in
                    // the expanded state (label "collapse") because all images are added below.
                    llExpandContainer.setOnClickListener(new ExpandListener(bean.getImage(), rvPics, tvExpand, ivExpand));
                    tvExpand.setText(R.string.collpase);
                    ivExpand.setImageResource(R.drawable.collapsable);
                }
                // Reconciles existing grid children with the URL count. Example: 3 children and 5
                // URLs rebind children 0–2 and add two views for indices 3 and 4 from the pool or
                // new; 5 children and 2 URLs rebind 0 and 1, then loops i=2..4, each time removing
                // the current last child into the pool, leaving 2.
                int childCount = rvPics.getChildCount();
                if (childCount > 0) {//已复用
                    if (bean.getImage().size() > childCount) {
                        for (int i = 0; i < bean.getImage().size(); i++) {
                            ImageView imageView = null;
                            if (i < childCount) {
                                imageView = (ImageView) rvPics.getChildAt(i);
                            }
                            addImageViewToGrid(rvPics, bean.getImage(), i, imageView);
                        }
                    } else if (bean.getImage().size() < childCount) {
                        for (int i = 0; i < childCount; i++) {
                            if (i < bean.getImage().size()) {
                                ImageView imageView = (ImageView) rvPics.getChildAt(i);
                                addImageViewToGrid(rvPics, bean.getImage(), i, imageView);
                            } else {
                                // Always removes the last child, so the already rebound views at
                                // the front keep their positions.
                                ImageView imageView = (ImageView) rvPics.getChildAt(rvPics.getChildCount() - 1);
                                rvPics.removeViewAt(rvPics.getChildCount() - 1);//删除并回收
                                recyclerToPool(imageView);
                            }
                        }
                    } else {
                        for (int i = 0; i < childCount; i++) {
                            ImageView imageView = (ImageView) rvPics.getChildAt(i);
                            addImageViewToGrid(rvPics, bean.getImage(), i, imageView);
                        }
                    }
                } else {//未复用
                    for (int i = 0; i < bean.getImage().size(); i++) {
                        addImageViewToGrid(rvPics, bean.getImage(), i, null);
                    }
                }
            }
            if (bean.hasSummaryText()) {
                tvText.setVisibility(View.VISIBLE);
                tvText.setText(bean.getText());
            }
        } else {//无报告
            haveDataContainer.setVisibility(View.GONE);
            noDataContainer.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            if (bean.isMasterDoctor()) {//主任
                oprationContainer.setVisibility(View.VISIBLE);
                if (bean.hasGrant()) {//有权限  显示编辑和更换专家
                    tvPrimary.setText(R.string.edit_doc);
                    tvSecondly.setText(R.string.change_doctor);
                    changeDoctor.setVisibility(View.GONE);
                } else {//无权限   显示通知和自己编辑
                    tvPrimary.setText(R.string.notification);
                    tvSecondly.setText(R.string.edit_by_self);
                    changeDoctor.setVisibility(View.VISIBLE);
                }
            } else {//主治 or 专家
                if (bean.hasGrant()) {//有权限 只显示编辑
                    oprationContainer.setVisibility(View.VISIBLE);
                    tvPrimary.setText(R.string.edit_doc);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvPrimary.getLayoutParams();
                    params.rightMargin = 0;
                    tvPrimary.setLayoutParams(params);
                    tvSecondly.setVisibility(View.GONE);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    oprationContainer.setVisibility(View.GONE);
                }
            }
        }
        // A task status of "6" overrides every branch above and hides both the action bar and the
        // edit button.
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }

    /**
     * Detaching the listener drops the ImageItemListener and its URL list before the view sits in
     * the pool; androidx SimplePool throws IllegalStateException if the same instance is released
     * twice.
     */
    private void recyclerToPool(ImageView imageView) {//回收进池进行复用
        imageView.setOnClickListener(null);
        imageViewPool.release(imageView);
    }

    /**
     * When no view is passed, one is taken from the pool or created with center-crop scaling and
     * appended to the grid; a passed view is already a child and is only rebound. Each call sets a
     * listener holding this index and loads the URL with Glide, a placeholder and a 500 ms
     * crossfade.
     */
    private void addImageViewToGrid(GridImageViews grid, List<String> urls, int index, ImageView imageView) {
        if (imageView == null) {
            imageView = imageViewPool.acquire(); //尝试从对象池中获取一个实例
            if (imageView == null) {//对象池没有可复用 创建一个进行添加
                imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            grid.addView(imageView);
        }
        imageView.setOnClickListener(new ImageItemListener(index, urls));
        Glide.with(this).load(urls.get(index))
                .placeholder(R.drawable.placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                editData();
                break;
            case R.id.tv_change_doctor:
                changeDoctor();
                break;
            case R.id.tv_primary:
                // The label set by loadDataToView decides the action: "edit doc" opens the editor,
                // "notification" shows the loading dialog and asks the expert to add data.
                if (tvPrimary.getText().equals(getString(R.string.edit_doc))) {
                    editData();
                } else if (tvPrimary.getText().equals(getString(R.string.notification))) {
                    // The dialog opened here is dismissed by the handler when NetTool posts its
                    // result.
                    showWeiXinLoading();
                    notifyDoctorSupplementData();
                }
                break;
            case R.id.tv_secondary:
                if (tvSecondly.getText().equals(getString(R.string.change_doctor))) {
                    changeDoctor();
                } else if (tvSecondly.getText().equals(getString(R.string.edit_by_self))) {
                    // Set before editData so onActivityResult knows this edit was a takeover.
                    recycGrant = true;
                    editData();
                }
                break;
        }
    }

    /**
     * Opens the expert chooser for this task and hospital, passing the current author as
     * previousId; the result returns under TESTTOCHOSEDOCTOR. taskType is sent as an Integer, so a
     * non-numeric value throws NumberFormatException.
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
        intent.putExtra("intentid", 1);
        intent.putExtra("previousId", bean.getZrysid());
        ArrayList<String> selectDoctorIds = new ArrayList<String>();
        selectDoctorIds.add(MyApplication.getInstance().accountID);
        startActivityForResult(intent, TESTTOCHOSEDOCTOR);
    }

    /**
     * tvPrimary is disabled so repeated taps can't queue more requests; the handler re-enables it.
     * The network call runs on the shared thread pool and reports back through handler with the
     * type "summary".
     */
    private void notifyDoctorSupplementData() {
        tvPrimary.setClickable(false);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().NotifyDoctorImproveDocForNanJing(ViewSummaryInspectionForNanJingActivity.this,
                        taskId, bean.getZrysid(), handler, "summary");
            }
        });
    }

    /**
     * The refresh flag is put on this activity's own launch intent and returned with RESULT_OK
     * only after an expert change, so the previous screen reloads just in that case.
     */
    @Override
    public void onBackPressed() {
        if (refresh) {
            getIntent().putExtra("refresh", refresh);
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * Opens the editor for the summary; bean must be non-null, which holds because the buttons
     * that call this are shown only after loadDataToView has rendered a bean. An empty dataid is
     * left out, which the editor takes as a new record.
     */
    private void editData() {
        Intent intent = new Intent();
        intent.setClass(this, ImproveInfoActivity.class);
        intent.putExtra("taskid", taskId);
        if (!TextUtils.isEmpty(bean.getDataid())) {//dataid为空时为新增数据
            intent.putExtra("dataid", bean.getDataid());
        }
        intent.putExtra("type", "medical");
        intent.putExtra("isSummaryEdit", true);
        if (bean.hasSummaryText()) {
            intent.putExtra("text", bean.getText());
        }
        if (bean.hasSummaryPics()) {
            intent.putStringArrayListExtra("pics", (ArrayList<String>) bean.getImage());
        }
        startActivityForResult(intent, EDITDATABREQUESTCODE);
    }

    /**
     * Request codes for the two screens: 1 for the editor and 0x101 (257) for the expert chooser;
     * onActivityResult dispatches on them.
     */
    private final int EDITDATABREQUESTCODE = 1;
    private final int IMPROVE_SUMMARY = 1;
    private final int TESTTOCHOSEDOCTOR = 0x101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and bean stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDITDATABREQUESTCODE:
                    // Applies the editor's result to bean locally instead of refetching: new
                    // dataid if any, the returned add time, and the current user as author when
                    // none is set.
                    String dataid = data.getStringExtra("dataidback");
                    if (bean != null) {
                        if (!TextUtils.isEmpty(dataid)) {
                            bean.setDataid(dataid);
                        }
                        bean.setAdd_date(data.getStringExtra("addtimeraw"));
                        if (TextUtils.isEmpty(bean.getZrysname())) {
                            bean.setZrysname(MyApplication.getInstance().userName);
                        }
                        if (TextUtils.isEmpty(bean.getZrysid())) {
                            bean.setZrysid(MyApplication.getInstance().accountID);
                        }
                        String text = data.getStringExtra("text");
                        boolean ifchangeText = data.getBooleanExtra("textChange", false);
                        boolean ifchangePic = data.getBooleanExtra("picChange", false);
                        ArrayList<String> pics = data.getStringArrayListExtra("pics");
                        if (ifchangePic) {
                            // An existing list is cleared and refilled in place, so an
                            // ExpandListener holding that same list sees the new URLs; otherwise
                            // the returned list is set directly.
                            if (bean.hasSummaryPics()) {
                                bean.getImage().clear();
                                bean.getImage().addAll(pics);
                            } else {
                                bean.setImage(pics);
                            }
                        }
                        if (ifchangeText) {
                            bean.setText(text);
                        }
                        // Takeover finished: the current account becomes the editable author,
                        // named with trueName, and the flag resets so later edits don't repeat it.
                        if (recycGrant) {
                            bean.setEditable(true);
                            bean.setZrysid(MyApplication.getInstance().accountID);
                            bean.setZrysname(MyApplication.getInstance().trueName);
                            recycGrant = false;
                        }
                        loadDataToView();
                    }
                    break;
                case TESTTOCHOSEDOCTOR:
                    // Accepted only when the chosen doctor has a non-empty id and name and differs
                    // from the current author; then editing is revoked, the view re-rendered and
                    // refresh set for onBackPressed.
                    DoctorInfo doctor = data.getParcelableExtra("addDoctor");
                    if (doctor != null && !TextUtils.isEmpty(doctor.getDoctorid()) && !TextUtils.isEmpty(doctor.getTrueName()) && !doctor.getDoctorid().equals(bean.getZrysid())) {
                        bean.setZrysid(doctor.getDoctorid());
                        bean.setZrysname(doctor.getTrueName());
                        bean.setEditable(false);
                        loadDataToView();
                        refresh = true;
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the photo viewer at pos. When the expand bar is visible, labelled "expand" and extra
     * images exist, the list is getImage followed by getRestSummaryImage; otherwise only getImage.
     */
    @Override
    public void onItemClick(View view, int pos, boolean addIconClicked) {
        Intent intent = new Intent();
        intent.putExtra("from", "net");
        ArrayList<String> images = new ArrayList<>();
        if (llExpandContainer.getVisibility() == View.VISIBLE && tvExpand.getText().equals(getString(R.string.expand)) && bean.getRestSummaryImage() != null && bean.getRestSummaryImage().size() > 0) {//收起状态跳到大图浏览
            images.addAll(bean.getImage());
            images.addAll(bean.getRestSummaryImage());
        } else {
            images.addAll(bean.getImage());
        }
        intent.putStringArrayListExtra("image_urls", images);
        intent.putExtra("image_index", pos);
        intent.setClass(this, PhotoViewAcitiviy.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the full fetch; onNext replaces bean and re-renders.
        loadDataFromNet();
    }

    /**
     * Set in onDestroy and checked by onNext and loadDataToView so no view is touched after the
     * activity is destroyed.
     */
    private boolean isDestroyed;

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Opens the full-screen viewer over the URL list it was built with, starting at its own index.
     */
    class ImageItemListener implements View.OnClickListener {//图片跳转大图浏览
        private int index;
        List<String> urls;

        public ImageItemListener(int index, List<String> urls) {
            this.index = index;
            this.urls = urls;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("from", "net");
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
            intent.putExtra("image_index", index);
            intent.setClass(ViewSummaryInspectionForNanJingActivity.this, PhotoViewAcitiviy.class);
            startActivity(intent);
        }
    }

    /**
     * Toggles the grid between all images and the first four, adding or removing children past
     * index 3. Example: with 7 URLs, collapsing removes children 6, 5, 4 into the pool; expanding
     * adds views for indices 4, 5, 6 again.
     */
    class ExpandListener implements View.OnClickListener {//点击展开或收起图片
        private List<String> urls;
        private GridImageViews rvPics;
        private TextView tvExpand;
        private ImageView ivExpand;

        public ExpandListener(List<String> urls, GridImageViews rvPics, TextView tvExpand, ImageView ivExpand) {
            this.urls = urls;
            this.rvPics = rvPics;
            this.tvExpand = tvExpand;
            this.ivExpand = ivExpand;
        }

        @Override
        public void onClick(View v) {
            // The current label encodes the state: "expand" means collapsed, so the views for
            // index 4 onward are added.
            if (tvExpand.getText().equals(getString(R.string.expand))) {//展开 显示第4张之后的图片
                for (int i = 4; i < urls.size(); i++) {
                    addImageViewToGrid(ViewSummaryInspectionForNanJingActivity.this.rvPics, urls, i, null);
                }
                tvExpand.setText(R.string.collpase);
                ivExpand.setImageResource(R.drawable.collapsable);
            } else {//收起
                // Walks from the end so each removeViewAt(i) takes the current last child and
                // lower indices stay valid.
                for (int i = urls.size() - 1; i >= 4; i--) {
                    ImageView imageView = (ImageView) rvPics.getChildAt(i);
                    rvPics.removeViewAt(i);//删除并回收
                    recyclerToPool(imageView);
                }
                tvExpand.setText(R.string.expand);
                ivExpand.setImageResource(R.drawable.expand);
            }
        }
    }
}
