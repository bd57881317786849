/*
 * Loads a task's summary record (text and image URLs) from the server and shows it, or offers
 * actions when it is empty: edit it, notify the responsible doctor, or choose another doctor,
 * depending on the record's grant and master flags. loadViewLayout reads the intent extras and
 * builds the ImageView pool, and findViewById depends on taskType read there. processLogic then
 * starts the first load, and pull-to-refresh repeats it. Each result replaces bean, and
 * loadDataToView rebuilds visibility and the image grid from bean, reusing ImageViews through the
 * pool. Results from the editor and doctor picker patch bean locally in onActivityResult and
 * redraw without refetching.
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

import androidx.annotation.Nullable;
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

public class ViewSummaryInspectionActivity extends BaseActivity implements View.OnClickListener,
        ImageAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout srl;
    /**
     * Null until the first successful load; onActivityResult also changes it in place, so it can
     * differ from the server copy until the next refresh.
     */
    private SummaryData bean;
    private APIService service;
    private View oprationContainer;
    private LinearLayout haveDataContainer, noDataContainer;
    private TextView tvPrimary, tvTitle, tvSecondly, tvRight;
    private LinearLayout changeDoctor;
    private TextView tvChangeDoctor, tvSupplementDoctor, tvSupplementDate;
    private TextView tvText;
    private GridImageViews rvPics;
    private LinearLayout llExpandContainer;
    private TextView tvExpand;
    private ImageView ivExpand;
    /**
     * Set to true only after a different doctor is chosen; onBackPressed reports it to the caller.
     */
    private boolean refresh;
    /**
     * loadDataToView compares taskStatus with "6", which hides every action regardless of the
     * record's flags.
     */
    private String taskId, taskStatus;
    private String taskType;
    private String hospitalid, hospitalidName;
    /**
     * Created in processLogic, so it delivers NetTool's notification results on the thread that
     * ran processLogic.
     */
    private Handler handler;
    /**
     * Set in onDestroy; delayed runnables and loadDataToView check it so they don't touch views of
     * a finished screen.
     */
    private boolean isDestroyed;

    public SummaryData getBean() {
        return bean;
    }

    public void setBean(SummaryData bean) {
        this.bean = bean;
    }

    /**
     * Request code for ImproveInfoActivity, handled in onActivityResult.
     */
    private final int EDITDATABREQUESTCODE =1;

    @Override
    protected void loadViewLayout() {
        // SimplePool holds at most 100 idle ImageViews; views released while it is full are not
        // kept.
        cmpoolImg = new Pools.SimplePool<ImageView>(100);
        setSystemUIVisibility();
        setContentView(R.layout.activit_view_summary_inspection);
        Intent intent = getIntent();
        // Any extra may be null, but taskType must be present, because findViewById calls equals
        // on it.
        taskId = intent.getStringExtra("taskId");
        taskStatus = intent.getStringExtra("taskStatus");
        taskType = intent.getStringExtra("taskType");
        hospitalid = intent.getStringExtra("hospitalid");
        hospitalidName = intent.getStringExtra("hospitalidName");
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
        // For taskType "29" the secondary action button is never shown.
        if(taskType.equals("29")){
            tvSecondly.setVisibility(View.GONE);
        }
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
        // Posted to the view's queue so the spinner is turned on after srl is attached and laid
        // out.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });
        // dispatchMessage is overridden, so every message reaches this code directly. Each one
        // first dismisses the loading dialog; codes 18, 19 and 65536 also make tvPrimary clickable
        // again after notifyDoctorSupplementData disabled it. Any other code leaves the button
        // disabled.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Calls the Activity method isDestroyed(), not the field of the same name.
                if (!isDestroyed()) {
                    dissWeiXinLoading();
                }
                // 18: notification sent, 19: notification failed, 65536: data parsing error
                switch (msg.what) {
                    case 18:
                        CommonUtils.showToast(ViewSummaryInspectionActivity.this, getString(R.string.notification_success));
                        tvPrimary.setClickable(true);
                        break;
                    case 19:
                        // The failure text comes in msg.obj as a String; a null or empty text
                        // shows no toast.
                        String msgStr = (String) msg.obj;
                        if (!TextUtils.isEmpty(msgStr))
                            CommonUtils.showToast(ViewSummaryInspectionActivity.this, msgStr);
                        tvPrimary.setClickable(true);
                        break;
                    case 65536:
                        CommonUtils.showToast(ViewSummaryInspectionActivity.this, getString(R.string.data_parsing_exception));
                        tvPrimary.setClickable(true);
                        break;
                }
            }
        };
        loadDataFromNet();
    }

    /**
     * Fetches the record for the current account and taskId on the io scheduler, maps the response
     * through HttpResultFunc to a SummaryData, and delivers it on the main thread.
     */
    private void loadDataFromNet() {
        service.getPatientMedicalInfoDetail(MyApplication.getInstance().accountID, taskId)
                .map(new HttpResultFunc<SummaryData>())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SummaryData>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner is stopped after 150 ms on failure as well as on success, so
                        // both paths end the same way.
                        srl.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                srl.setRefreshing(false);
                            }
                        }, 150L);
                        // A non-empty exception message is shown as is. Only a timeout without a
                        // message gets the generic timeout toast; any other exception without a
                        // message shows nothing.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Toast.makeText(ViewSummaryInspectionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (e instanceof SocketTimeoutException) {
                            Toast.makeText(mContext, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(SummaryData data) {
                        // bean is replaced even if the screen has been destroyed; only the view
                        // update is skipped.
                        bean = data;
                        if(!isDestroyed) {
                            srl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    srl.setRefreshing(false);
                                    // Runs inside the delayed runnable, so the views change 150 ms
                                    // after the data arrives, together with the spinner stopping.
                                    loadDataToView();
                                }
                            }, 150L);
                        }
                    }
                });
    }

    /**
     * Does nothing when bean is null or the screen is destroyed. Otherwise it shows either the
     * record (edit link, doctor, date, images, text) or the empty state with the actions allowed
     * by the master and grant flags. The taskStatus check at the end then overrides both branches.
     */
    public void loadDataToView() {
        if (bean != null) {
            if(isDestroyed)return;
            if (bean.hasData()) {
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
                // Text, grid and expand row are hidden first, so a redraw after an edit doesn't
                // leave a part visible that the new data no longer has.
                tvText.setVisibility(View.GONE);
                rvPics.setVisibility(View.GONE);
                llExpandContainer.setVisibility(View.GONE);
                if (bean.hasSummaryPics()) {
                    rvPics.setVisibility(View.VISIBLE);
                    if (bean.ifSummaryNeedExpand()) {
                        llExpandContainer.setVisibility(View.VISIBLE);
                        // Replaces the activity itself as this container's click listener. The new
                        // listener holds the current image list object, which onActivityResult
                        // refills in place.
                        llExpandContainer.setOnClickListener(new ExpandListener(bean.getImage(), rvPics, tvExpand, ivExpand));
                        // The label reads "collapse" because the grid is rebuilt with every URL in
                        // getImage, which is the expanded state.
                        tvExpand.setText(R.string.collpase);
                        ivExpand.setImageResource(R.drawable.collapsable);
                    }
                    // Existing children are rebound rather than discarded. For example, 3 children
                    // and 5 images rebinds children 0 to 2 and appends 2 more. 5 children and 2
                    // images rebinds children 0 and 1, then removes 3 views.
                    int childCount = rvPics.getChildCount();
                    if (childCount > 0) {
                        if (bean.getImage().size() > childCount) {
                            // For indexes past the existing children, imageView stays null, so
                            // addImageViewToGrid appends a pooled or new view in index order.
                            for (int i = 0; i < bean.getImage().size(); i++) {
                                ImageView imageView = null;
                                if (i < childCount) {//利用已有的child来装载图片，减少新建的数量
                                    imageView = (ImageView) rvPics.getChildAt(i);
                                }
                                addImageViewToGrid(rvPics, bean.getImage(), i, imageView);
                            }
                        } else if (bean.getImage().size() < childCount) {
                            for (int i = 0; i < childCount; i++) {
                                if (i < bean.getImage().size()) {//利用已有的child来装载图片，减少新建的数量
                                    ImageView imageView = (ImageView) rvPics.getChildAt(i);
                                    addImageViewToGrid(rvPics, bean.getImage(), i, imageView);
                                } else {
                                    //移除多的imageview
                                    ImageView imageView = (ImageView) rvPics.getChildAt(rvPics.getChildCount() - 1);
                                    // The last child is removed each time, not child i, so after
                                    // childCount minus image-count removals exactly one child per
                                    // image remains.
                                    rvPics.removeViewAt(rvPics.getChildCount() - 1);
                                    recyclerToPool(imageView);
                                }
                            }
                        } else {//相等时添加图片
                            // Same count: every child is rebound to the image at its position, so
                            // a changed URL list still refreshes every view.
                            for (int i = 0; i < childCount; i++) {
                                ImageView imageView = (ImageView) rvPics.getChildAt(i);
                                addImageViewToGrid(rvPics, bean.getImage(), i, imageView);
                            }
                        }
                    } else {
                        // Empty grid: one view is appended per image, in order.
                        for (int i = 0; i < bean.getImage().size(); i++) {
                            addImageViewToGrid(rvPics, bean.getImage(), i, null);
                        }
                    }
                }
                // The text view is shown only when the record has summary text, and with the
                // current text.
                if (bean.hasSummaryText()) {
                    tvText.setVisibility(View.VISIBLE);
                    tvText.setText(bean.getText());
                }
            } else {
                // Empty record. A master doctor with grant gets edit and change-doctor buttons. A
                // master doctor without grant gets notify and edit-by-self, plus the separate
                // change-doctor row. Anyone else gets only edit when granted, and no actions
                // otherwise.
                haveDataContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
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
                        // The right margin is cleared because tvSecondly is hidden here and
                        // tvPrimary stands alone. The cast requires the parent layout to give
                        // MarginLayoutParams.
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
            if (!TextUtils.isEmpty(taskStatus)) {
                // Applied last, so status "6" hides the actions and the edit link whatever the
                // branches above chose.
                if (taskStatus.equals("6")) {//任务状态为6时隐藏操作按钮和“编辑按钮”
                    oprationContainer.setVisibility(View.GONE);
                    tvRight.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shared by the grid rebuild, ExpandListener and recyclerToPool. Views removed from the grid
     * go here and are handed out again by addImageViewToGrid.
     */
    private Pools.Pool<ImageView> cmpoolImg;

    /**
     * Toggles the grid between its first 4 images and all of urls. The current label decides the
     * state. Expanding appends views for indexes 4 and up; collapsing removes children from the
     * last index down to 4 and returns them to the pool. Example with 7 URLs: expand adds 4, 5 and
     * 6; collapse removes 6, 5 and 4, leaving 4 views.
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

            if (expandStatusText.getText().equals(getString(R.string.expand))) {//展开
                for (int i = 4; i < urls.size(); i++) {
                    // Appends to rvPics, the same grid loadDataToView passes to this listener, so
                    // added and removed views come from one container.
                    addImageViewToGrid(rvPics, urls, i, null);
                }
                expandStatusText.setText(R.string.collpase);
                expandStatusImage.setImageResource(R.drawable.collapsable);
            } else {//收起
                // Removal goes from the end so the indexes still to be removed stay valid after
                // each removeViewAt.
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
     * Opens the photo viewer on the full URL list at the tapped position. The cast requires urls
     * to be an ArrayList instance.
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
            intent.setClass(ViewSummaryInspectionActivity.this, PhotoViewAcitiviy.class);
            startActivity(intent);
        }
    }

    /**
     * Clears the click listener so a pooled view no longer holds its old index and URL list. It
     * does not detach the view; callers remove it from the grid first.
     */
    private void recyclerToPool(ImageView imageView) {
        imageView.setOnClickListener(null);
        cmpoolImg.release(imageView);
    }

    /**
     * With a null imageView, takes one from the pool or creates one, and appends it to the end of
     * the grid. Callers must therefore add indexes in ascending order so that view position
     * matches the index. Only new views get CENTER_CROP; pooled views keep the scale type they
     * already had.
     */
    private void addImageViewToGrid(GridImageViews gridImageViews, List<String> urls, int index, @Nullable ImageView imageView) {
        if (imageView == null) {
            imageView = cmpoolImg.acquire();
            if (imageView == null) {
                imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            gridImageViews.addView(imageView);
        }
        // A fresh listener is set on every bind so a reused view opens the viewer at its new
        // index.
        imageView.setOnClickListener(new ImageItemListener(index, urls));
        // Glide shows the placeholder until the URL loads, then cross-fades over 500 ms.
        Glide.with(this).load(urls.get(index)).placeholder(R.drawable.placeholder).transition(new DrawableTransitionOptions().crossFade(500)).into(imageView);
    }


    @Override
    public void onClick(View v) {
        // The tv_primary and tv_secondary actions are chosen by comparing the current label with
        // the strings loadDataToView set. Changing a label there without changing the match here
        // makes the button do nothing.
        switch (v.getId()) {
            case R.id.tv_primary:
                if (tvPrimary.getText().equals(getString(R.string.edit_doc))) {//直接编辑病历摘要
                    editData();
                } else if (tvPrimary.getText().equals(getString(R.string.notification))) {
                    showWeiXinLoading();
                    notifyDoctorSupplementData();
                }
                break;
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_secondary:
                if (tvSecondly.getText().equals(getString(R.string.change_doctor))) {
                    changeDoctor();
                } else if (tvSecondly.getText().equals(getString(R.string.edit_by_self))) {//医生自己编辑
                    // Marks that the current user is taking over the edit, so onActivityResult
                    // makes them the responsible doctor and sets editable when the editor returns.
                    recycGrant = true;
                    editData();
                }
                break;
            case R.id.tv_change_doctor:
                changeDoctor();
                break;
            case R.id.tv_right:
                editData();
                break;
        }
    }

    private final int IMPROVE_SUMMARY = 0X01;
    /**
     * Request code for ChoseDoctorActivity, handled in onActivityResult.
     */
    private final int TESTTOCHOSEDOCTOR = 0X101;

    /**
     * Opens the doctor picker for this task and hospital, passing the current doctor id from bean,
     * so a record must already be loaded. A non-empty taskType must be numeric, because
     * Integer.valueOf throws NumberFormatException otherwise.
     */
    private void changeDoctor() {
        Intent intent=new Intent();
        intent.setClass(this,ChoseDoctorActivity.class);
        intent.putExtra("taskid",taskId);
        intent.putExtra("searchHospitalid",hospitalid);
        intent.putExtra("hospitalidName",hospitalidName);
        if(!TextUtils.isEmpty(taskType)){
            intent.putExtra("taskType",Integer.valueOf(taskType));
        }
        intent.putExtra("comefrom","test");
        intent.putExtra("intentid",1);
        intent.putExtra("previousId", bean.getZrysid());
        List<String> selectDoctorIds = new ArrayList<>();
        selectDoctorIds.add(MyApplication.getInstance().accountID);
        startActivityForResult(intent,TESTTOCHOSEDOCTOR);
    }

    /**
     * Disables tvPrimary to block repeat taps. NetTool runs on a pool thread and reports through
     * handler, whose codes 18, 19 and 65536 re-enable the button.
     */
    private void notifyDoctorSupplementData() {
        tvPrimary.setClickable(false);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().NotifyDoctorImproveDoc(taskId, bean.getZrysid(), handler, "summary");
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (refresh) {
            // The launching intent is reused as the result data, so the caller reads the "refresh"
            // flag from it.
            getIntent().putExtra("refresh", refresh);
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    private boolean recycGrant;

    /**
     * Opens ImproveInfoActivity prefilled with the current text and image URLs; dataid is sent
     * only when present. The image cast requires getImage to return an ArrayList.
     */
    private void editData() {
        Intent intent = new Intent();
        intent.setClass(this, ImproveInfoActivity.class);
        intent.putExtra("taskid", taskId);
        if(!TextUtils.isEmpty(bean.getDataid())){
            intent.putExtra("dataid",bean.getDataid());
        }
        intent.putExtra("type", "medical");
        intent.putExtra("isSummaryEdit", true);//用于标识是否是更新摘要操作
        if (bean.hasSummaryText()) {//向ImproveInfoActivity界面传递文字描述
            intent.putExtra("text", bean.getText());
        }
        if (bean.hasSummaryPics()) {//向ImproveInfoActivity 界面传递图片url
            intent.putStringArrayListExtra("pics",(ArrayList<String>)bean.getImage());
        }
        startActivityForResult(intent,EDITDATABREQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; for RESULT_OK the code reads extras from data, so data
        // must not be null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDITDATABREQUESTCODE://补全完病历摘要返回时刷新本界面
                    String dataIdBack = data.getStringExtra("dataidback");//更新dataid
                    if (bean != null) {
                        if(!TextUtils.isEmpty(dataIdBack)){
                            bean.setDataid(dataIdBack);
                        }
                        // The add date is always overwritten with the returned value, even when
                        // that value is null.
                        bean.setAdd_date(data.getStringExtra("addtimeraw"));
                        // Doctor name and id are filled from the current user only when the record
                        // has none, so an existing doctor is kept.
                        if (TextUtils.isEmpty(bean.getZrysname()))
                            bean.setZrysname(MyApplication.getInstance().userName);
                        if (TextUtils.isEmpty(bean.getZrysid()))
                            bean.setZrysid(MyApplication.getInstance().accountID);
                        String text = data.getStringExtra("text");
                        boolean textChange = data.getBooleanExtra("textChange", false);
                        boolean picChange = data.getBooleanExtra("picChange", false);
                        ArrayList<String> pics=data.getStringArrayListExtra("pics");//上传完图片后将图片服务器url传回
                        if(picChange){
                            // When pics already exist, the list is cleared and refilled in place.
                            // That keeps the same list object that an existing ExpandListener
                            // holds. Otherwise the returned list is set directly.
                            if(bean.hasSummaryPics()){//存在原始数据用addAll，否则用set方法
                                bean.getImage().clear();
                                bean.getImage().addAll(pics);
                            }else{
                                bean.setImage(pics);
                            }
                        }
                        if(textChange){
                            bean.setText(text);
                        }
                        // After an edit-by-self, the current user becomes the responsible doctor
                        // and the record turns editable. The flag is cleared so a later edit
                        // doesn't repeat this.
                        if(recycGrant) {
                            bean.setEditable(true);//医生更改操作
                            bean.setZrysid(MyApplication.getInstance().accountID);
                            bean.setZrysname(MyApplication.getInstance().trueName);
                            recycGrant=false;
                        }
                        loadDataToView();//重新加载界面
                    }
                    break;
                case TESTTOCHOSEDOCTOR:
                    DoctorInfo doctor = data.getParcelableExtra("addDoctor");
                    // The choice is applied only when the returned doctor has an id and a name and
                    // differs from the current doctor. The record is then made non-editable,
                    // redrawn, and flagged for the caller to reload.
                    if (doctor != null && !TextUtils.isEmpty(doctor.getDoctorid()) && !TextUtils.isEmpty(doctor.getTrueName())
                            && !doctor.getDoctorid().equals(bean.getZrysid())) {
                        bean.setZrysid(doctor.getDoctorid());
                        bean.setZrysname(doctor.getTrueName());
                        bean.setEditable(false);
                        loadDataToView();
                        refresh=true;
                    }
                    break;
            }
        }
        // super runs after the local handling for every result, including ignored ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the viewer list from getImage. It appends getRestSummaryImage only when the expand
     * row is visible, its label reads "expand" and that rest list is non-empty, so position
     * indexes into the combined list.
     */
    @Override
    public void onItemClick(View view, int position, boolean checked) {
        Intent intent = new Intent();
        intent.putExtra("from", "net");
        List<String> urls = new ArrayList<>();
        if ((llExpandContainer.getVisibility() == View.VISIBLE &&
                tvExpand.getText().equals(getString(R.string.expand))) && bean.getRestSummaryImage() != null
                && bean.getRestSummaryImage().size() > 0) {
            urls.addAll(bean.getImage());//当列表展开并且是待展开状态时，浏览原始图片需要全部添加
            urls.addAll(bean.getRestSummaryImage());
        } else {
            urls.addAll(bean.getImage());
        }
        intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
        intent.putExtra("image_index", position);
        intent.setClass(ViewSummaryInspectionActivity.this, PhotoViewAcitiviy.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Refetches the record. On success bean is replaced and the whole screen is redrawn; on
        // failure bean keeps its previous value.
        loadDataFromNet();
    }

    @Override
    protected void onDestroy() {
        // Set before super, so delayed runnables that run after this see the flag and skip view
        // updates.
        isDestroyed = true;
        super.onDestroy();
    }
}
