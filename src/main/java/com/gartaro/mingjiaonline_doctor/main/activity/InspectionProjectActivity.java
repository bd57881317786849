/*
 * Shows a one-shot pick list for a pathology submission. The "type" extra picks either pathology
 * types (1) or submitting hospitals (2), and that choice sets the title, the adapter and which
 * request fills the list. Tapping a row writes the pick into the public static fields and finishes
 * the screen, so the selection is read from those statics after returning. The type is set when
 * the layout loads, the views and one adapter are wired next, then processLogic sends a single
 * request. Its results are both shown and kept in the list that the click handlers index into. Any
 * other type leaves the list with no adapter and no data.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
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
import com.gartaro.mingjiaonline_doctor.main.adapter.InspectionHospitalAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.InspectionItemsAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.InspectionHospitalBean;
import com.gartaro.mingjiaonline_doctor.main.bean.InspectionItemsBean;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 送检筛选项
 */
public class InspectionProjectActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Picks stay in these statics across instances until the next pick overwrites them; a type
     * pick writes only inspectionType and inspectionTypeId, and a hospital pick writes only the
     * three hospital fields.
     */
    public static String inspectionHospital;
    public static String inspectionHospitalCode;
    public static int inspectionHospitalId;
    public static String inspectionType;
    public static String inspectionTypeId;

    /**
     * -1 means no mode: neither adapter is built and no request is sent.
     */
    private int type = -1;
    private View emptyView;
    private TextView tvTitle;
    private RecyclerView rvData;
    private InspectionItemsAdapter inspectionItemsAdapter;
    private InspectionHospitalAdapter inspectionHospitalAdapter;

    /**
     * These hold the rows last handed to the adapters, so a clicked position maps to the bean that
     * row shows.
     */
    private ArrayList<InspectionItemsBean> inspectionItemsBeans = new ArrayList<>();
    private ArrayList<InspectionHospitalBean.InspectionOrg> hospitalObjectBeans = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Kept so onDestroy can cancel a hospital request that is still in flight.
     */
    private Subscription hospitalSubscription;

    /**
     * Pass 1 for pathology types or 2 for hospitals; only those two values get an adapter and a
     * request.
     */
    public static void goIntent(Context context, int type) {
        Intent intent = new Intent(context,InspectionProjectActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_area_check_project);
        // Read here because findViewById and processLogic both branch on type and need it set
        // already.
        type = getIntent().getIntExtra("type",-1);
    }

    @Override
    protected void findViewById() {
        tvTitle  = findViewById(R.id.tvTitle);
        // A shared empty-state view, inflated without a parent so whichever adapter is active can
        // attach it.
        emptyView= LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item2,null);
        TextView  zanwuwhat = emptyView.findViewById(R.id.zanwuwhat);
        zanwuwhat.setText("暂无数据");
        mRefreshLayout = findViewById(R.id.refreshLayout);
        rvData = findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        if(type ==1){
            inspectionItemsAdapter = new InspectionItemsAdapter();
            inspectionItemsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position comes from the adapter but indexes this activity's own list;
                    // they match because onNext hands this same list to setNewData.
                    inspectionType = inspectionItemsBeans.get(position).getName();
                    inspectionTypeId =inspectionItemsBeans.get(position).getCode();
                    finish();
                }
            });
            rvData.setAdapter(inspectionItemsAdapter);
            tvTitle.setText("病理类型");
        }
        else if(type ==2){
            inspectionHospitalAdapter = new InspectionHospitalAdapter();
            inspectionHospitalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    inspectionHospital = hospitalObjectBeans.get(position).getHospitalName();
                    inspectionHospitalId = hospitalObjectBeans.get(position).getHospitalId();
                    inspectionHospitalCode = hospitalObjectBeans.get(position).getHospitalCode();
                    finish();
                }
            });
            rvData.setAdapter(inspectionHospitalAdapter);
            tvTitle.setText("送检医院");
        }
        initRefreshlayout();
    }

    /**
     * Both gestures only close their own indicator; the list is fetched once in processLogic and
     * is not reloaded by pulling.
     */
    private void initRefreshlayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {


                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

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
        // One request per open, chosen by the same type that built the adapter, so the callbacks
        // always have a non-null adapter to fill.
        if(type ==1){
            getInspection();
        }
        else if(type ==2){
            getHospital();
        }
    }

    @Override
    protected void onDestroy() {
        if (hospitalSubscription != null) {
            hospitalSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_common_left_two) {
            finish();
        }
    }


    /**
     * Posts the JSON body {"hospitalId": current hospital as an Integer, "inspectionType": 2}; the
     * call runs on the io scheduler and the callbacks run on the main thread, so they can touch
     * views.
     */
    private void getHospital(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("hospitalId", Integer.valueOf(MyApplication.getInstance().hospitalId));
        map.put("inspectionType",2);
        JSONObject object =new JSONObject(map);
        RequestBody body =RequestBody.create(MediaType.parse("application/json"),object.toString());
        hospitalSubscription = AreaCheckRetrofitManager.getInstance().getService().getHospital(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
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
                        // After a failure, the empty view appears only if no rows were loaded
                        // before.
                        if(hospitalObjectBeans.size() ==0){
                            inspectionHospitalAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<InspectionHospitalBean.InspectionOrg>> responseBase) {
                        // Only code 0 replaces the list, and a null payload becomes an empty list
                        // so size() below cannot throw; any other code keeps the previous rows.
                        if(responseBase.getCode() == 0){
                            hospitalObjectBeans = responseBase.getData() != null ? responseBase.getData() : new ArrayList<InspectionHospitalBean.InspectionOrg>();
                            inspectionHospitalAdapter.setNewData(hospitalObjectBeans);
                        }
                        // Checked on every response, so a non-zero code with nothing loaded yet
                        // still shows the empty view.
                        if(hospitalObjectBeans.size() ==0){
                            inspectionHospitalAdapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    private void getInspection(){
        HashMap<String, Object> map = new HashMap<>();
        // The body is {"type": 2}; unlike the hospital request, it carries no hospital id.
        map.put("type",2);
        JSONObject object =new JSONObject(map);
        RequestBody body =RequestBody.create(MediaType.parse("application/json"),object.toString());
        AreaCheckRetrofitManager.getInstance().getService().getHospitalInspectionPackage(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ArrayList<InspectionItemsBean>>>() {
                    @Override
                    public void onCompleted() {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure here only stops the indicators; for this list the empty view
                        // is set from onNext alone.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<InspectionItemsBean>> responseBase) {
                        if(responseBase.getCode() == 0){
                            // Same rule as for hospitals: only code 0 replaces the list, and null
                            // becomes empty.
                            inspectionItemsBeans = responseBase.getData() != null ? responseBase.getData() : new ArrayList<InspectionItemsBean>();
                            inspectionItemsAdapter.setNewData(inspectionItemsBeans);
                        }
                        if(inspectionItemsBeans.size() ==0){
                            inspectionItemsAdapter.setEmptyView(emptyView);
                        }
                    }
                });
    }
}
