/*
 * Displays a task's medical summary, its supplementing doctor, date, text and image grid, fetched
 * from the server for the current account and the taskId passed in the launching intent.
 * loadDataFromNet stores the response in bean and then calls loadDataToView, which either renders
 * the summary or, when there is none, shows action buttons whose label text later decides what
 * onClick does. Editing and changing the doctor open other screens for a result, and
 * onActivityResult patches bean locally and re-renders instead of refetching. Grid ImageViews are
 * reused through a shared pool by the render, expand and collapse paths.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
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
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorActivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ViewSummaryInspectionForYuanChengMenZhenActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tvTitle;
    private TextView tvPrimary;
    private TextView tvSecondly;
    private LinearLayout changeDoctor;
    private SwipeRefreshLayout srl;
    private APIService service;
    private TextView tvChangeDoctor;
    /**
     * Request code for the summary editor, matched in onActivityResult.
     */
    private final int EDITDATABREQUESTCODE = 1;
    /**
     * Latest server summary; onActivityResult also edits it in place, so it holds local changes
     * until the next refresh replaces it.
     */
    private SummaryData bean;
    private TextView tvRight;
    private GridImageViews rvPics;
    private LinearLayout llExpandContainer;
    private TextView tvExpand;
    private ImageView ivExpand;
    /**
     * Set only by the "edit by self" button; when the edit returns, the current account becomes
     * the editable owner and the flag is cleared.
     */
    private boolean recycGrant;
    /**
     * Set after a successful doctor change; onBackPressed then returns RESULT_OK with a refresh
     * extra to the caller.
     */
    private boolean refresh;
    private View oprationContainer;
    private LinearLayout haveDataContainer;
    private LinearLayout noDataContainer;
    private TextView tvSupplementDoctor;
    private TextView tvSupplementDate;
    private TextView tvText;
    private final int IMPROVE_SUMMARY = 1;
    private String taskType;
    private String taskId;
    private String hospitalid;
    private String hospitalidName;
    /**
     * Set in onDestroy; delayed UI callbacks check it so they don't touch views of a destroyed
     * screen.
     */
    private boolean isDestroyed;// 记录activity是否销毁
    /**
     * Holds ImageViews removed from the grid so later renders or expansions can reuse them instead
     * of creating new ones; capacity is 100.
     */
    private Pools.Pool<ImageView> imageViewPool;
    /**
     * Compared with "6" at the end of loadDataToView; a null or empty status leaves all options
     * visible.
     */
    private String taskStatus;
    /**
     * Request code for the doctor chooser, matched in onActivityResult.
     */
    private final int TESTTOCHOSEDOCTOR = 257;
    /**
     * Receives the result of the background notify call started by notifyDoctorSupplementData.
     */
    private Handler handler;

    public SummaryData getBean() {
        return bean;
    }

    public void setBean(SummaryData bean) {
        this.bean = bean;
    }

    @Override
    protected void loadViewLayout() {
        // Created before any render, because addImageViewToGrid and recyclerToPool both use it.
        imageViewPool = new Pools.SimplePool<>(100);
        setSystemUIVisibility();
        setContentView(R.layout.activit_view_summary_inspection);
        // 先得到上个页面传递过来的任务id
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
        tvRight.setVisibility(View.GONE);// 先隐藏，后面根据情况显示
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
        // Posted rather than called directly, so the spinner is turned on after the layout has
        // been attached and measured.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });
        // Every message first dismisses the loading dialog shown before a notify and then
        // re-enables tvPrimary, which notifyDoctorSupplementData disabled to block repeat taps.
        // Code 65536 shows a parsing-error toast, 19 shows the text in msg.obj if it is non-empty,
        // and 18 shows a success toast. Any other code only dismisses the dialog.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (!isDestroyed()) {
                    dissWeiXinLoading();
                }
                switch (msg.what) {
                    case 65536:
                        CommonUtils.showToast(ViewSummaryInspectionForYuanChengMenZhenActivity.this, getString(R.string.data_parsing_exception));
                        tvPrimary.setClickable(true);
                        break;
                    case 19:
                        String message = (String) msg.obj;
                        if (!TextUtils.isEmpty(message)) {
                            CommonUtils.showToast(ViewSummaryInspectionForYuanChengMenZhenActivity.this, message);
                        }
                        tvPrimary.setClickable(true);
                        break;
                    case 18:
                        CommonUtils.showToast(ViewSummaryInspectionForYuanChengMenZhenActivity.this, getString(R.string.notification_success));
                        tvPrimary.setClickable(true);
                        break;
                }
            }
        };
        loadDataFromNet();
    }

    /**
     * Also called by pull-to-refresh. The request runs on the io scheduler and its results arrive
     * on the main thread.
     */
    private void loadDataFromNet() {
        service.getPatientMedicalInfoDetail(MyApplication.getInstance().accountID, taskId).map(new HttpResultFunc<SummaryData>()).
                subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SummaryData>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Stops the spinner after the same 150 ms delay used on success. The error text is
                // shown if present; an empty message is only reported when the cause is a socket
                // timeout.
                srl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl.setRefreshing(false);
                    }
                }, 150);
                if (!TextUtils.isEmpty(e.getMessage()))
                    Toast.makeText(ViewSummaryInspectionForYuanChengMenZhenActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                else {
                    if (e instanceof SocketTimeoutException) {
                        Toast.makeText(mContext, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onNext(SummaryData summaryData) {
                // Stored at once, so clicks during the 150 ms delay already see the new data, but
                // the screen updates only when the delayed runnable calls loadDataToView.
                bean = summaryData;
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
        });
    }

    /**
     * 负责将数据加载到界面上显示
     */
    public void loadDataToView() {
        // Does nothing before the first response or after destruction. Every visibility it sets is
        // derived from bean, so it can be called again after local edits.
        if (bean == null || isDestroyed) {
            return;
        }
        if (bean.hasData()) {
            haveDataContainer.setVisibility(View.VISIBLE);
            noDataContainer.setVisibility(View.GONE);
            // The top-right Edit button only appears when the summary is grantable to this user.
            if (bean.hasGrant()) {

                tvRight.setText(R.string.edit);
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.GONE);
            }
            tvSupplementDoctor.setText(bean.getZrysname());
            tvSupplementDate.setText(bean.getAdd_date());
            // Text, grid and expand row start hidden and are shown again only when bean has
            // matching content, so a re-render after text or pictures were removed hides them.
            tvText.setVisibility(View.GONE);
            rvPics.setVisibility(View.GONE);
            llExpandContainer.setVisibility(View.GONE);
            if (bean.hasSummaryPics()) {
                rvPics.setVisibility(View.VISIBLE);
                // 先判断是否需要显示展开更多
                if (bean.ifSummaryNeedExpand()) {
                    llExpandContainer.setVisibility(View.VISIBLE);
                    llExpandContainer.setOnClickListener(new ExpandListener(bean.getImage(), rvPics, tvExpand, ivExpand));
                    tvExpand.setText(R.string.collpase);
                    ivExpand.setImageResource(R.drawable.collapsable);
                }
                // The grid keeps its children between renders, so existing ImageViews are re-bound
                // in place and only the size difference is added or removed. Example: 3 children
                // and 5 images re-bind children 0 to 2 and add 2 more from the pool or new. 5
                // children and 2 images re-bind children 0 and 1, then three times remove the
                // current last child and pool it, leaving 2.
                int childCount = rvPics.getChildCount();
                if (childCount > 0) {// 复用grid中已有的ImageView
                    if (bean.getImage().size() > childCount) {
                        ImageView imageView = null;
                        for (int i = 0; i < bean.getImage().size(); i++) {
                            if (i < childCount) {
                                imageView = (ImageView) rvPics.getChildAt(i);
                            } else {
                                imageView = null;
                            }
                            addImageViewToGrid(rvPics, bean.getImage(), i, imageView);
                        }
                    } else if (bean.getImage().size() < childCount) {
                        ImageView imageView = null;
                        for (int i = 0; i < childCount; i++) {
                            if (i < bean.getImage().size()) {
                                imageView = (ImageView) rvPics.getChildAt(i);
                                addImageViewToGrid(rvPics, bean.getImage(), i, imageView);
                            } else {
                                // Always takes the current last child, because removing shrinks
                                // the grid as the loop advances.
                                imageView = (ImageView) rvPics.getChildAt(rvPics.getChildCount() - 1);
                                rvPics.removeViewAt(rvPics.getChildCount() - 1);
                                recyclerToPool(imageView);
                            }
                        }
                    } else {
                        ImageView imageView = null;
                        for (int i = 0; i < childCount; i++) {
                            imageView = (ImageView) rvPics.getChildAt(i);
                            addImageViewToGrid(rvPics, bean.getImage(), i, imageView);
                        }
                    }
                } else {
                    for (int i = 0; i < bean.getImage().size(); i++) {
                        addImageViewToGrid(rvPics, bean.getImage(), i, null);
                    }
                }
            }
            if (bean.hasSummaryText()) {
                tvText.setVisibility(View.VISIBLE);
                tvText.setText(bean.getText());
            }
        } else {
            // Without summary content the screen offers actions instead, and onClick reads the
            // button labels set below to choose what a tap does.
            haveDataContainer.setVisibility(View.GONE);
            noDataContainer.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            // Master doctor with grant: edit or change doctor. Master doctor without grant: notify
            // the responsible doctor, or edit it oneself, with the change-doctor row shown.
            if (bean.isMasterDoctor()) {
                oprationContainer.setVisibility(View.VISIBLE);
                if (bean.hasGrant()) {
                    tvPrimary.setText(R.string.edit_doc);
                    tvSecondly.setText(R.string.change_doctor);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    tvPrimary.setText(R.string.notification);
                    tvSecondly.setText(R.string.edit_by_self);
                    changeDoctor.setVisibility(View.VISIBLE);
                }
            } else {
                if (bean.hasGrant()) {
                    oprationContainer.setVisibility(View.VISIBLE);
                    tvPrimary.setText(R.string.edit_doc);
                    // Only the primary button stays visible here, so its right margin is set to
                    // zero.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvPrimary.getLayoutParams();
                    lp.rightMargin = 0;
                    tvPrimary.setLayoutParams(lp);
                    tvSecondly.setVisibility(View.GONE);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    oprationContainer.setVisibility(View.GONE);
                }
            }
        }
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {// 任务状态为6时隐藏所有可以操作的选项
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }

    /**
     * The click listener is cleared first so a pooled view doesn't keep a listener that holds an
     * old index and URL list.
     */
    private void recyclerToPool(ImageView imageView) {
        imageView.setOnClickListener(null);
        imageViewPool.release(imageView);
    }

    /**
     * 给grid中添加view的时候用
     */
    private void addImageViewToGrid(GridImageViews grid, List<String> images, int index, ImageView imageView) {
        // A null imageView means a new slot: it is taken from the pool, or created with
        // centre-crop scaling if the pool is empty, and appended to the end of the grid. Passed-in
        // views are already children and keep their position.
        if (imageView == null) {
            imageView = imageViewPool.acquire();
            if (imageView == null) {
                imageView = new ImageView(ViewSummaryInspectionForYuanChengMenZhenActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            grid.addView(imageView);
        }
        // A fresh listener is attached on each bind so a reused view opens the viewer at its
        // current index.
        imageView.setOnClickListener(new ImageItemListener(index, images));
        Glide.with(ViewSummaryInspectionForYuanChengMenZhenActivity.this).load(images.get(index)).placeholder(R.drawable.placeholder).transition(new DrawableTransitionOptions().crossFade(500)).into(imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_doctor:
                changeDoctor();
                break;
            case R.id.tv_primary:
                // The action depends on the label loadDataToView gave the button, so changing
                // those strings or labels changes this dispatch.
                if (tvPrimary.getText().equals(getString(R.string.edit_doc))) {
                    editData();
                } else if (tvPrimary.getText().equals(getString(R.string.notification))) {
                    // The dialog is dismissed again by the handler when the background notify
                    // reports back.
                    showWeiXinLoading();//弹出等待框
                    notifyDoctorSupplementData();
                }
                break;
            case R.id.tv_right:
                editData();
                break;
            case R.id.tv_secondary:
                // "change doctor" and "edit by self" are the two labels loadDataToView can give
                // this button.
                if (tvSecondly.getText().equals(getString(R.string.change_doctor))) {
                    changeDoctor();
                } else if (tvSecondly.getText().equals(getString(R.string.edit_by_self))) {//摘要自己编辑
                    // Set before opening the editor so onActivityResult knows this edit made the
                    // current account the owner.
                    recycGrant = true;
                    editData();
                }
                break;
            case R.id.v_back:
                onBackPressed();
                break;
        }
    }

    private void changeDoctor() {
        //选择医生列表
        Intent intent = new Intent();
        intent.setClass(this, ChoseDoctorActivity.class);
        intent.putExtra("taskid", taskId);
        intent.putExtra("searchHospitalid", hospitalid);
        intent.putExtra("hospitalidName", hospitalidName);
        if (!TextUtils.isEmpty(taskType)) {
            // Integer.valueOf throws NumberFormatException if a non-empty taskType is not numeric.
            intent.putExtra("taskType", Integer.valueOf(taskType));
        }
        intent.putExtra("comefrom", "test");
        intent.putExtra("intentid", 1);
        // The current responsible doctor is sent so the chooser knows which doctor is being
        // replaced.
        intent.putExtra("previousId", bean.getZrysid());
        ArrayList<String> strings = new ArrayList<>();
        strings.add(MyApplication.getInstance().accountID);
        startActivityForResult(intent, TESTTOCHOSEDOCTOR);
    }

    private void notifyDoctorSupplementData() {
        // Disabled until the handler gets a reply, so repeated taps can't send duplicate
        // notifications.
        tvPrimary.setClickable(false);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread; NetTool gets the handler so the outcome is delivered
                // back to the main thread.
                NetTool.getInstance().NotifyDoctorImproveDoc(taskId, bean.getZrysid(), handler, "summary");
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (refresh) {
            // The extras of the launching intent are reused as the result, with the refresh flag
            // added.
            getIntent().putExtra("refresh", refresh);
            setResult(Activity.RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    private void editData() {
        //补充资料
        Intent intent = new Intent();
        intent.setClass(this, ImproveInfoActivityForYuanChengMenZhen.class);
        intent.putExtra("taskid", taskId);
        // The editor gets the existing record id, text and pictures so it opens with the current
        // summary.
        if (!TextUtils.isEmpty(bean.getDataid())) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EDITDATABREQUESTCODE:
                    //编辑完资料返回,直接更新当前界面界面
                    String dataid = data.getStringExtra("dataidback");
                    // The edited values are written into bean and re-rendered without a new server
                    // request.
                    if (bean != null) {
                        if (!TextUtils.isEmpty(dataid)) {
                            bean.setDataid(dataid);
                        }
                        bean.setAdd_date(data.getStringExtra("addtimeraw"));
                        //补充资料的人为空时，使用当前登录账号
                        if (TextUtils.isEmpty(bean.getZrysname()))
                            bean.setZrysname(MyApplication.getInstance().userName);
                        if (TextUtils.isEmpty(bean.getZrysid()))
                            bean.setZrysid(MyApplication.getInstance().accountID);
                        String text = data.getStringExtra("text");
                        boolean textChange = data.getBooleanExtra("textChange", false);
                        boolean picChange = data.getBooleanExtra("picChange", false);
                        ArrayList<String> pics = data.getStringArrayListExtra("pics");
                        // Pictures and text are replaced only when the editor reports a change, so
                        // an unchanged field keeps its value. An existing image list is cleared
                        // and refilled in place rather than swapped out.
                        if (picChange) {
                            if (bean.hasSummaryPics()) {
                                bean.getImage().clear();
                                bean.getImage().addAll(pics);
                            } else {
                                bean.setImage(pics);
                            }
                        }
                        if (textChange) {
                            bean.setText(text);
                        }
                        // After "edit by self" the current account becomes the responsible doctor,
                        // using trueName here instead of userName as above.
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
                    //修改主任
                    DoctorInfo info = data.getParcelableExtra("addDoctor");
                    // Applied only when the chooser returns a doctor with a non-empty id and name
                    // that differs from the current one. The summary then becomes non-editable for
                    // this user, and refresh is set so the caller reloads on back.
                    if (info != null && !TextUtils.isEmpty(info.getDoctorid()) && !TextUtils.isEmpty(info.getTrueName()) && !info.getDoctorid().equals(bean.getZrysid())) {
                        bean.setZrysid(info.getDoctorid());
                        bean.setZrysname(info.getTrueName());
                        bean.setEditable(false);
                        loadDataToView();
                        refresh = true;
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(View v, int position, boolean isDeleteBtn) {
        Intent intent = new Intent();
        intent.putExtra("from", "net");
        ArrayList<String> list = new ArrayList<>();
        // The row showing "expand" means the grid is collapsed; in that state the viewer also gets
        // getRestSummaryImage appended after getImage, so the full set can be browsed.
        if (llExpandContainer.getVisibility() == View.VISIBLE && (tvExpand.getText().equals(getString(R.string.expand))) && bean.getRestSummaryImage() != null && bean.getRestSummaryImage().size() > 0) {
            list.addAll(bean.getImage());
            list.addAll(bean.getRestSummaryImage());
        } else {
            list.addAll(bean.getImage());
        }
        intent.putStringArrayListExtra("image_urls", list);
        intent.putExtra("image_index", position);
        intent.setClass(this, PhotoViewAcitiviy.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadDataFromNet();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so callbacks posted earlier skip their view updates.
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * 监听展开按钮点击事件
     */
    class ExpandListener implements View.OnClickListener {

        private List<String> urls;
        private GridImageViews gridImageViews;
        private TextView expandStatusText;
        private ImageView expandStatusImage;

        public ExpandListener(List<String> urls, GridImageViews gridImageViews, TextView expandStatusText, ImageView expandStatusImage) {
            this.urls = urls;
            this.gridImageViews = gridImageViews;
            this.expandStatusText = expandStatusText;
            this.expandStatusImage = expandStatusImage;
        }

        @Override
        public void onClick(View v) {
            // Expanding appends views for URL indexes 4 onward. Example: 7 URLs add children for
            // indexes 4, 5 and 6.
            if (expandStatusText.getText().equals(getString(R.string.expand))) {
                int index = 4;
                for (int i = index; i < urls.size(); i++) {
                    addImageViewToGrid(rvPics, urls, i, null);
                }
                expandStatusText.setText(R.string.collpase);
                expandStatusImage.setImageResource(R.drawable.collapsable);
            } else {
                // Collapsing walks from the last URL index down to 4, removing each child and
                // returning it to the pool; with 7 URLs it removes children 6, 5 and 4, leaving 4.
                for (int i = urls.size() - 1; i >= 4; i--) {
                    ImageView imageView = (ImageView) gridImageViews.getChildAt(i);
                    gridImageViews.removeViewAt(i);
                    recyclerToPool(imageView);
                }
                expandStatusText.setText(R.string.expand);
                expandStatusImage.setImageResource(R.drawable.expand);
            }
        }
    }

    /**
     * Opens the photo viewer on the list it was created with, starting at the tapped index; it is
     * created fresh on each bind so the index matches the view's position.
     */
    class ImageItemListener implements View.OnClickListener {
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
            intent.setClass(ViewSummaryInspectionForYuanChengMenZhenActivity.this, PhotoViewAcitiviy.class);
            ViewSummaryInspectionForYuanChengMenZhenActivity.this.startActivity(intent);
        }
    }
}
