/*
 * Shows a task's supplementary documents of type "other" and lets the doctor open a screen to add
 * more. Loading always starts with checkToken. A valid token leads to loadDataFromNet, whose
 * result is given doctor names and then drawn by loadDataToView as one inflated item view per
 * entry. Pull-to-refresh and a RESULT_OK return from the add screen both run the same
 * token-then-load chain. Every async callback checks destroyEd before touching views. Each item's
 * image grid first shows at most four thumbnails, and ExpandListener adds or removes the rest.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 医生补充资料页面
 */

public class SupplementDocumentActivityForSubei extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private View bt_back;
    private TextView tv_right, tv_add;
    /**
     * Request code for the add screen; onActivityResult reloads only when a result arrives with
     * this code and RESULT_OK.
     */
    private final int TASK_DOC_IMPROVE_TO_IMPROVE = 1;
    private String taskid;
    /**
     * Holds the last successful response; it stays null until the first onNext, which is why
     * editable() checks for null.
     */
    private SubeiTaskData mTaskdata;
    private String taskStatus;
    private APIService apiService;
    //没有数据时的容器
    private LinearLayout noDataContainer;
    //有数据时的容器
    private LinearLayout haveDataContainer;
    private SwipeRefreshLayout srl;
    /**
     * Set to true in onDestroy; token and network callbacks test it and skip all view work once
     * the screen is gone.
     */
    private boolean destroyEd;
    /**
     * The same type value goes to the detail request and to the add screen, so the list shown and
     * the entries added belong to one category.
     */
    private static final String TASKDATATYPE="other";



    //设置布局
    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        Intent intent = getIntent();
        // Both extras may be null when the caller omits them; taskStatus is tested with isEmpty
        // before use, and taskid is passed on as is.
        taskid = intent.getStringExtra("taskid");
        taskStatus = intent.getStringExtra("taskStatus");
        setContentView(R.layout.activity_supplement_document);
    }

    //获取布局控件
    @Override
    protected void findViewById() {
        haveDataContainer = (LinearLayout) findViewById(R.id.ll_supplement_doc_container);
        bt_back = findViewById(R.id.v_back);
        srl = (SwipeRefreshLayout) this.findViewById(R.id.srl);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_add = (TextView) findViewById(R.id.tv_add);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.supplement_doc);
        // tv_right is hidden in every case and has no branch in mOnClickListener, so it has no
        // visible function on this screen.
        tv_right.setVisibility(View.GONE);
        noDataContainer = (LinearLayout) findViewById(R.id.no_data_rl);

        //任务状态为"6"时隐藏按钮
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")){
            tv_right.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
        }
    }

    //设置监听
    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        tv_right.setOnClickListener(mOnClickListener);
        tv_add.setOnClickListener(mOnClickListener);
    }

    //业务逻辑
    @Override
    protected void processLogic() {
        // apiService must be set before checkToken, because a successful token check calls
        // loadDataFromNet, which uses it.
        apiService = RetrofitManager.getInstance().getService();
        // 下拉刷新控件
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });
        checkToken();
    }

    /**
     * Gets a token through CommonUtils. On success the token is stored in DemoCache and data is
     * loaded; on failure the spinner stops and any non-empty message is toasted.
     */
    private void checkToken() {
        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                if (!destroyEd){
                    DemoCache.setToken(token);
                    //token检查成功后从网络加载数据
                    loadDataFromNet();
                }
            }

            @Override
            public void onTokenFail(String msg) {
                if (!destroyEd){
                    srl.setRefreshing(false);
                    if (!TextUtils.isEmpty(msg)){
                        CommonUtils.showToast(SupplementDocumentActivityForSubei.this, msg);
                    }
                }
            }
        }, false,false,this, MyApplication.getInstance().accountID,"4.0.30");
    }

    //从网络加载数据
    private void loadDataFromNet() {
        // The request is made on the io scheduler, and results are delivered on the main thread so
        // the callbacks can touch views directly. HttpResultFunc sits between the raw response and
        // SubeiTaskData.
        apiService.getPatientMedicalInfoDetailForSubei(taskid,TASKDATATYPE).
                map(new HttpResultFunc<SubeiTaskData>()).
                subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<SubeiTaskData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner always stops. The server message is shown first; the timeout
                        // text appears only when the message is empty and the error is a
                        // SocketTimeoutException, and any other error shows nothing.
                        if (!destroyEd){
                            String errorMsg = e.getMessage();
                            srl.setRefreshing(false);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                CommonUtils.showToast(SupplementDocumentActivityForSubei.this, errorMsg);
                            } else if (e instanceof SocketTimeoutException) {
                                Toast.makeText(mContext, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onNext(SubeiTaskData taskData) {
                        // A late response after onDestroy is dropped and not stored in mTaskdata.
                        if (destroyEd){
                            return;
                        }
                        srl.setRefreshing(false);
                        mTaskdata = taskData;
                        //处理病例缩略图
                        if (mTaskdata.getTaskData() != null && mTaskdata.getTaskData().getOther() != null && mTaskdata.getTaskData().getOther().size() > 0 ) {
                            for (SubeiTaskData.TaskData.Medical item : mTaskdata.getTaskData().getOther()){
                                item.setImage(item.getImage());
                                if(mTaskdata.getTaskInfo() != null && mTaskdata.getTaskInfo().getDoctors() != null && mTaskdata.getTaskInfo().getDoctors().size() > 0){
                                    for (SubeiTaskData.TaskInfo.SubeiDoctorInfo info : mTaskdata.getTaskInfo().getDoctors()){
                                        if (!TextUtils.isEmpty(info.getDoctorId()) && !TextUtils.isEmpty(item.getDoctorId()) && item.getDoctorId().equals(info.getDoctorId())){
                                            item.setDoctorName(info.getName());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The view is rebuilt from mTaskdata only after the names are filled in,
                        // so each item shows its doctor's name.
                        loadDataToView();
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    //显示数据
    private void loadDataToView() {
        //有从网络返回的数据
        if (mTaskdata.getTaskData() != null && mTaskdata.getTaskData().getOther() != null && mTaskdata.getTaskData().getOther().size() > 0) {
            //有数据
            haveDataContainer.setVisibility(View.VISIBLE);
            //数据为空的布局隐藏
            noDataContainer.setVisibility(View.GONE);
            // 先清空再加载动态视图
            haveDataContainer.removeAllViews();
            // The container was cleared just before this loop, so a refresh rebuilds the items in
            // list order instead of appending duplicates. On the empty branch, old item views stay
            // but are hidden.
            for (SubeiTaskData.TaskData.Medical medical : mTaskdata.getTaskData().getOther()) {
                //绑定数据
                obtainItemViewAndBindData(medical);
            }
        } else {
            //没有数据
            haveDataContainer.setVisibility(View.GONE);
            //数据为空的布局显示
            noDataContainer.setVisibility(View.VISIBLE);
        }
        // This runs after both branches, so the add button follows the task state even when the
        // list is empty.
        if(editable()){
            tv_add.setVisibility(View.VISIBLE);
        }else{
            tv_add.setVisibility(View.GONE);
        }
    }

    //订单是否可编辑
    private boolean editable(){
        // Editing is allowed only when the task state is present and is neither "finish" nor
        // "back". A null response, null info, or empty state all give false.
        return mTaskdata!= null && mTaskdata.getTaskInfo()!=null && !TextUtils.isEmpty(mTaskdata.getTaskInfo().getTaskState()) && !mTaskdata.getTaskInfo().getTaskState().equals("finish") && !mTaskdata.getTaskInfo().getTaskState().equals("back");
    }

    //填充并绑定数据
    private void obtainItemViewAndBindData(SubeiTaskData.TaskData.Medical dataItem) {
        //填充view
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_supplement_doc, haveDataContainer, false);
        //加载view
        haveDataContainer.addView(itemView);
        //绑定数据

        TextView tv_supplement_doc = (TextView) itemView.findViewById(R.id.tv_supplement_doc);
        TextView tv_supplement_date = (TextView) itemView.findViewById(R.id.tv_supplement_date);

        // The name comes from the matching in onNext and can be unset when no doctor id matched.
        tv_supplement_doc.setText(dataItem.getDoctorName());
        tv_supplement_date.setText(dataItem.getAddTime());

        // 描述信息
        TextView tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        // 底部的展开收起布局
        View ll_expand_container = itemView.findViewById(R.id.ll_expand_container);
        // 缩略图
        GridImageViews rv_pic = (GridImageViews) itemView.findViewById(R.id.rv_pic);

        ImageView iv_expand = (ImageView) itemView.findViewById(R.id.iv_expand);
        TextView tv_collase_expand = (TextView) itemView.findViewById(R.id.tv_collase_expand);
        // 是否有图片
        if (dataItem.hasSummaryPics()) {
            // 展示图片
            rv_pic.setVisibility(View.VISIBLE);
            // Only the first four images are added here. For example, with 7 images, indices 0 to
            // 3 appear now and 4 to 6 are added by ExpandListener.
            for (int i = 0; i < Math.min(dataItem.getImages().size(), 4); i++) {
                // 添加图片到布局
                addImageViewToGrid(rv_pic, dataItem.getImages(), i);
            }
            // 是否显示展开折叠
            if (dataItem.ifSummaryNeedExpand()) {
                // 显示
                ll_expand_container.setVisibility(View.VISIBLE);

                // The label text doubles as the expand state: ExpandListener compares it with the
                // expand string to decide whether to add or remove images.
                tv_collase_expand.setText(R.string.expand);
                iv_expand.setImageResource(R.drawable.expand);
                // 绑定监听器
                ll_expand_container.setOnClickListener(new ExpandListener(dataItem.getImages(),rv_pic,tv_collase_expand,iv_expand));
            } else {
                // 不显示
                ll_expand_container.setVisibility(View.GONE);
            }
        } else {
            // With no images the grid is hidden, and the expand row keeps its layout default
            // because it is only set inside the image branch.
            rv_pic.setVisibility(View.GONE);
        }

        // 是否有描述信息
        if (dataItem.hasSummaryText()) {
            tv_description.setVisibility(View.VISIBLE);
            // Text is set only when hasSummaryText reports content; otherwise the view is hidden,
            // so empty descriptions take no space.
            tv_description.setText(dataItem.getText());
        } else {
            tv_description.setVisibility(View.GONE);
        }
    }

    // 每次添加图片时都需要new一个ImageView加入到布局中,这里抽取出来
    private void addImageViewToGrid(GridImageViews gridImageViews, List<String> imageUrls, int index) {
        // Each call appends a new view at the end of the grid, so the child order matches the
        // index order that ExpandListener relies on when removing children from the end.
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gridImageViews.addView(iv);
        // 设置图片的点击事件
        ImageItemListener itemListener = new ImageItemListener(index, imageUrls);
        iv.setOnClickListener(itemListener);

        // 使用Glide加载缩略图
        Glide.with(this).load(imageUrls.get(index))
                .placeholder(R.drawable.placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(iv);
    }

    // 图片条目点击监听器
    class ImageItemListener implements View.OnClickListener {
        /**
         * The index is fixed at creation, so each thumbnail opens the viewer on its own position
         * within the full URL list.
         */
        private int index;
        List<String> urls;

        public ImageItemListener(int index, List<String> urls) {
            this.index = index;
            this.urls = urls;
        }

        @Override
        public void onClick(View v) {
            // 跳转到多图片预览页面
            Intent intent = new Intent();
            intent.putExtra("from", "net");
            // The list must be an ArrayList at runtime for this cast; the viewer gets every URL,
            // not only the ones visible in the grid.
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
            intent.putExtra("image_index", index);
            intent.setClass(SupplementDocumentActivityForSubei.this, PhotoViewAcitiviy.class);
            startActivity(intent);
        }
    }
    // 展开折叠按钮的点击监听器
    class ExpandListener implements View.OnClickListener{

        // 展开或者折叠的时候相关组件
        private GridImageViews gridImageViews;
        // 相关的网络图片地址列表
        private List<String> urls;
        // 展开折叠文字
        private TextView expandStatusText;
        // 展开折叠图标
        private ImageView expandStatusImage;

        public ExpandListener(List<String> urls, GridImageViews gridImageViews, TextView expandStatusText, ImageView expandStatusImage) {
            this.urls = urls;
            this.gridImageViews = gridImageViews;
            this.expandStatusText = expandStatusText;
            this.expandStatusImage = expandStatusImage;
        }

        @Override
        public void onClick(View v) {
            // 是否展开的标志
            boolean ifExpand = expandStatusText.getText().equals(getString(R.string.expand));

            if (ifExpand) {
                // 展开状态
                for (int i = 4; i < urls.size(); i++) {
                    addImageViewToGrid(gridImageViews,urls,i);
                }
                // 改变折叠文字
                expandStatusText.setText(R.string.collpase);
                // 改变展开折叠的图标
                expandStatusImage.setImageResource(R.drawable.collapsable);
            } else {
                // 折叠状态
                for (int i = 0; i < urls.size()-4; i++) {
                    gridImageViews.removeViewAt(gridImageViews.getChildCount()-1);
                }
                // 改变折叠文字
                expandStatusText.setText(R.string.expand);
                expandStatusImage.setImageResource(R.drawable.expand);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Only logs and defers to the superclass; it has no effect on loading.
        Log.e("dettach",">>>>");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy, so any callback that arrives afterwards sees it
        // and skips view work.
        destroyEd = true;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled add screen, leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == TASK_DOC_IMPROVE_TO_IMPROVE) {
            srl.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Runs the token check again instead of calling loadDataFromNet directly, so every reload uses
     * a fresh token.
     */
    @Override
    public void onRefresh() {
        //下拉刷新同样需要先验证token,检查成功后再REQ
        checkToken();
    }

    /**
     * Shared by the back button, tv_right and tv_add; only the back and add ids have branches.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.v_back) {//返回
                finish();
            } else if (id == R.id.tv_add) {//+
                Intent intent = new Intent();
                // The add screen gets the same type and taskid as the list request, plus a
                // supplement flag, and is started for a result so the list can reload afterwards.
                intent.putExtra("type", TASKDATATYPE);
                intent.putExtra("supplement", true);
                intent.putExtra("taskid", taskid);
                intent.setClass(SupplementDocumentActivityForSubei.this, ImproveInfoActivityForSubei.class);
                startActivityForResult(intent,TASK_DOC_IMPROVE_TO_IMPROVE);
            }
        }
    };
}
