/*
 * Shows a signed resident's service details. Identity fields arrive as arguments, the package,
 * agency and team names come from a serialized DataOne object, and a list of service records comes
 * from the signDetailPromise request. newInstance stores the arguments in a Bundle, and
 * onCreateView reads them back, binds views in initView and requests data. When a response
 * arrives, refresh(List, DataOne) fills the package name and hides the agency and team rows when
 * their names are empty. It shows the service list section only when records exist.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PerformanceInfoAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;
import com.gartaro.mingjiaonline_doctor.main.bean.PerformanceBean;
import com.gartaro.mingjiaonline_doctor.main.bean.PerformanceOutBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PerformanceInfoFragment extends BaseFragment {
    private View view;
    private RecyclerView rvList;
    private TextView tvName;
    private TextView tvDoctorName;
    private TextView tvTeamName;
    private TextView tvAgencyName;
    private TextView tvType;
    private ConstraintLayout clService;
    private TextView tvType2;
    private TextView tvPhone;
    private TextView tvIdNo;

    private PerformanceInfoAdapter adapter;
    private TextView tvAge;
    private TextView tvSex;
    public String info;
    public String resCardNo;
    public String mobile;
    private View notDataView;
    private PerformanceOutBean bean;
    private int page = 1;
    /**
     * With page 1 and this size, one request covers up to 20000 records; nothing in this class
     * advances page past 1.
     */
    private int pageSize = 20000;
    private List<PerformanceBean> datsList = new ArrayList<>();
    private String resId;
    /**
     * Serialized package data read from the arguments; refresh dereferences it, so it must be
     * non-null by the time a response arrives.
     */
    private FamilyDoctorBean.Inner.DataOne dataOne;

    /**
     * The values go into a Bundle set as arguments, so they survive the system recreating the
     * fragment; onCreateView reads them back under the same keys.
     */
    public static PerformanceInfoFragment newInstance(String info, String resCardNo, String mobile, String resId, FamilyDoctorBean.Inner.DataOne dataOne) {
        Bundle bundle = new Bundle();
        PerformanceInfoFragment fragment = new PerformanceInfoFragment();
        bundle.putString("info", info);
        bundle.putString("resCardNo", resCardNo);
        bundle.putString("mobile", mobile);
        bundle.putString("resId", resId);
        bundle.putSerializable("dataOne", dataOne);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_performance_info, null);
        // getArguments is dereferenced directly, so the fragment must be built through newInstance
        // or otherwise be given arguments.
        resCardNo = getArguments().getString("resCardNo");
        info = getArguments().getString("info");
        mobile = getArguments().getString("mobile");
        resId = getArguments().getString("resId");
        dataOne = (FamilyDoctorBean.Inner.DataOne) getArguments().getSerializable("dataOne");

        initView();
        initRefreshLayout();

        // Inflated after initView because it uses rvList's parent for layout parameters; passing
        // false for attachToRoot keeps it detached.
        notDataView = getLayoutInflater().inflate(R.layout.my_empty_view2, (ViewGroup) rvList.getParent(), false);

        getData();


        return view;
    }

    private void refresh() {
        page = 1;
        getData();
    }

    private void getData() {
        // Sends the account ID held by MyApplication together with page, pageSize, the ID card
        // number, the literal "1" and resId; the schedulers helper sets the threading of the
        // callbacks.
        RetrofitManager.getInstance().getService().signDetailPromise(MyApplication.getInstance().accountID, page, pageSize, resCardNo, "1", resId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<PerformanceOutBean>() {
                    @Override
                    public void onCompleted() {
                        // DissWeiXinLoading is called in all three callbacks, so completion, error
                        // and each result all reach it.
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onNext(PerformanceOutBean bean) {
                        DissWeiXinLoading();
                        PerformanceInfoFragment.this.bean = bean;
                        if (PerformanceInfoFragment.this.bean != null) {
                            // bean.getData() may be null or empty, in which case refresh hides the
                            // service section; dataOne comes from the arguments, not from the
                            // response.
                            refresh(PerformanceInfoFragment.this.bean.getData(), dataOne);
                        } else {
                            String msg = bean != null ? bean.getMsg() : null;
                            if (!TextUtils.isEmpty(msg)) {
                                CommonUtils.showToast(getActivity(), msg);
                            }

                        }
                    }
                });
    }

    public void initView() {
        clService = view.findViewById(R.id.clService);
        tvType = view.findViewById(R.id.tvType);
        tvAgencyName = view.findViewById(R.id.tvAgencyName);
        tvTeamName = view.findViewById(R.id.tvTeamName);
        tvName = view.findViewById(R.id.tvName);
        rvList = view.findViewById(R.id.rvList);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvIdNo = view.findViewById(R.id.tvIdNo);
        tvAge = view.findViewById(R.id.tvAge);
        tvSex = view.findViewById(R.id.tvSex);
        tvDoctorName = view.findViewById(R.id.tvDoctorName);
        tvType2 = view.findViewById(R.id.tvType2);

        rvList.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new PerformanceInfoAdapter();
        rvList.setAdapter(adapter);

        // The header text comes straight from the arguments, so it is filled before any response
        // arrives; refresh fills the rest.
        tvDoctorName.setText(info);
        tvDoctorName.setTypeface(null, Typeface.BOLD);
        tvType.setTypeface(null, Typeface.BOLD);
        tvType2.setTypeface(null, Typeface.BOLD);
        tvName.setTypeface(null, Typeface.BOLD);
        tvIdNo.setText(resCardNo);
        tvPhone.setText(mobile);

        getData();

    }

    /**
     * Masks part of an ID string: type 1 replaces characters 6 to 13 with " ******** ", and any
     * other type replaces characters 3 to 6 with " **** ". Example: an 11-character value with
     * type 2 keeps 3 leading and 4 trailing characters around the mask, giving 13 characters. A
     * null input throws, and so does a string shorter than the start index.
     */
    public static String idFormat(String idIn, int idType) {
        StringBuilder sb = new StringBuilder(idIn);
        if (idType == 1) {
            sb.replace(6, 14, " ******** ");
        } else {
            sb.replace(3, 7, " **** ");
        }
        return sb.toString();
    }

    private void initRefreshLayout() {
    }

    public void refresh(List<PerformanceBean> data, FamilyDoctorBean.Inner.DataOne dataOne) {
        tvName.setText(dataOne.getPackName());
        // Agency and team rows are hidden when their name is null or empty and shown otherwise, so
        // repeated calls follow the latest data.
        if (TextUtils.isEmpty(dataOne.getRsOrganname())) {
            view.findViewById(R.id.llAgencyName).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.llAgencyName).setVisibility(View.VISIBLE);
            tvAgencyName.setText(dataOne.getRsOrganname());
        }
        if (TextUtils.isEmpty(dataOne.getRsTeamname())) {
            view.findViewById(R.id.llTeamName).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.llTeamName).setVisibility(View.VISIBLE);
            tvTeamName.setText(dataOne.getRsTeamname());
        }
        // Null or empty data hides the service section and leaves the adapter's previous rows in
        // place.
        if (data == null || data.size() == 0) {
            clService.setVisibility(View.GONE);
        } else {
            adapter.setNewData(data);
            clService.setVisibility(View.VISIBLE);
        }


    }


}
