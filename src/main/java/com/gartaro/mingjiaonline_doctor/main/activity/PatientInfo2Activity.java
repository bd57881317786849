/*
 * Shows one patient's health archive: basic personal details in a collapsible panel, and a
 * timeline of medical records in a RecyclerView. Both come from one request keyed by the order id
 * and accid taken from the launching Intent. processLogic reads those extras, starts
 * fetchDataFromNet and builds the timeline adapter. The response arrives on the main thread and
 * goes to loadDataToView, which fills the text fields through loadBasicInfo and the list through
 * loadDangAnTime and generateSection. fetchDataFromNet, onRefresh and onDestroy share the
 * fetchHealthArchive subscription, which keeps requests from overlapping and lets work be
 * cancelled when the screen closes.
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
 * Handles its own clicks (the back button and the panel toggle) and pull-to-refresh on srl.
 */
public class PatientInfo2Activity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView xingming;
    private TextView xingbie;
    private TextView nianling;
    private TextView minzu;
    private TextView shengao;
    private TextView tizhong;
    private TextView xuexing;
    private TextView zhiye;
    private TextView chusheng;
    private TextView hunyin;
    private TextView shengyu;
    private TextView gongzuodanwei;
    private TextView jiatingzhuzhi;
    /**
     * Header row; a click on it shows or hides zhediecontainer, and zhankaishouqiicon switches to
     * the matching expand or collapse icon.
     */
    private View xiangxixinxizhankaishouqi;
    private ImageView zhankaishouqiicon;
    private View zhediecontainer;
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private TimeLineDangAnSectionAdapter timeLineDangAnSectionAdapter;
    /**
     * Intent extra key under which a record that is not self-filled passes its id to
     * DangAnXiangQingActivity.
     */
    public static final String EMRID = "emrId";

    /**
     * Patient account id and order id from the launching Intent; both are sent to
     * fetchPatientArchiveV2 and passed on to the self-filled report detail screens.
     */
    private String accid = "";
    private String orderId;
    private APIService apiService;
    /**
     * Current archive request, null before the first fetch; onRefresh checks it to skip
     * overlapping fetches, and onDestroy cancels it.
     */
    private Subscription fetchHealthArchive;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_patinet_info);
        srl = (SwipeRefreshLayout) this.findViewById(R.id.srl);
        // Spinner color; the swipe listener is this activity's onRefresh.
        srl.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        srl.setOnRefreshListener(this);
    }

    @Override
    protected void findViewById() {
        xiangxixinxizhankaishouqi = this.findViewById(R.id.xiangxixinxizhankaishouqi);
        zhankaishouqiicon = this.findViewById(R.id.zhankaishouqiicon);
        zhediecontainer = this.findViewById(R.id.xiangxixinxicontainer);
        xingming = (TextView) this.findViewById(R.id.xingming);
        xingbie = (TextView) this.findViewById(R.id.xingbie);
        nianling = (TextView) this.findViewById(R.id.nianling);
        minzu = (TextView) this.findViewById(R.id.minzu);
        shengao = (TextView) this.findViewById(R.id.shengao);
        tizhong = (TextView) this.findViewById(R.id.tizhong);
        xuexing = (TextView) this.findViewById(R.id.xuexing);
        zhiye = (TextView) this.findViewById(R.id.zhiye);
        chusheng = (TextView) this.findViewById(R.id.chusheng);
        hunyin = (TextView) this.findViewById(R.id.hunyin);
        shengyu = (TextView) this.findViewById(R.id.shengyu);
        gongzuodanwei = (TextView) this.findViewById(R.id.gongzuodanwei);
        jiatingzhuzhi = (TextView) this.findViewById(R.id.jiatingzhuzhi);
        ((TextView) this.findViewById(R.id.tv_title)).setText("患者档案");
        rv = (RecyclerView) this.findViewById(R.id.rv);
    }

    @Override
    protected void setListener() {
        xiangxixinxizhankaishouqi.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Both extras must be read before fetchDataFromNet, because it sends them with the
        // request.
        orderId = this.getIntent().getStringExtra("orderid");
        accid = this.getIntent().getStringExtra("accid");
        apiService = RetrofitManager.getInstance().getService();
        // The adapter is assigned below, after the request has started; results are posted through
        // the main-thread scheduler, so loadDangAnTime runs only after this method has returned
        // and the adapter exists.
        fetchDataFromNet();

        // Starts with no data; loadDangAnTime fills the list later through setNewData.
        timeLineDangAnSectionAdapter = new TimeLineDangAnSectionAdapter(R.layout.timelinesection_dangancontent, R.layout.timelinesection_danganhead, null);

        timeLineDangAnSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击了某个item
                TimeLineDangSection item = (TimeLineDangSection) adapter.getItem(position);
                // Header rows only carry date and city, so taps on them, and on content rows
                // without a record, do nothing.
                if (!item.isHeader && item.t != null) {

                    Intent intent = new Intent();

                    // Self-filled records (SELF_HEALTH) open by report id and report type; every
                    // other source, including an empty one, opens DangAnXiangQingActivity by the
                    // record id.
                    if ("SELF_HEALTH".equals(item.t.getDataSourceType())) {
                        //自填档案按reportType跳转到不同详情页面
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

                        // CHECK_REPORT and INSPECTION_REPORT share one detail screen; a type
                        // outside the four listed shows a toast and opens nothing.
                        if (reportType.equals("CHECK_REPORT") || reportType.equals("INSPECTION_REPORT")) {//检查检验
                            intent.setClass(mContext, DangAnXiangQingJianChaJianYanActivity.class);
                        } else if (reportType.equals("IMAGE_REPORT")) {//影像报告
                            intent.setClass(mContext, DangAnXiangQingYingXiangBaoGaoActivity.class);
                        } else if (reportType.equals("SELF_BUILT_REPORT")) {//其他报告
                            intent.setClass(mContext, DangAnXiangQingYingQiTaActivity.class);
                        } else {
                            CommonUtils.showToast(mContext, "未知的reportType");
                            return;
                        }

                    } else {
                        String id = item.t.getId();
                        if (TextUtils.isEmpty(id)) {
                            CommonUtils.showToast(mContext, "emrId为空");
                            return;
                        }
                        //跳转档案详情
                        intent.setClass(mContext, DangAnXiangQingActivity.class);
                        intent.putExtra(EMRID, String.valueOf(id));
                    }

                    startActivity(intent);
                }
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setNestedScrollingEnabled(false);
        timeLineDangAnSectionAdapter.bindToRecyclerView(rv);
        rv.setAdapter(timeLineDangAnSectionAdapter);
    }

    /**
     * The two parts of the response are handled separately, and each loader returns early on its
     * own missing data, so one part can be filled while the other stays as it was.
     */
    private void loadDataToView(OpenHealthArchiveVoResp openHealthArchiveVoResp) {
        loadBasicInfo(openHealthArchiveVoResp.getUserBasicInfo());
        loadDangAnTime(openHealthArchiveVoResp.getEmrDigestVoResp());
    }

    /**
     * A null bean leaves every text field as it was. Otherwise each missing value clears its view,
     * and units or suffixes are added only to non-empty values.
     */
    private void loadBasicInfo(OpenHealthArchiveVoResp.UserBasicInfoBean userBasicInfoBean) {
        if (userBasicInfoBean == null) return;

        //姓名
        String name = userBasicInfoBean.getName();
        name = TextUtils.isEmpty(name) ? "" : name;
        xingming.setText(name);

        //性别
        String gender = userBasicInfoBean.getGender();
        if (TextUtils.isEmpty(gender)) {
            gender = "";
        } else {
            // Codes match regardless of case: "F" or "f" becomes 女, "M" or "m" becomes 男, and any
            // other non-empty code such as "U" is shown lowercased, as "u".
            gender = gender.toLowerCase();
            if (gender.equals("f")) {
                gender = "女";
            } else if (gender.equals("m")) {
                gender = "男";
            }
        }
        xingbie.setText(gender);

        //年龄
        String age = userBasicInfoBean.getAge();
        // For example, "35" becomes "35岁", while null or "" leaves the field empty with no suffix.
        age = TextUtils.isEmpty(userBasicInfoBean.getAge()) ? "" : age + "岁";
        nianling.setText(age);

        //民族
        String nation = userBasicInfoBean.getNation();
        nation = TextUtils.isEmpty(nation) ? "" : nation;
        minzu.setText(nation);

        // 身高
        String height = userBasicInfoBean.getHeight();
        // "170" becomes "170 CM"; weight and blood type below follow the same pattern.
        height = TextUtils.isEmpty(height) ? "" : height + " CM";
        shengao.setText(height);

        //体重
        String weight = userBasicInfoBean.getWeight();
        weight = TextUtils.isEmpty(weight) ? "" : weight + " KG";
        tizhong.setText(weight);

        //血型
        String bloodType = userBasicInfoBean.getBloodType();
        bloodType = TextUtils.isEmpty(bloodType) ? "" : bloodType + "型";
        xuexing.setText(bloodType);

        //职业
        String occupation = userBasicInfoBean.getOccupation();
        occupation = TextUtils.isEmpty(occupation) ? "" : occupation;
        zhiye.setText(occupation);

        //出生地
        String birthPlace = userBasicInfoBean.getBirthPlace();
        birthPlace = TextUtils.isEmpty(birthPlace) ? "" : birthPlace;
        chusheng.setText(birthPlace);

        //婚否
        String marriage = userBasicInfoBean.getMarriage();
        marriage = TextUtils.isEmpty(marriage) ? "" : marriage;
        hunyin.setText(marriage);

        //生育
        String childBearing = userBasicInfoBean.getChildBearing();
        childBearing = TextUtils.isEmpty(childBearing) ? "" : childBearing;
        shengyu.setText(childBearing);

        //工作单位
        String workPlace = userBasicInfoBean.getWorkPlace();
        workPlace = TextUtils.isEmpty(workPlace) ? "" : workPlace;
        gongzuodanwei.setText(workPlace);

        //家庭住址
        String address = userBasicInfoBean.getAddress();
        address = TextUtils.isEmpty(address) ? "" : address;
        jiatingzhuzhi.setText(address);
    }

    private void loadDangAnTime(OpenHealthArchiveVoResp.EmrDigestVoRespBean emrDigestVoResp) {
        // A null response, a null list or zero records all clear the adapter and show the
        // danganempty layout as its empty view.
        if (emrDigestVoResp == null || emrDigestVoResp.getData() == null || emrDigestVoResp.getData().size() <= 0) {
            //数据为空
            timeLineDangAnSectionAdapter.setNewData(null);
            timeLineDangAnSectionAdapter.setEmptyView(R.layout.danganempty);
            return;
        }
        List<TimeLineDangSection> listContent = generateSection(emrDigestVoResp.getData());
        timeLineDangAnSectionAdapter.setNewData(listContent);
    }

    /**
     * Builds a flat sectioned list in the server's order: each record adds a header row (visit
     * time, city, tag flag) and then its content row, so 3 records give 6 items. showTagView is
     * true only for a non-empty source type other than SELF_HEALTH and SELF; null, "", "SELF" and
     * "SELF_HEALTH" all hide the tag.
     */
    private List<TimeLineDangSection> generateSection(List<OpenHealthArchiveVoResp.EmrDigestVoRespBean.DataBean> dataList) {
        List<TimeLineDangSection> list = new ArrayList<>();
        for (OpenHealthArchiveVoResp.EmrDigestVoRespBean.DataBean dataBean : dataList) {
            boolean showTagView = (!TextUtils.isEmpty(dataBean.getDataSourceType()) && !"SELF_HEALTH".equals(dataBean.getDataSourceType()) && !"SELF".equals(dataBean.getDataSourceType()));
            list.add(new TimeLineDangSection(true, dataBean.getVisitTime(), dataBean.getCity(), showTagView));
            list.add(new TimeLineDangSection(dataBean));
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
                zhediecontainer.setVisibility(zhediecontainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // The icon is chosen after the toggle, so it matches the new state: icon_packup
                // when expanded, icon_unfold when collapsed.
                zhankaishouqiicon.setImageResource(zhediecontainer.getVisibility() == View.VISIBLE ? R.drawable.icon_packup : R.drawable.icon_unfold);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a request that is still running, so its callbacks do not update the views of a
        // destroyed activity.
        if (fetchHealthArchive != null && !fetchHealthArchive.isUnsubscribed()) {
            fetchHealthArchive.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Refetches when no request has been made yet or the last one has ended. A pull during a
        // running request is ignored, and the spinner stops when that request finishes.
        if (fetchHealthArchive == null || fetchHealthArchive.isUnsubscribed()) {
            fetchDataFromNet();
        }
    }

    private void fetchDataFromNet() {
        // When offline the spinner is stopped too, because a pull-to-refresh has already started
        // it and no request callback will stop it.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtils.showText(mContext, getString(R.string.network_is_not_available));
            srl.setRefreshing(false);
            return;
        }
        // Starts the spinner for loads that no pull started, such as the first load from
        // processLogic.
        if (!srl.isRefreshing()) {
            srl.setRefreshing(true);
        }

        if (fetchHealthArchive != null && fetchHealthArchive.isUnsubscribed()) {
            fetchHealthArchive.unsubscribe();
        }

        // The network call runs on the io scheduler and every callback runs on the main thread,
        // because the callbacks touch views and the adapter.
        fetchHealthArchive = apiService.fetchPatientArchiveV2(orderId, accid
        )
                .map(new HttpResultFunc_shanghai<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OpenHealthArchiveVoResp>() {

                    @Override
                    public void onCompleted() {
                        // Either onCompleted or onError ends the request, so both stop the
                        // spinner.
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        srl.setRefreshing(false);

                        // HttpExceptionUtil handles the error; its cancel callback shows the
                        // exception message as a toast when there is one, and its sure callback
                        // does nothing here.
                        HttpExceptionUtil.retrofitException(e, PatientInfo2Activity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String msg = e.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(OpenHealthArchiveVoResp openHealthArchiveVoResp) {
                        // A null result is ignored, and the data already shown stays on screen.
                        if (openHealthArchiveVoResp != null) {
                            loadDataToView(openHealthArchiveVoResp);
                        }
                    }
                });
    }
}
