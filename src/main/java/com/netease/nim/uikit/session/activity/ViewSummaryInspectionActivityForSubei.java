/*
 * Shows the first "medical" data entry of one task and lets the doctor open an editor for it. On
 * start, on pull-to-refresh and after a successful edit, checkToken fetches a token,
 * loadDataFromNet requests the task, and onNext picks the entry and resolves its doctor name from
 * the task's doctor list. loadDataToView then switches between the data and no-data containers and
 * fills in the text and the image grid. An error whose message marks an expired token triggers a
 * new token fetch and reload, while other errors stop the refresh spinner. The isDestroyed flag,
 * set in onDestroy, makes every async callback return before touching views.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTaskData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.GridImageViews;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ViewSummaryInspectionActivityForSubei extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView tvExpand;
    private ImageView ivExpand;
    private TextView tvTitle;
    //下拉刷新控件
    private SwipeRefreshLayout srl;
    //操作容器
    private View oprationContainer;
    //有资料时的容器
    private LinearLayout haveDataContainer;
    //无资料时的容器
    private LinearLayout noDataContainer;
    private TextView tvPrimary;
    private TextView tvRight;
    private TextView tvSupplementDoctor;
    private TextView tvSupplementDate;
    //以下三者对应文字、图片和展开控件
    private TextView tvText;
    private GridImageViews rvPics;
    private LinearLayout llExpandContainer;

    /**
     * Read from the "taskId" intent extra, sent with every request, and handed to the editor under
     * the key "taskid".
     */
    private String taskId;

    /**
     * The first Medical entry of the latest response, or null when it has none. It is reset on
     * every successful load, and the image listeners and editData read it at click time.
     */
    private SubeiTaskData.TaskData.Medical bean;

    /**
     * Set only in onDestroy. Token and network callbacks can arrive after the activity is gone, so
     * each callback checks this flag first.
     */
    private boolean isDestroyed;
    /**
     * The last successful response. loadDataToView reads its task info without a null check, so it
     * must only run after onNext has assigned this.
     */
    private SubeiTaskData mTaskdata;
    private APIService service;

    /**
     * Sent both as the data type of the request and as the editor's "type" extra.
     */
    private static final String TASKDATATYPE = "medical";
    /**
     * Matched in onActivityResult so that only a successful return from this editor triggers a
     * reload.
     */
    private final int EDITDATABREQUESTCODE = 1;


    @Override
    protected void loadViewLayout() {
        //设置系统栏
        setSystemUIVisibility();
        setContentView(R.layout.activit_view_summary_inspection_for_subei);
        taskId = getIntent().getStringExtra("taskId");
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
        tvRight = (TextView) findViewById(R.id.tv_right);
        // Hidden until loadDataToView finds data, when it becomes the edit button.
        tvRight.setVisibility(View.GONE);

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
        srl.setOnRefreshListener(this);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText(R.string.illness_description);
        service = RetrofitManager.getInstance().getService();
        //进入页面先显示刷新动画
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });
        checkToken();
    }

    private void checkToken() {
        // The retry in soleveErr makes the same call and differs only in the second boolean flag.
        // On success the token is cached and the data is loaded. On failure the spinner stops and
        // any message is toasted.
        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                if (isDestroyed) {
                    return;
                }
                DemoCache.setToken(token);
                loadDataFromNet();
            }

            @Override
            public void onTokenFail(String msg) {
                if (isDestroyed) {
                    return;
                }
                srl.setRefreshing(false);
                if (!TextUtils.isEmpty(msg)) {
                    CommonUtils.showToast(ViewSummaryInspectionActivityForSubei.this, msg);
                }
            }
        }, false, false, this, MyApplication.getInstance().accountID, "4.0.30");
    }

    private void loadDataFromNet() {
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // onNext and onError can update views directly.
        service.getPatientMedicalInfoDetailForSubei(taskId, TASKDATATYPE)
                .map(new HttpResultFunc<SubeiTaskData>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubeiTaskData>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestroyed) {
                            return;
                        }
                        soleveErr(e);
                    }

                    @Override
                    public void onNext(SubeiTaskData subeiTaskData) {
                        if (isDestroyed) {
                            return;
                        }
                        srl.setRefreshing(false);
                        mTaskdata = subeiTaskData;
                        // Cleared first so that a response without entries shows the no-data state
                        // rather than the previous entry.
                        bean = null;
                        if (mTaskdata.getTaskData() != null
                                && mTaskdata.getTaskData().getMedical() != null
                                && mTaskdata.getTaskData().getMedical().size() > 0) {
                            // Only the first entry is shown, even when the list holds several.
                            bean = mTaskdata.getTaskData().getMedical().get(0);
                            bean.setImage(bean.getImage());
                            //根据医生id匹配医生姓名
                            if (mTaskdata.getTaskInfo() != null && mTaskdata.getTaskInfo().getDoctors() != null
                                    && mTaskdata.getTaskInfo().getDoctors().size() > 0) {
                                // The first doctor whose non-empty id equals the entry's doctor id
                                // supplies the name. If nothing matches, the entry keeps whatever
                                // name it already had.
                                for (SubeiTaskData.TaskInfo.SubeiDoctorInfo bean1 : mTaskdata.getTaskInfo().getDoctors()) {
                                    if (!TextUtils.isEmpty(bean1.getDoctorId()) && !TextUtils.isEmpty(bean.getDoctorId())
                                            && bean.getDoctorId().equals(bean1.getDoctorId())) {
                                        bean.setDoctorName(bean1.getName());
                                        break;
                                    }
                                }
                            }
                        }
                        // Runs even when bean is still null, which makes loadDataToView show the
                        // no-data container.
                        loadDataToView();
                    }
                });
    }

    private void soleveErr(Throwable e) {
        if (isDestroyed) {
            return;
        }
        // The exception message decides the path: the expired-token text triggers a new token
        // fetch, any other non-empty text is toasted, and an empty message is handled by exception
        // type.
        String msg = e.getMessage();
        if (!TextUtils.isEmpty(msg)) {
            // An exact string match. A message with any other wording falls into the plain toast
            // branch.
            if (msg.equals("token已过期")) {
                CommonUtils.getToken(new CommonUtils.TokenValidate() {
                    @Override
                    public void onTokenSuccess(String token) {
                        if (isDestroyed) {
                            return;
                        }
                        DemoCache.setToken(token);
                        loadDataFromNet();
                    }

                    @Override
                    public void onTokenFail(String msg1) {
                        if (isDestroyed) {
                            return;
                        }
                        srl.setRefreshing(false);
                        if (!TextUtils.isEmpty(msg1)) {
                            CommonUtils.showToast(ViewSummaryInspectionActivityForSubei.this, msg1);
                        }
                    }
                }, false, true, this, MyApplication.getInstance().accountID, "4.0.30");
            } else {
                srl.setRefreshing(false);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no message, only a socket timeout gets a toast. Any other error just stops the
            // spinner silently.
            if (e instanceof SocketTimeoutException) {
                srl.setRefreshing(false);
                Toast.makeText(mContext, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
            } else {
                srl.setRefreshing(false);
            }
        }
    }

    /**
     * 把bean数据填充至view
     */
    public void loadDataToView() {
        if (isDestroyed) {
            return;
        }
        // bean.hasData() decides between the two containers. A null bean also counts as no data.
        if (bean != null && bean.hasData()) {
            haveDataContainer.setVisibility(View.VISIBLE);
            noDataContainer.setVisibility(View.GONE);
            tvRight.setText(R.string.edit);
            tvRight.setVisibility(View.VISIBLE);

            // When the resolved name is empty, the text view keeps its previous text.
            if (!TextUtils.isEmpty(bean.getDoctorName())) {
                tvSupplementDoctor.setText(bean.getDoctorName());
            }
            tvSupplementDate.setText(bean.getAddTime());

            //先隐藏所有可能显示的控件
            tvText.setVisibility(View.GONE);
            rvPics.setVisibility(View.GONE);
            llExpandContainer.setVisibility(View.GONE);

            //有图片时展示图片
            if (bean.hasSummaryPics()) {
                rvPics.setVisibility(View.VISIBLE);
                // The grid starts expanded because every image is added below, so the label reads
                // "collapse". The new ExpandListener replaces the activity listener set in
                // setListener.
                if (bean.ifSummaryNeedExpand()) {
                    llExpandContainer.setVisibility(View.VISIBLE);
                    llExpandContainer.setOnClickListener(new ExpandListener(tvExpand, ivExpand));
                    tvExpand.setText(R.string.collpase);
                    ivExpand.setImageResource(R.drawable.collapsable);
                }
                // Old thumbnails are removed so that a reload does not duplicate them in the grid.
                if (rvPics.getChildCount() > 0) {
                    rvPics.removeAllViews();
                }
                for (int i = 0; i < bean.getImages().size(); i++) {
                    addImageViewToGrid(rvPics, bean.getImages().get(i), i);
                }
            }
            if (bean.hasSummaryText()) {
                tvText.setVisibility(View.VISIBLE);
                tvText.setText(bean.getText());
            }
        } else {
            haveDataContainer.setVisibility(View.GONE);
            noDataContainer.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            oprationContainer.setVisibility(View.VISIBLE);
        }
        //任务已完成时隐藏操作按钮
        if (mTaskdata.getTaskInfo() != null) {
            if (!TextUtils.isEmpty(mTaskdata.getTaskInfo().getTaskState())
                    && mTaskdata.getTaskInfo().getTaskState().equals("finish")) {
                oprationContainer.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the photo viewer with the entry's full URL list, starting at the index of the tapped
     * thumbnail.
     */
    class ImageItemListener implements View.OnClickListener {
        private int index;

        public ImageItemListener(int index) {
            super();
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("from", "net");
            intent.putStringArrayListExtra("image_urls", bean.getImages());
            intent.putExtra("image_index", index);
            intent.setClass(ViewSummaryInspectionActivityForSubei.this, PhotoViewAcitiviy.class);
            startActivity(intent);
        }
    }

    /**
     * Toggles the image grid between all images and the first four, using the current label text
     * as the state.
     */
    class ExpandListener implements View.OnClickListener {
        private TextView expandStatusText;
        private ImageView expandStatusImage;

        public ExpandListener(TextView textView, ImageView imageView) {
            this.expandStatusText = textView;
            this.expandStatusImage = imageView;
        }

        @Override
        public void onClick(View v) {
            // For example, with 7 images, expanding re-adds the images at indices 4 to 6.
            // Collapsing removes the last 7 − 4 = 3 children, leaving the first four. This relies
            // on the grid holding all 7 children when collapse is clicked.
            if (expandStatusText.getText().equals(getString(R.string.expand))) {
                for (int i = 4; i < bean.getImages().size(); i++) {
                    addImageViewToGrid(rvPics, bean.getImages().get(i), i);
                }
                expandStatusText.setText(R.string.collpase);
                expandStatusImage.setImageResource(R.drawable.collapsable);
            } else {
                for (int i = 0; i < bean.getImages().size() - 4; i++) {
                    rvPics.removeViewAt(rvPics.getChildCount() - 1);
                }
                expandStatusText.setText(R.string.expand);
                expandStatusImage.setImageResource(R.drawable.expand);
            }
        }
    }

    /**
     * The view is added to the grid before Glide starts loading, so the grid shows the placeholder
     * straight away. position becomes the start index in the photo viewer.
     */
    private void addImageViewToGrid(GridImageViews grid, String pic, int position) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        grid.addView(iv);
        iv.setOnClickListener(new ImageItemListener(position));
        //Glide加载网络图片
        Glide.with(this)
                .load(pic)
                .placeholder(R.drawable.placeholder)
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(iv);
    }

    @Override
    public void onClick(View v) {
        // The expand container also routes here until data arrives, and no branch matches it, so
        // those clicks do nothing.
        int viewId = v.getId();
        if (viewId == R.id.v_back) {
            onBackPressed();
        } else if (viewId == R.id.tv_primary) {
            // The primary button opens the editor only while its label equals the edit_doc string.
            if (tvPrimary.getText().equals(getString(R.string.edit_doc))) {
                editData();
            }
        } else if (viewId == R.id.tv_right) {
            editData();
        }
    }

    private void editData() {
        // Blocked during a refresh so that the editor is not opened with a bean that is about to
        // be replaced.
        if (srl.isRefreshing()) {
            CommonUtils.showToast(this, getString(R.string.refreshing));
            return;
        }
        Intent mIntent = new Intent();
        mIntent.setClass(this, ImproveInfoActivityForSubei.class);
        mIntent.putExtra("taskid", taskId);
        // The "dataid" extra is sent only for an existing entry with an id. Without it the editor
        // gets just the task id and type.
        if (bean != null && !TextUtils.isEmpty(bean.getId())) {
            mIntent.putExtra("dataid", bean.getId());
        }
        mIntent.putExtra("type", TASKDATATYPE);
        //汇总界面后编辑数据
        mIntent.putExtra("isSummaryEdit", true);
        if (bean != null && bean.hasSummaryText()) {
            mIntent.putExtra("text", bean.getText());
        }
        if (bean != null && bean.hasSummaryPics()) {
            // A copy of the list is passed, so the editor gets its own ArrayList rather than the
            // bean's list.
            mIntent.putStringArrayListExtra("pics", new ArrayList<>(bean.getImages()));
        }
        startActivityForResult(mIntent, EDITDATABREQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //成功修改完数据后直接刷新页面
        if (resultCode == RESULT_OK && requestCode == EDITDATABREQUESTCODE) {
            srl.setRefreshing(true);
            checkToken();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Every pull-to-refresh fetches a token first, then reloads the data.
        checkToken();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy, so any callback arriving afterwards returns
        // early.
        isDestroyed = true;
        super.onDestroy();
    }
}
