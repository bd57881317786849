/*
 * Shows the detail of one archive record, fetched from the network by the "emrId" extra of the
 * launching Intent. processLogic reads the id, gets the API service and calls fetchDataFromNet.
 * That method runs the request on an IO thread and delivers the result on the main thread. onNext
 * stores the response in a shared field, then loadDataToView fills the header text views and
 * rebuilds the section container. generateItem builds each section, either an image grid that
 * opens a photo viewer or a list of imaging-data rows that opens a web view. Pull-to-refresh
 * repeats the fetch, and onDestroy unsubscribes the pending request.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.activity.Ct_FullScreenWebview;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc_shanghai;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.OpenArchiveDetailVoResp;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.internal.Utils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 档案详情
 */
public class DangAnXiangQingActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Parent of the dynamically generated report sections; loadDataToView clears and refills it on
     * every successful fetch.
     */
    private LinearLayout container;
    private View fanhuidingbu;
    private NestedScrollView nsv;

    /**
     * Section type codes used by generateItem and MyClickListener: YINGXIANGSHUJU selects the list
     * layout and its adapter, every other value gets a 3-column image grid.
     */
    private final int JIANCHABAOGAO = 1;
    private final int JIANYANBAOGAO = 2;
    private final int YINGXIANGBAOGAO = 3;
    private final int YINGXIANGSHUJU = 4;
    private final int QITASHUJU = 5;

    /**
     * Record id read from the Intent in processLogic and sent unchanged with every fetch,
     * including refreshes.
     */
    private String emrId;
    /**
     * Handle of the latest request, kept so a new fetch or onDestroy can unsubscribe it before it
     * delivers.
     */
    private Subscription fetchArchiveDetail;
    private APIService apiService;
    /**
     * Latest non-null response from onNext; loadDataToView and generateItem read it, so they must
     * only run after a fetch has succeeded.
     */
    private OpenArchiveDetailVoResp openArchiveDetailVoResp;
    private SwipeRefreshLayout srl;

    private TextView jiuzhenriqi;
    private TextView zhouji;
    private TextView jiuzhenyiyuan;
    private TextView jiuzhenkeshi;
    private TextView huanzhexinxi;
    private TextView binglibiaogao;



    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_danganxiangqing);
    }

    @Override
    protected void findViewById() {
        container = findViewById(R.id.itemcontainer);
        fanhuidingbu = findViewById(R.id.fanhuidingbu);
        nsv = findViewById(R.id.nsv);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        //设置SwipeRefreshLayout的颜色主题
        srl.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        srl.setOnRefreshListener(this);
        jiuzhenriqi = (TextView) findViewById(R.id.jiuzhenriqi);
        zhouji = (TextView) findViewById(R.id.jiuzhenriqizhouji);
        jiuzhenyiyuan = (TextView) findViewById(R.id.jiuzhenyiyuan);
        jiuzhenkeshi = (TextView) findViewById(R.id.jiuzhenkeshi);
        huanzhexinxi = (TextView) findViewById(R.id.huanzhexinxi);
        binglibiaogao = (TextView) findViewById(R.id.binglibianhao);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("档案详情");
    }

    @Override
    protected void setListener() {
        fanhuidingbu.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        // If the extra is absent, emrId stays null and is still passed to fetchArchiveDetail.
        emrId = intent.getStringExtra("emrId");
        // apiService has to be assigned before fetchDataFromNet runs, because that method calls it
        // directly.
        apiService = RetrofitManager.getInstance().getService();
        fetchDataFromNet();


    }

    private void loadDataToView() {
        // Maps dayOfWeek strings to weekday names with "1" as Sunday and "7" as Saturday; any
        // other value, including null, yields null from the map, which is then shown as empty
        // text.
        Map<String,String> map = new HashMap<>();
        map.put("1","周日");
        map.put("2","周一");
        map.put("3","周二");
        map.put("4","周三");
        map.put("5","周四");
        map.put("6","周五");
        map.put("7","周六");
        // Each header field falls back to "" when null or empty, so setText never prints "null".
        String visitTime = !TextUtils.isEmpty(openArchiveDetailVoResp.getVisitTime())? openArchiveDetailVoResp.getVisitTime() : "";
        jiuzhenriqi.setText(visitTime);

        String xingqi = map.get(openArchiveDetailVoResp.getDayOfWeek());
        xingqi = xingqi == null? "" : xingqi;
        zhouji.setText(xingqi);

        String hospitalName = !TextUtils.isEmpty(openArchiveDetailVoResp.getHospitalName())? openArchiveDetailVoResp.getHospitalName() : "";
        jiuzhenyiyuan.setText(hospitalName);

        String department = !TextUtils.isEmpty(openArchiveDetailVoResp.getDepartment())? openArchiveDetailVoResp.getDepartment() : "";
        jiuzhenkeshi.setText(department);

        String name = !TextUtils.isEmpty(openArchiveDetailVoResp.getName())? openArchiveDetailVoResp.getName() : "";
        huanzhexinxi.setText(name);

        String dataSourceId = !TextUtils.isEmpty(openArchiveDetailVoResp.getDataSourceId())? openArchiveDetailVoResp.getDataSourceId() : "";
        binglibiaogao.setText(dataSourceId);

        // Clears the sections of a previous load so a pull-to-refresh rebuilds them instead of
        // appending duplicates.
        if(container.getChildCount() > 0){
            container.removeAllViews();
        }
        //检查报告、检验报告、影像报告、影像数据
        List<String> checkReportImgList = openArchiveDetailVoResp.getCheckReportImgList();
        // A section is added only for a non-null, non-empty list, always in the order check,
        // inspection, image report, imaging data; a response with only inspection images and
        // imaging data yields two sections.
        if(null != checkReportImgList && checkReportImgList.size() > 0){
            View view = generateItem(JIANCHABAOGAO);
            container.addView(view);
        }

        List<String> inspectionReportImgList = openArchiveDetailVoResp.getInspectionReportImgList();
        if(null != inspectionReportImgList && inspectionReportImgList.size() > 0){
            View view = generateItem(JIANYANBAOGAO);
            container.addView(view);
        }

        List<String> imageReportImgList = openArchiveDetailVoResp.getImageReportImgList();
        if(null != imageReportImgList && imageReportImgList.size() > 0){
            View view = generateItem(YINGXIANGBAOGAO);
            container.addView(view);
        }

        List<OpenArchiveDetailVoResp.ImageCenterDataListBean> imageCenterDataList = openArchiveDetailVoResp.getImageCenterDataList();
        if(null != imageCenterDataList && imageCenterDataList.size() > 0){
            View view = generateItem(YINGXIANGSHUJU);
            container.addView(view);
        }
    }

    /**
     * Maps a section type to a label shown as a short toast; types without their own case, such as
     * YINGXIANGSHUJU, keep the default "其他".
     */
    class MyClickListener implements View.OnClickListener{

        int dataType;

        MyClickListener(int dataType){
            this.dataType = dataType;
        }

        @Override
        public void onClick(View view) {
            String toast = "其他";
            switch (dataType){
                case JIANCHABAOGAO:
                    toast = "检查报告";
                    break;
                case JIANYANBAOGAO:
                    toast = "检验报告";
                    break;
                case YINGXIANGBAOGAO:
                    toast = "影像报告";
                    break;
                case QITASHUJU:
                    toast = "其他";
                    break;
                default:
                    break;
            }
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    private View generateItem(int dataType){
        // Inflates against container with attachToRoot false, so the layout params from the XML
        // apply but the caller decides when to add the view.
        View view = getLayoutInflater().inflate(dataType == YINGXIANGSHUJU ? R.layout.danganxinxi_item_yingxiangshuju : R.layout.danganxinxi_item, container, false);
        TextView leixingView = view.findViewById(R.id.ziliaoleixing);
        if(dataType == JIANCHABAOGAO){
            leixingView.setText(R.string.jianchabaogao);
        }else if(dataType == JIANYANBAOGAO){
            leixingView.setText(R.string.jianyanbaogao);
        }else if(dataType == YINGXIANGBAOGAO) {
            leixingView.setText(R.string.yingxiangbaogao);
        }else if(dataType == YINGXIANGSHUJU) {
            leixingView.setText(R.string.yingxiangshuju);
        }else{
            leixingView.setText(R.string.qita);
        }
        RecyclerView rv = view.findViewById(R.id.rv);
        // Turning off nested scrolling lets the outer NestedScrollView scroll the whole page, so
        // the inner lists do not take the gesture.
        rv.setNestedScrollingEnabled(false);
        if(dataType != YINGXIANGSHUJU){
            // Converts 12dp to pixels with rounding, e.g. density 3.0 gives 36.5, cast to 36 px;
            // the inset's column count matches the grid's 3 spans.
            int gridSpacingPx = (int) (12 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            rv.addItemDecoration(new MediaGridInset(3, gridSpacingPx, false));
            rv.setLayoutManager(new GridLayoutManager(this, 3));
            // Each grid type binds the matching URL list from the stored response; QITASHUJU uses
            // the self-built report list.
            if(dataType == JIANCHABAOGAO){
                QiTaImageAdapterForDangAn qiTaImageAdapter = new QiTaImageAdapterForDangAn(R.layout.round_img_item, openArchiveDetailVoResp.getCheckReportImgList());
                rv.setAdapter(qiTaImageAdapter);
            }else if(dataType == JIANYANBAOGAO){
                QiTaImageAdapterForDangAn qiTaImageAdapter = new QiTaImageAdapterForDangAn(R.layout.round_img_item, openArchiveDetailVoResp.getInspectionReportImgList());
                rv.setAdapter(qiTaImageAdapter);
            }else if(dataType == YINGXIANGBAOGAO){
                QiTaImageAdapterForDangAn qiTaImageAdapter = new QiTaImageAdapterForDangAn(R.layout.round_img_item, openArchiveDetailVoResp.getImageReportImgList());
                rv.setAdapter(qiTaImageAdapter);
            }else if(dataType == QITASHUJU){
                QiTaImageAdapterForDangAn qiTaImageAdapter = new QiTaImageAdapterForDangAn(R.layout.round_img_item, openArchiveDetailVoResp.getSelfBuiltReportImgList());
                rv.setAdapter(qiTaImageAdapter);
            }
            // A tap copies the adapter's whole URL list plus the tapped index into the intent, so
            // the viewer receives every image and the starting position, e.g. index 2 of 5.
            rv.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter1, View view, int i) {
                    Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                    ArrayList<String> images = new ArrayList<>();
                    images.addAll(adapter1.getData());
                    intent.putStringArrayListExtra("image_urls", images);
                    intent.putExtra("from", "net");
                    intent.putExtra("image_index", i);
                    mContext.startActivity(intent);
                }
            });
        }else{
            rv.setLayoutManager(new LinearLayoutManager(this));
            // Gives every row except the first a top offset of Utils.toDp(12), so the gap appears
            // only between rows and never above the first.
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view); // item position
                    if (position != 0) {
                        outRect.top = Utils.toDp(12);
                    }
                }
            });
            YingXiangShuJuAdapter yingXiangShuJuAdapter = new YingXiangShuJuAdapter(R.layout.yingxiangshuju_item, openArchiveDetailVoResp.getImageCenterDataList());
            rv.setAdapter(yingXiangShuJuAdapter);
            rv.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter1, View view, int i) {
                    // The listener receives a raw adapter, so the item is cast back to the
                    // imaging-data bean bound by YingXiangShuJuAdapter.
                    OpenArchiveDetailVoResp.ImageCenterDataListBean imageCenterDataListBean = (OpenArchiveDetailVoResp.ImageCenterDataListBean) adapter1.getItem(i);
                    // Rows without a viewUrl cannot be opened; a toast is shown and nothing is
                    // launched.
                    if(TextUtils.isEmpty(imageCenterDataListBean.getViewUrl())){
                        CommonUtils.showToast(mContext, getString(R.string.can_not_choose_data_on_road));
                        return;
                    }
                    Intent openAtlas = new Intent();
                    openAtlas.setClass(mContext, Ct_FullScreenWebview.class);
                    // The viewer URL travels under the key constant defined on WebviewActivity.
                    openAtlas.putExtra(WebviewActivity.URL_PATH, imageCenterDataListBean.getViewUrl());
                    startActivity(openAtlas);
                }
            });
        }

        return view;
    }

    /**
     * Binds one row per imaging-data entry; every text field falls back to an empty string.
     */
    class YingXiangShuJuAdapter extends BaseQuickAdapter<OpenArchiveDetailVoResp.ImageCenterDataListBean, BaseViewHolder> {

        public YingXiangShuJuAdapter(int layoutResId, @Nullable List<OpenArchiveDetailVoResp.ImageCenterDataListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OpenArchiveDetailVoResp.ImageCenterDataListBean item) {
            // Modality and check project are joined by two spaces, e.g. "CT" and "胸部" give "CT
            // 胸部"; a project without a modality is not shown at all.
            String jianchaleixingbuwei = "";
            if(!TextUtils.isEmpty(item.getModality())){
                jianchaleixingbuwei = item.getModality();
                if(!TextUtils.isEmpty(item.getCheckProject())){
                    jianchaleixingbuwei += "  " + item.getCheckProject();
                }
            }
            helper.setText(R.id.jianchaleixingbuwei, jianchaleixingbuwei);
            String jianchahao = !TextUtils.isEmpty(item.getCheckNo())? item.getCheckNo() : "";
            helper.setText(R.id.jianchahao, jianchahao);
            String guanlianhao = !TextUtils.isEmpty(item.getAsno())? item.getAsno() : "";
            helper.setText(R.id.guanlianhao, guanlianhao);
            String jianchashijian = !TextUtils.isEmpty(item.getCheckTime())? item.getCheckTime() : "";
            helper.setText(R.id.jianchashijian, jianchashijian);
            // Group count and file total are appended with their units, e.g. group "2" and total
            // "40" give "2组40张"; a missing part is simply left out.
            String jizujizhang = "";
            if(!TextUtils.isEmpty(item.getGroup())){
                jizujizhang += item.getGroup() + "组";
            }
            if(!TextUtils.isEmpty(item.getFileTotal())){
                jizujizhang += item.getFileTotal() + "张";
            }
            helper.setText(R.id.jizujizhang, jizujizhang);
        }
    }

    /**
     * Toggle for the extra QITASHUJU section: true means the next gengduoshuju tap adds it, false
     * means the tap removes the last child.
     */
    private boolean isadd = true;
    private void fetchDataFromNet() {
        // Without a network the spinner is stopped, since a pull gesture may have started it, and
        // the views already shown are left as they are.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtils.showText(mContext, getString(R.string.network_is_not_available));
            srl.setRefreshing(false);
            return;
        }
        // Starts the indicator only when it is not already spinning, as on the first load from
        // processLogic; a pull gesture has already turned it on.
        if (!srl.isRefreshing()) {
            srl.setRefreshing(true);
        }
        // Cancels any earlier request so only the newest response can reach onNext; during rapid
        // refreshes an older reply cannot overwrite newer views.
        if (fetchArchiveDetail != null && !fetchArchiveDetail.isUnsubscribed()) {
            fetchArchiveDetail.unsubscribe();
        }
        // HttpResultFunc_shanghai maps the raw reply to the payload; the work runs on the IO
        // scheduler and callbacks run on the main thread, so onNext can touch views.
        fetchArchiveDetail = apiService.fetchArchiveDetail(emrId)
                .map(new HttpResultFunc_shanghai<OpenArchiveDetailVoResp>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OpenArchiveDetailVoResp>() {
                    @Override
                    public void onCompleted() {
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        srl.setRefreshing(false);
                        // The reconnect callbacks do nothing on sure; cancel shows the exception
                        // message only when it is non-empty.
                        HttpExceptionUtil.retrofitException(e, DangAnXiangQingActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                String errMsg = e.getMessage();
                                if (!TextUtils.isEmpty(errMsg)) {
                                    CommonUtils.showToast(DangAnXiangQingActivity.this, errMsg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(OpenArchiveDetailVoResp openArchiveDetailVoResp) {
                        // A null payload leaves the stored response and the current views
                        // untouched.
                        if(null != openArchiveDetailVoResp){
                            DangAnXiangQingActivity.this.openArchiveDetailVoResp = openArchiveDetailVoResp;
                            loadDataToView();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fanhuidingbu:
                nsv.smoothScrollTo(0, 0);
                break;
            case R.id.v_back:
                finish();
                break;
            // Alternates between appending an "other" section at the end and removing the
            // container's last child, so each pair of taps returns to the previous layout.
            case R.id.gengduoshuju:
                if(isadd) {
                    View view1 = generateItem(QITASHUJU);
                    container.addView(view1);
                }else{
                    container.removeViewAt(container.getChildCount() - 1);
                }
                isadd = !isadd;
                break;
        }
    }

    @Override
    public void onRefresh() {
        fetchDataFromNet();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops a late reply from updating views or the refresh indicator of a
        // destroyed activity.
        if (fetchArchiveDetail != null && !fetchArchiveDetail.isUnsubscribed()) {
            fetchArchiveDetail.unsubscribe();
        }
        super.onDestroy();
    }
}
