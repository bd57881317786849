/*
 * Shows one patient's health archive for an order: personal details at the top and a timeline of
 * medical records below, loaded from the network and reloadable by swiping. processLogic reads the
 * order id and accid from the launching intent, gets the API service, starts the fetch and builds
 * the timeline adapter. The fetch runs on an IO thread and delivers on the main thread, where
 * loadBasicInfo fills the text views and generateSection turns each record into a header row and a
 * content row. A single Subscription field tracks the request so that refresh, a new fetch and
 * onDestroy can skip or cancel it. Tapping a content row opens a detail screen chosen by the
 * record's source and report type.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.TimeLineDangSection;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc_shanghai;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.OpenHealthArchiveVoResp;
import com.gartaro.mingjiaonline_doctor.main.adapter.TimeLineDangAnSectionAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click and refresh listener, so the back button, the expand toggle and the swipe
 * gesture are all handled here.
 */
public class HuanZheDangAnXinXiActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Extra key under which a non-self-health record's id is passed to DangAnXiangQingActivity.
     */
    public final static String EMRID = "emrId";
    private RecyclerView rv;
    private View xiangxixinxizhankaishouqi, zhediecontainer;
    private ImageView zhankaishouqiicon;
    private TimeLineDangAnSectionAdapter timeLineDangAnSectionAdapter;
    private TextView xingming, xingbie, nianling, minzu, shengao, tizhong, xuexing, zhiye, chusheng, hunyin, shengyu, gongzuodanwei, jiatingzhuzhi;
    /**
     * Handle of the latest archive request; null until the first fetch, and read by onRefresh,
     * fetchDataFromNet and onDestroy to decide whether to start or cancel a request.
     */
    private Subscription fetchHealthArchive;
    private SwipeRefreshLayout srl;
    /**
     * Replaced in processLogic by the intent extra, which is null if the caller did not set
     * "accid".
     */
    private String accid = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fragment_jiben_xinxi);
        srl = ((SwipeRefreshLayout) findViewById(R.id.srl));
        srl.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        // Registering this activity makes a swipe call onRefresh below.
        srl.setOnRefreshListener(this);
    }

    @Override
    protected void findViewById() {
        xiangxixinxizhankaishouqi = findViewById(R.id.xiangxixinxizhankaishouqi);
        zhankaishouqiicon = (ImageView) findViewById(R.id.zhankaishouqiicon);
        zhediecontainer = findViewById(R.id.xiangxixinxicontainer);
        xingming = (TextView) findViewById(R.id.xingming);
        xingbie = (TextView) findViewById(R.id.xingbie);
        nianling = (TextView) findViewById(R.id.nianling);
        minzu = (TextView) findViewById(R.id.minzu);
        shengao = (TextView) findViewById(R.id.shengao);
        tizhong = (TextView) findViewById(R.id.tizhong);
        xuexing = (TextView) findViewById(R.id.xuexing);
        zhiye = (TextView) findViewById(R.id.zhiye);
        chusheng = (TextView) findViewById(R.id.chusheng);
        hunyin = (TextView) findViewById(R.id.hunyin);
        shengyu = (TextView) findViewById(R.id.shengyu);
        gongzuodanwei = (TextView) findViewById(R.id.gongzuodanwei);
        jiatingzhuzhi = (TextView) findViewById(R.id.jiatingzhuzhi);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("患者档案信息");
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void setListener() {
        xiangxixinxizhankaishouqi.setOnClickListener(this);
        // The back button is looked up inline and handled in onClick by its id.
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    private APIService apiService;


    /**
     * Sent with accid to fetchPatientArchiveV2 and passed on to the self-health detail screens.
     */
    private String orderId;


    @Override
    protected void processLogic() {
        // Both extras come from the caller; a missing one is null and is sent to the API as is.
        orderId = getIntent().getStringExtra("orderid");
        accid = getIntent().getStringExtra("accid");
        apiService = RetrofitManager.getInstance().getService();

        fetchDataFromNet();


        // Starts with no data; the first layout is for record rows and the second for header rows,
        // filled later by loadDangAnTime.
        timeLineDangAnSectionAdapter = new TimeLineDangAnSectionAdapter(R.layout.timelinesection_dangancontent, R.layout.timelinesection_danganhead, null);
        timeLineDangAnSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                TimeLineDangSection item = (TimeLineDangSection) adapter.getItem(i);
                // Header rows carry no record, so tapping them, or a content row without a record,
                // does nothing.
                if (item.isHeader || item.t == null) {
                    return;
                }
                Intent intent = new Intent();
                // SELF_HEALTH records are opened by report id and report type; every other source,
                // including a null one, is opened by the record's own id.
                if ("SELF_HEALTH".equals(item.t.getDataSourceType())) {


                    String reportId = item.t.getReportId();
                    if (TextUtils.isEmpty(reportId)) {
                        CommonUtils.showToast(mContext, "reportId为空");
                        return;
                    }
                    String reportType = item.t.getReportType();
                    if (TextUtils.isEmpty(reportType)) {
                        CommonUtils.showToast(mContext, "reportType为空");
                        return;
                    }


                    intent.putExtra("accid", accid);
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("reportid", reportId);
                    intent.putExtra("type", reportType);

                    // CHECK_REPORT and INSPECTION_REPORT share one screen, IMAGE_REPORT and
                    // SELF_BUILT_REPORT each have their own, and any other type shows a toast and
                    // starts nothing.
                    if (reportType.equals("CHECK_REPORT")||reportType.equals("INSPECTION_REPORT")) {
                        intent.setClass(mContext, DangAnXiangQingJianChaJianYanActivity.class);
                    } else if (reportType.equals("IMAGE_REPORT")) {
                        intent.setClass(mContext, DangAnXiangQingYingXiangBaoGaoActivity.class);
                    } else if (reportType.equals("SELF_BUILT_REPORT")) {
                        intent.setClass(mContext, DangAnXiangQingYingQiTaActivity.class);
                    } else {
                        CommonUtils.showToast(mContext, "未知的reportType");
                        return;
                    }
                } else {
                    String id1 = item.t.getId();
                    if (TextUtils.isEmpty(id1)) {
                        CommonUtils.showToast(mContext, "emrId为空");
                        return;
                    }
                    intent.setClass(mContext, DangAnXiangQingActivity.class);
                    intent.putExtra(EMRID, String.valueOf(id1));
                }
                startActivity(intent);

            }
        });

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setNestedScrollingEnabled(false);
        timeLineDangAnSectionAdapter.bindToRecyclerView(rv);
        rv.setAdapter(timeLineDangAnSectionAdapter);
    }


    /**
     * The two parts load independently: a null basic-info block leaves the top views as they were,
     * while a null digest clears the list.
     */
    private void loadDataToView(OpenHealthArchiveVoResp response) {
        loadBasicInfo(response.getUserBasicInfo());
        loadDangAnTime(response.getEmrDigestVoResp());
    }

    private void loadBasicInfo(OpenHealthArchiveVoResp.UserBasicInfoBean bean) {

        // With no bean the text views keep their earlier values, so after a refresh the previous
        // patient details stay on screen.
        if (bean == null) {
            return;
        }

        String name = bean.getName();
        name = TextUtils.isEmpty(name) ? "" : name;
        xingming.setText(name);


        String gender = bean.getGender();
        // Lowercasing lets "F" and "f" both become 女; any other value is shown lowercased, e.g.
        // "Other" shows as "other".
        gender = TextUtils.isEmpty(gender) ? "" : gender.toLowerCase();


        if (gender.equals("f")) {
            gender = "女";
        } else if (gender.equals("m")) {
            gender = "男";
        }
        xingbie.setText(gender);


        String age = bean.getAge();
        // Adds the age unit only when an age is present, e.g. "35" becomes "35岁" and an empty age
        // shows nothing.
        age = TextUtils.isEmpty(bean.getAge()) ? "" : age + "岁";
        nianling.setText(age);


        String nation = bean.getNation();
        nation = TextUtils.isEmpty(nation) ? "" : nation;
        minzu.setText(nation);


        String height = bean.getHeight();
        // E.g. "170" becomes "170 CM"; weight below follows the same pattern with " KG".
        height = TextUtils.isEmpty(height) ? "" : height + " CM";
        shengao.setText(height);


        String weight = bean.getWeight();
        weight = TextUtils.isEmpty(weight) ? "" : weight + " KG";
        tizhong.setText(weight);


        String bloodType = bean.getBloodType();
        // E.g. "A" becomes "A型".
        bloodType = TextUtils.isEmpty(bloodType) ? "" : bloodType + "型";
        xuexing.setText(bloodType);


        String occupation = bean.getOccupation();
        occupation = TextUtils.isEmpty(occupation) ? "" : occupation;
        zhiye.setText(occupation);

        String birthPlace = bean.getBirthPlace();
        birthPlace = TextUtils.isEmpty(birthPlace) ? "" : birthPlace;
        chusheng.setText(birthPlace);

        String marriage = bean.getMarriage();
        marriage = TextUtils.isEmpty(marriage) ? "" : marriage;
        hunyin.setText(marriage);


        String childBearing = bean.getChildBearing();
        childBearing = TextUtils.isEmpty(childBearing) ? "" : childBearing;
        shengyu.setText(childBearing);


        String workPlace = bean.getWorkPlace();
        workPlace = TextUtils.isEmpty(workPlace) ? "" : workPlace;
        gongzuodanwei.setText(workPlace);


        String address = bean.getAddress();
        address = TextUtils.isEmpty(address) ? "" : address;
        jiatingzhuzhi.setText(address);

    }


    private void loadDangAnTime(OpenHealthArchiveVoResp.EmrDigestVoRespBean emrDigestVoResp) {
        // An empty list is treated like a missing one: the adapter is cleared and the empty layout
        // is shown instead of stale rows.
        if (emrDigestVoResp != null && emrDigestVoResp.getData() != null && emrDigestVoResp.getData().size() > 0) {
            List<TimeLineDangSection> list = generateSection(emrDigestVoResp.getData());

            timeLineDangAnSectionAdapter.setNewData(list);
        } else {
            timeLineDangAnSectionAdapter.setNewData(null);
            timeLineDangAnSectionAdapter.setEmptyView(R.layout.danganempty);
        }
    }

    /**
     * Emits two entries per record, a header then its content row, so 3 records give 6 items with
     * headers at positions 0, 2 and 4.
     */
    private List<TimeLineDangSection> generateSection(List<OpenHealthArchiveVoResp.EmrDigestVoRespBean.DataBean> dangans) {
        List<TimeLineDangSection> list = new ArrayList<>();
        for (OpenHealthArchiveVoResp.EmrDigestVoRespBean.DataBean dangans2 : dangans) {

            // only records from outside sources (not SELF_HEALTH / SELF) show their source in the header
            boolean showSource = !TextUtils.isEmpty(dangans2.getDataSourceType()) && !"SELF_HEALTH".equals(dangans2.getDataSourceType()) && !"SELF".equals(dangans2.getDataSourceType());
            // The header shows the visit time and city, and the flag controls whether the source
            // is shown.
            list.add(new TimeLineDangSection(true, dangans2.getVisitTime(), dangans2.getCity(), showSource));

            list.add(new TimeLineDangSection(dangans2));
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                finish();
                break;
            case R.id.xiangxixinxizhankaishouqi:
                // The icon is chosen after the visibility changes, so an expanded container shows
                // the collapse icon and a collapsed one shows the expand icon.
                zhediecontainer.setVisibility(zhediecontainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                zhankaishouqiicon.setImageResource(zhediecontainer.getVisibility() == View.VISIBLE ? R.drawable.icon_packup : R.drawable.icon_unfold);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels a running request so its callbacks do not touch this activity's views after it
        // is destroyed.
        if (fetchHealthArchive != null && !fetchHealthArchive.isUnsubscribed()) {
            fetchHealthArchive.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // While a request is still running a swipe starts nothing new, and the spinner stops when
        // that request ends.
        if (fetchHealthArchive == null || fetchHealthArchive.isUnsubscribed()) {

            fetchDataFromNet();
        }
    }

    private void fetchDataFromNet() {
        // Offline, no request is made and any running one is left alone; the spinner is stopped so
        // a swipe does not spin forever.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtils.showText(mContext, getString(R.string.network_is_not_available));
            srl.setRefreshing(false);
            return;
        }

        // On a swipe the spinner is already showing; on the first load from processLogic it is
        // turned on here.
        if (!srl.isRefreshing()) {
            srl.setRefreshing(true);

        }

        // Cancels any earlier request before the handle is overwritten, so only one response can
        // reach the views.
        if (fetchHealthArchive != null && !fetchHealthArchive.isUnsubscribed()) {
            fetchHealthArchive.unsubscribe();
        }


        // The raw result is mapped to OpenHealthArchiveVoResp, the call runs on the IO scheduler,
        // and every callback below runs on the main thread.
        fetchHealthArchive = apiService.fetchPatientArchiveV2(orderId, accid)
                .map(new HttpResultFunc_shanghai<OpenHealthArchiveVoResp>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OpenHealthArchiveVoResp>() {

                    @Override
                    public void onCompleted() {
                        // The spinner is stopped both on completion and on error, so it stops
                        // whichever way the request ends.
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        srl.setRefreshing(false);
                        // The error handling is left to HttpExceptionUtil; the sure callback does
                        // nothing, and cancel shows the exception's message only when it is not
                        // empty.
                        HttpExceptionUtil.retrofitException(e, HuanZheDangAnXinXiActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(OpenHealthArchiveVoResp response) {

                        // A null response is ignored, so the views keep whatever they showed
                        // before.
                        if (response != null) {
                            loadDataToView(response);
                        }
                    }
                });
    }
}
