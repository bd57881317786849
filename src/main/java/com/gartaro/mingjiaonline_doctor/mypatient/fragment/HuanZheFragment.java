/*
 * Shows the doctor's patient groups in a vertical list, fetched with a getMyPatients request of
 * type PATIENT_GROUP. The host passes a search string through setData, which stores it in mName
 * and requests at once. A BiaoQianUpData event from EventBus reruns the request with the stored
 * string. On code 200 the group list goes to the adapter and to a MyPatientActivty3 host; other
 * codes show the server message as a toast.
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
import com.gartaro.mingjiaonline_doctor.mypatient.adapter.HuanzheRvAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.message.BiaoQianUpData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HuanZheFragment extends BaseFragment {
    private RecyclerView mRv;
    private HuanzheRvAdapter mAdapter;

    /**
     * Set to true by initPre. It lets requestData set up its dependencies itself when setData
     * arrives before initData.
     */
    private boolean mCall;
    private String mDoctorId;
    /**
     * Service object from the RetrofitManager singleton. It is null until initPre runs, which is
     * why requestData checks mCall first.
     */
    private APIService mAPIService;
    /**
     * Query used for every request and passed to the adapter through setWord. It stays null until
     * setData is called.
     */
    private String mName;
    /**
     * Assigned only in initPre. The callbacks use it to dismiss the loading indicator of a
     * BaseActivity host.
     */
    private FragmentActivity mActivity;

    @Override
    protected View initView() {
        // Uses the same layout as the tag list. It is inflated with no parent, so root layout
        // params from the XML are dropped.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_huanzhe, null, false);
        mRv = view.findViewById(R.id.rv);
        initRv();
        return view;
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        // The adapter holds no rows until initPatientData supplies the group list.
        mAdapter = new HuanzheRvAdapter();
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
        mAPIService = RetrofitManager.getInstance().getService();
        mActivity = getActivity();
    }

    /**
     * Stores the query before requesting, so a later BiaoQianUpData refresh repeats the same
     * search.
     */
    public void setData(String queryString) {
        mName = queryString;
        requestData(queryString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration covers the span from onCreate to onDestroy, including periods when the view
        // is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpData(BiaoQianUpData bean) {
        requestData(mName);
    }

    private void requestData(final String name) {
        if (!mCall) {
            initPre();
        }
        // The filter sent is the field mName. Both setData and the event handler set or reuse it
        // before this point. Subscribing and unsubscribing happen on the io scheduler, and results
        // return on the main thread.
        mAPIService.getMyPatients(mDoctorId, "PATIENT_GROUP", mName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<MyPatientBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The indicator is dismissed on failure too, and the stack trace is
                        // printed. The list keeps its previous rows.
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
                        // Only code 200 updates the list. Any other code leaves the adapter
                        // unchanged and toasts the server's msg with the application context.
                        if (myPatientBeanResponseBase.getCode() == 200) {
                            MyPatientBean data = myPatientBeanResponseBase.getData();
                            initPatientData(data);
                        } else {
                            CommonUtils.showToast(MyApplication.getInstance(), myPatientBeanResponseBase.getMsg());
                        }
                    }
                });
    }

    /**
     * Sets the word before the data, then refreshes the whole list with notifyDataSetChanged.
     */
    private void initPatientData(MyPatientBean data) {
        mAdapter.setWord(mName);
        mAdapter.setData(data.groupList);
        mAdapter.notifyDataSetChanged();
        FragmentActivity activity = getActivity();
        // The host is read through getActivity at this moment. A detached fragment yields null,
        // which fails the check, so the group counts are not updated.
        if (activity instanceof MyPatientActivty3) {//更新分组数量
            ((MyPatientActivty3) activity).setRadioBoxNum(data.groupList);
        }
    }
}
