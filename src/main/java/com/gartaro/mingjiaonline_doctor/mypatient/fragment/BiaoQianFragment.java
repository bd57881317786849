/*
 * Shows the doctor's patient tags in a vertical list and reloads them from the server. The host
 * calls setData with a search string, which is stored and sent as the name filter of a
 * getMyPatients request of type PATIENT_TAG. Any BiaoQianUpData event posted on EventBus repeats
 * that request with the stored string. A response with code 200 fills the adapter and passes the
 * tag list to a MyPatientActivty3 host.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.MyPatientActivty3;
import com.gartaro.mingjiaonline_doctor.mypatient.adapter.BiaoQianAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.message.BiaoQianUpData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BiaoQianFragment extends BaseFragment {
    private RecyclerView mRv;
    private BiaoQianAdapter mAdapter;

    /**
     * Set to true by initPre. If a request starts before initData has run, requestBiaoData uses
     * this flag to run initPre first.
     */
    private boolean mCall;
    /**
     * Account ID read from the application singleton in initPre and sent with every request.
     */
    private String mDoctorId;
    private APIService mService;
    /**
     * Last query from setData. Update events reuse it for their refresh, and it is passed to the
     * adapter through setWord.
     */
    private String mName;
    /**
     * Host activity, taken in both initView and initPre. The request callbacks use it to call
     * dissWeiXinLoading when the host is a BaseActivity.
     */
    private FragmentActivity mActivity;

    @Override
    protected View initView() {
        // Inflated without a parent, so the root's XML layout params are not applied here. The
        // returned view is attached to the container by the fragment framework.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_huanzhe, null, false);
        mActivity = getActivity();

        mRv = view.findViewById(R.id.rv);
        initRv();
        return view;
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        // Starts empty. Rows appear only after a successful request reaches initPatientData.
        mAdapter = new BiaoQianAdapter();
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        initPre();
    }

    private void initPre() {
        mCall = true;
        MyApplication m = MyApplication.getInstance();
        mDoctorId = m.accountID;
        mService = RetrofitManager.getInstance().getService();
        mActivity = getActivity();
    }

    /**
     * Called by the host. It may run before initData, and requestBiaoData covers that case through
     * mCall.
     */
    public void setData(String queryString) {
        mName = queryString;
        requestBiaoData(queryString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so update events still arrive
        // while the view is destroyed but the fragment still exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and refreshes the tags with the stored query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BiaoQianUpData upData) {
        requestBiaoData(mName);
    }
    /**
     * Both handlers take BiaoQianUpData, so EventBus calls each one for every posted event, and
     * each starts its own request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBiaoQianUpData(BiaoQianUpData upData) {
        requestBiaoData(mName);
    }

    private void requestBiaoData(String name) {
        if (!mCall) {
            initPre();
        }
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // where the adapter and views may be changed.
        mService.getMyPatients(mDoctorId, "PATIENT_TAG", name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<MyPatientBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading indicator is dismissed on error as well as success. Hosts
                        // that are not a BaseActivity get no dismissal.
                        if (mActivity instanceof BaseActivity) {
                            ((BaseActivity) mActivity).dissWeiXinLoading();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBase<MyPatientBean> myPatientBeanResponseBase) {
                        if (mActivity instanceof BaseActivity) {
                            ((BaseActivity) mActivity).dissWeiXinLoading();
                        }
                        if (myPatientBeanResponseBase.getCode() == 200) {
                            MyPatientBean data = myPatientBeanResponseBase.getData();
                            initPatientData(data);
                        } else {
                            // Any code other than 200 shows the server message. The toast uses the
                            // application context, so it does not need this fragment to still be
                            // attached.
                            CommonUtils.showToast(MyApplication.getInstance(), myPatientBeanResponseBase.getMsg());
                        }

                    }
                });
    }

    /**
     * Replaces the adapter's whole list and its word, then redraws every row.
     */
    private void initPatientData(MyPatientBean data) {
        mAdapter.setData(data.tagList);
        mAdapter.setWord(mName);
        mAdapter.notifyDataSetChanged();
        FragmentActivity activity = getActivity();
        // Reads getActivity afresh instead of mActivity. When the fragment is detached this
        // returns null, fails the instanceof check, and the count update is skipped.
        if (activity instanceof MyPatientActivty3) {//更新标签数量
            ((MyPatientActivty3) activity).setRadioBoxNum2(data.tagList);
        }

    }
}
