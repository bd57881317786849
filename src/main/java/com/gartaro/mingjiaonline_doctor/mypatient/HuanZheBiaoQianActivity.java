/*
 * Shows the signed-in account's patient tags as a vertical list fetched from the server, and lets
 * the user leave or open the tag editor from the title bar. processLogic first stores the API
 * service and account ID, then initNet requests the tags; the main-thread result goes to
 * initPatientData, which creates the adapter on the first response and refreshes it after that. A
 * BiaoQianUpData event on the EventBus runs the same request again, so the list reloads while this
 * screen is alive.
 */
package com.gartaro.mingjiaonline_doctor.mypatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.adapter.HuanZheBiaoQianAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.message.BiaoQianUpData;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HuanZheBiaoQianActivity extends BaseActivity {


    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private HuanZheBiaoQianAdapter mAdapter;
    /**
     * Replaced by initPatientData on each successful response, so it holds the latest tag list the
     * server returned.
     */
    private ArrayList<MyPatientBean.TagItem> mTagList;
    private String mDoctorID;
    private APIService mService;
    /**
     * Each initNet call overwrites this field, so onDestroy can unsubscribe only the request
     * stored last.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; events posted between the
        // two run eventUpData.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mSubscription != null) {
            // Unsubscribing drops a response still in flight, so onNext is not delivered after the
            // activity is torn down.
            mSubscription.unsubscribe();
        }
    }

    /**
     * Delivered on the main thread, so initNet and the adapter update it leads to run on the UI
     * thread wherever the event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpData(BiaoQianUpData biaoQianUpData){
        initNet();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_huanzhebiaoqian);
    }

    @Override
    protected void findViewById() {
        mTitleView = (TitleView) findViewById(R.id.title_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void setListener() {
        initTitleView();
    }

    /**
     * Called once, from the first successful response; later responses reuse the adapter this
     * creates.
     */
    private void initRv(ArrayList<MyPatientBean.TagItem> tagList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new HuanZheBiaoQianAdapter();
        mAdapter.setData(tagList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initTitleView() {
        mTitleView.setIvBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuanZheBiaoQianActivity.this.finish();
            }
        });
        mTitleView.setTvTitleName(getString(R.string.huanzhebiaoqian));
        String text = getString(R.string.xinjian);
        // 0xFF00CECC is an opaque ARGB colour for the button text.
        mTitleView.setTvGongNeng(text, 0xFF00CECC, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(mContext,BianJiBiaoQianActivity.class);
                startActivity(intent);
            }
        }, true);
    }


    /**
     * Returns a fixed prefix plus the last five digits of the millisecond clock, e.g. 98765432101
     * gives the suffix "32101".
     */
    private String createNewName(){
        String currentT = String.valueOf(System.currentTimeMillis());
        String currentTime = currentT.substring(currentT.length()-5,currentT.length());
        return "新建标签" + currentTime;
    }


    @Override
    protected void processLogic() {
        // initpre must run first, because initNet dereferences mService and sends mDoctorID.
        initpre();
        initNet();
    }

    private void initpre() {
        mService = RetrofitManager.getInstance().getService();
        mDoctorID = MyApplication.getInstance().accountID;
    }

    //获取标签列表
    private void initNet() {
        // Requests the "PATIENT_TAG" category with an empty third argument; the network work runs
        // on the io scheduler and the callbacks on the main thread.
        mSubscription = mService.getMyPatients(mDoctorID,"PATIENT_TAG","")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<MyPatientBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged; the list keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBase<MyPatientBean> myPatientBeanResponseBase) {
                        // This endpoint counts code 200 as success; any other code shows the
                        // server's message and leaves the list unchanged.
                        if(myPatientBeanResponseBase.getCode()==200){
                            MyPatientBean data =  myPatientBeanResponseBase.getData();
                            initPatientData(data);
                        }else{
                            CommonUtils.showToast(MyApplication.getInstance(),myPatientBeanResponseBase.getMessage());
                        }
                    }
                });
    }

    //刷新标签列表
    private void initPatientData(MyPatientBean data) {
        mTagList = data.tagList;
        // On the first response the RecyclerView has no adapter yet, so one is built; after that
        // the same adapter gets the new data and is told to redraw.
        if(mAdapter==null){
            initRv(data.tagList);
        }else{
            mAdapter.setData(data.tagList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
