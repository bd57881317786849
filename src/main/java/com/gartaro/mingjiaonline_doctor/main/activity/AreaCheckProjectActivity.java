/*
 * A picker screen that shows one of three lists, chosen by the integer "type" extra: sample types
 * (1), inspection items for a given code (2) or inspection hospitals (3). findViewById builds the
 * matching adapter and row-click handler, so it depends on loadViewLayout having already read
 * type. processLogic then sends the matching request to the area-check service once. The result
 * fills the list or shows the empty view. Tapping a row writes the chosen name and code into
 * public static fields and finishes, so the calling screen reads the selection from those statics
 * afterwards.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.AreaCheckRetrofitManager;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.AreaCheckProjectAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.InspectionHospitalAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.SampleTypeAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.InspectionHospitalBean;
import com.gartaro.mingjiaonline_doctor.main.bean.InspectionItemsBean;
import com.gartaro.mingjiaonline_doctor.main.bean.ItemsResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AreaCheckProjectActivity extends BaseActivity implements View.OnClickListener{

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rvData;
    private View emptyView;
    private InspectionHospitalAdapter inspectionHospitalAdapter;
    private SampleTypeAdapter sampleTypeAdapter;
    private AreaCheckProjectAdapter areaCheckProjectAdapter;
    private int pageSize = 20;
    private int currentIndex = 1;
    /**
     * Stays -1 when the extra is missing; then no adapter is attached and processLogic sends no
     * request.
     */
    private int type = -1;
    /**
     * These three lists hold the latest response, and click handlers index them by adapter
     * position. Each must be the same list last passed to that adapter's setNewData, or a tap
     * picks the wrong row.
     */
    private ArrayList<InspectionItemsBean> sampleBeans = new ArrayList<>();
    private List<ItemsResultBean> inspectionItemsBeans = new ArrayList<>();
    private ArrayList<InspectionHospitalBean.InspectionOrg> inspectionHospitalBeanArrayList = new ArrayList<>();
    /**
     * Instance field, so it is null again in every new picker screen.
     */
    private String tempSampleTypeId;
    private TextView tvTitle;
    /**
     * Static selection results shared by every instance; they keep the last pick until
     * overwritten, and inspectionHospitalId is 0 before any hospital is chosen.
     */
    public static String inspectionHospital;
    public static String inspectionHospitalCode;
    public static int inspectionHospitalId;
    public static String inspectionType;
    public static String inspectionTypeId;
    public static String sampleType;
    public static String sampleTypeId;
    /**
     * type picks which list is shown; code is only read when type is 2, where it is sent as "code"
     * in the inspection-items request.
     */
    public static void goIntent(Context context, int type, String code) {
        Intent intent=new Intent(context,AreaCheckProjectActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("code",code);
        context.startActivity(intent);
    }
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_area_check_project);
        type = getIntent().getIntExtra("type",-1);
    }

    @Override
    protected void findViewById() {
        tvTitle = findViewById(R.id.tvTitle);
        // Inflated once with no parent and reused as the empty view of whichever adapter this
        // screen uses.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item2, null);
        TextView zanwu_text = (TextView) emptyView.findViewById(R.id.zanwuwhat);
        zanwu_text.setText("暂无数据");
        mRefreshLayout = findViewById(R.id.refreshLayout);
        rvData = findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        if (type == 1){//样本类型
            sampleTypeAdapter = new SampleTypeAdapter();
            sampleTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    sampleType = sampleBeans.get(position).getName();
                    // When tempSampleTypeId is set and equals the stored sampleTypeId, the
                    // previous inspection item is kept. Otherwise it is cleared, because a new
                    // sample type was chosen. Since tempSampleTypeId starts null here, the first
                    // tap always takes the clearing branch.
                    if (tempSampleTypeId != null && TextUtils.equals(tempSampleTypeId, sampleTypeId)){
                        sampleTypeId = sampleBeans.get(position).getCode();
                        tempSampleTypeId = sampleBeans.get(position).getCode();
                    } else {
                        inspectionType = null;
                        inspectionTypeId = null;
                        sampleTypeId = sampleBeans.get(position).getCode();
                        tempSampleTypeId = sampleBeans.get(position).getCode();
                    }
                    // Closing returns to the caller, which reads the static fields set above.
                    finish();
                }
            });
            rvData.setAdapter(sampleTypeAdapter);
            tvTitle.setText("样本类型");
        } else if (type == 2){//检验项目
            areaCheckProjectAdapter = new AreaCheckProjectAdapter();
            areaCheckProjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    inspectionType = inspectionItemsBeans.get(position).getName();
                    inspectionTypeId = inspectionItemsBeans.get(position).getCode();
                    finish();
                }
            });
            rvData.setAdapter(areaCheckProjectAdapter);
            tvTitle.setText("检验项目");
        } else if (type == 3){
            inspectionHospitalAdapter  = new InspectionHospitalAdapter();
            inspectionHospitalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    inspectionHospital = inspectionHospitalBeanArrayList.get(position).getHospitalName();
                    inspectionHospitalId = inspectionHospitalBeanArrayList.get(position).getHospitalId();
                    inspectionHospitalCode = inspectionHospitalBeanArrayList.get(position).getHospitalCode();
                    finish();
                }
            });
            rvData.setAdapter(inspectionHospitalAdapter);
            tvTitle.setText("送检医院");
        }


        // Installed for every type, including -1.
        initRefreshlayout();
    }



    /**
     * Both gestures just stop their own animation at once; neither fetches data again, so the list
     * only changes through the request made in processLogic.
     */
    private void initRefreshlayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mRefreshLayout.finishRefresh();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_common_left_two).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // One request per type; only type 2 forwards the "code" extra.
        if (type == 1){
            getSample();
        } else if (type == 2){
            getInspection(getIntent().getStringExtra("code"));
        }else if (type == 3){
            getHospital();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_left_two:
                finish();
                break;
            default:
                break;

        }
    }


    //获取检验项目
    private void getInspection(String code){
        // Builds the JSON body {"type":1,"code":code} and sends it as application/json.
        HashMap<String, Object> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("type",1);
        objectObjectHashMap.put("code", code);
        JSONObject jsonobject = new JSONObject(objectObjectHashMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonobject.toString());
        // The request runs on an IO thread and the callbacks are delivered on the main thread,
        // because they update views and adapters.
        AreaCheckRetrofitManager.getInstance().getService().getHospitalInspectionPackage(requestBody).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ArrayList<InspectionItemsBean>>>() {
                    @Override
                    public void onCompleted() {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();

                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<InspectionItemsBean>> responseBase) {
                        // Only the first package's itemsResultList is shown. For example, data [A,
                        // B] lists A's items and ignores B. A non-zero code leaves the list
                        // unchanged.
                        if (responseBase.getCode() == 0) {
                            if (responseBase.getData() != null && responseBase.getData().size() > 0 && responseBase.getData().get(0) != null){
                                inspectionItemsBeans = responseBase.getData().get(0).getItemsResultList();
                                areaCheckProjectAdapter.setNewData(inspectionItemsBeans);
                            }
                        }
                        // Runs even when the response code is non-zero, so an initially empty list
                        // still shows "暂无数据".
                        if (inspectionItemsBeans.size() == 0){
                            areaCheckProjectAdapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    //送检医院
    private void getHospital(){
        HashMap<String, Object> objectObjectHashMap = new HashMap<>();
        // Asks for hospitals of inspectionType 1, keyed by the hospitalId held in the application
        // instance.
        objectObjectHashMap.put("hospitalId", MyApplication.getInstance().hospitalId);
        objectObjectHashMap.put("inspectionType", 1);
        JSONObject jsonobject = new JSONObject(objectObjectHashMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonobject.toString());
        AreaCheckRetrofitManager.getInstance().getService().getHospital(requestBody).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ArrayList<InspectionHospitalBean.InspectionOrg>>>() {
                    @Override
                    public void onCompleted() {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        // Unlike the other two requests, a failure here shows the empty view when
                        // nothing has been loaded yet.
                        if (inspectionHospitalBeanArrayList.size() == 0){
                            inspectionHospitalAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<InspectionHospitalBean.InspectionOrg>> responseBase) {
                        if (responseBase.getCode() == 0) {
                            // A null data field becomes an empty list, so the size check below and
                            // the click handler never see null.
                            inspectionHospitalBeanArrayList = responseBase.getData() != null ? responseBase.getData() : new ArrayList<InspectionHospitalBean.InspectionOrg>();
                            inspectionHospitalAdapter.setNewData(inspectionHospitalBeanArrayList);
                        }
                        if (inspectionHospitalBeanArrayList.size() == 0){
                            inspectionHospitalAdapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    //获取样本类型
    private void getSample(){
        HashMap<String, Object> objectObjectHashMap = new HashMap<>();
        // Uses the same endpoint as getInspection but without a code. Here the whole data array is
        // the sample-type list, rather than the first element's items.
        objectObjectHashMap.put("type",1);
        JSONObject jsonobject = new JSONObject(objectObjectHashMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonobject.toString());
        AreaCheckRetrofitManager.getInstance().getService().getHospitalInspectionPackage(requestBody).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ArrayList<InspectionItemsBean>>>() {
                    @Override
                    public void onCompleted() {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();

                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<InspectionItemsBean>> responseBase) {
                        if (responseBase.getCode() == 0) {
                            sampleBeans = responseBase.getData() != null ? responseBase.getData() : new ArrayList<InspectionItemsBean>();
                            sampleTypeAdapter.setNewData(sampleBeans);
                        }
                        // A non-zero code leaves sampleBeans as it was; it starts empty, so the
                        // empty view still shows.
                        if (sampleBeans.size() == 0){
                            sampleTypeAdapter.setEmptyView(emptyView);
                        }
                    }
                });
    }
}
