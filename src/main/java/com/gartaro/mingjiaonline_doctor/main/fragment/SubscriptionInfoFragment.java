/*
 * Shows a resident's signing details. Name, ID number and phone come from the fragment arguments
 * and appear at once, and the remaining sections are filled after a network request. newInstance
 * stores four strings in the arguments; onCreateView reads them back before initView binds the
 * views and calls getData. getData subscribes to the signDetail call and passes a non-null result
 * to refresh, which sets each row's visibility from the response and hides empty values. refresh
 * also reads the service type from the host activity, so this fragment must be hosted by
 * DetailSubscriptionInfoActivity.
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
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.DetailSubscriptionInfoActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.DetailSubscriptionInfoAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.SignDetailBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;

import rx.Subscriber;

// 签约信息fragment
public class SubscriptionInfoFragment extends BaseFragment {

    private View view;

    /**
     * Filled from the arguments in onCreateView. info holds the resName argument and is shown in
     * tvDoctorName2.
     */
    public  String info;
    public  String resCardNo;
    public  String mobile;

    private RecyclerView rvList;
    private DetailSubscriptionInfoAdapter detailSubscriptionInfoAdapter;

    private TextView tvServiceType;
    private TextView tvName;
    private TextView tvTeamName;
    private TextView tvTeamType;
    private TextView tvDoctorName;
    private TextView tvFenLei;
    private TextView tvDate;
    private TextView tvEndDate;
    private TextView tvAgency;
    private TextView tvTuiYUeDate;
    private TextView tvTuiYUe;
    private TextView tvTuiYueReason;
    private TextView tvType;
    private TextView tvType2;
    private TextView tvType3;
    private TextView tvType4;
    private TextView tvPhone;
    private TextView tvIdNo;
    private TextView tvDoctorName2;
    private ConstraintLayout clTuiYue;

    private ConstraintLayout clSignInfo;
    private ConstraintLayout clService;
    private String resId;
    /**
     * The last non-null response data, kept after refresh has displayed it.
     */
    private SignDetailBean bean;
    /**
     * The values go into the arguments Bundle rather than into fields so they survive the system
     * re-creating the fragment; onCreateView copies them back.
     */
    public static SubscriptionInfoFragment newInstance(String resName,String resCardNo,String resContactPhone,String resId){
        Bundle args = new Bundle();

        SubscriptionInfoFragment fragment = new SubscriptionInfoFragment();
        args.putString("info",resName);
        args.putString("resCardNo",resCardNo);
        args.putString("mobile",resContactPhone);
        args.putString("resId",resId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Passing a null root means layout attributes on the layout's root element are not applied
        // during inflation.
        view = inflater.inflate(R.layout.fragment_detailsubscriptioninfo, null);
        // getArguments() is assumed to be non-null, so the fragment must be created through
        // newInstance.
        resCardNo = getArguments().getString("resCardNo");
        info = getArguments().getString("info");
        mobile = getArguments().getString("mobile");
        resId = getArguments().getString("resId");

        initView();

        return view;
    }

    private void initView() {

        tvServiceType = view.findViewById(R.id.tvServiceType);
        tvType4 = view.findViewById(R.id.tvType4);
        tvType3 = view.findViewById(R.id.tvType3);
        tvType2 = view.findViewById(R.id.tvType2);
        tvType = view.findViewById(R.id.tvType);
        clTuiYue = view.findViewById(R.id.clTuiYue);
        tvTuiYueReason = view.findViewById(R.id.tvTuiYueReason);
        tvTuiYUe = view.findViewById(R.id.tvTuiYUe);
        tvTuiYUeDate = view.findViewById(R.id.tvTuiYUeDate);
        tvTeamType = view.findViewById(R.id.tvTeamType);
        tvDoctorName = view.findViewById(R.id.tvDoctorName);
        tvTeamName = view.findViewById(R.id.tvTeamName);
        tvAgency = view.findViewById(R.id.tvAgency);
        tvEndDate = view.findViewById(R.id.tvEndDate);
        clSignInfo = view.findViewById(R.id.clSignInfo);
        tvDate = view.findViewById(R.id.tvDate);
        clService = view.findViewById(R.id.clService);
        tvFenLei = view.findViewById(R.id.tvFenLei);
        tvName = view.findViewById(R.id.tvName);
        rvList = view.findViewById(R.id.rvList);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvIdNo = view.findViewById(R.id.tvIdNo);
        tvDoctorName2 = view.findViewById(R.id.tvDoctorName2);

        rvList.setLayoutManager(new LinearLayoutManager(requireContext()));
        detailSubscriptionInfoAdapter = new DetailSubscriptionInfoAdapter();
        rvList.setAdapter(detailSubscriptionInfoAdapter);

        tvType3.setTypeface(null, Typeface.BOLD);
        tvType4.setTypeface(null, Typeface.BOLD);
        tvType.setTypeface(null, Typeface.BOLD);
        tvType2.setTypeface(null, Typeface.BOLD);

        // The argument values are shown before the request is made, so these rows are filled even
        // if the request fails.
        tvDoctorName2.setText(info);
        tvDoctorName2.setTypeface(null, Typeface.BOLD);
        tvIdNo.setText(resCardNo);
        tvPhone.setText(mobile);

        // The request starts only as the last step, after every view field is bound, because
        // refresh writes to those fields.
        getData(resCardNo,resId);
    }

    private void getData(String pidNo,String resId) {
        // The request is sent with the account ID, the card number, the constant "1" and resId;
        // the response comes wrapped in ResponseBase.
        RetrofitManager.getInstance().getService().signDetail(MyApplication.getInstance().accountID,pidNo,
                "1",resId)
                .compose(RxSchedulersHelper.<ResponseBase<SignDetailBean>>applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<SignDetailBean>>() {
                    @Override
                    public void onCompleted() {
                        // DissWeiXinLoading is called in every callback so that it runs however
                        // the stream ends.
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        // An error without a message, or one arriving after the fragment has left
                        // its activity, produces no toast.
                        if (getActivity() != null && !TextUtils.isEmpty(e.getMessage())) {
                            CommonUtils.showToast(getActivity(), e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResponseBase<SignDetailBean> objectBaseResponse) {
                        DissWeiXinLoading();
                        // A response that arrives after the fragment is detached is ignored, which
                        // also keeps refresh's cast of getActivity() from running on null.
                        if (getActivity() == null) {
                            return;
                        }
                        bean = objectBaseResponse.getData();
                        if (bean != null){
                            refresh(bean);
                        }else {
                            String message = objectBaseResponse.getMsg();
                            if (!TextUtils.isEmpty(message)) {
                                CommonUtils.showToast(getActivity(), message);
                            }
                        }
                    }
                });
    }


    /**
     * Each row follows the same rule: it is hidden when its value is null or empty and shown with
     * the value otherwise. VISIBLE is set explicitly because this method is public and can run
     * again with different data.
     */
    public void refresh(SignDetailBean bean) {

        // The whole clSignInfo block is hidden only when all five of these fields are empty. If
        // any one has a value, the block shows and each row inside is decided on its own,
        // including the llFenLei row, whose field is not part of this check.
        if (TextUtils.isEmpty(bean.getPackName()) && TextUtils.isEmpty(bean.getPackType()) &&
                TextUtils.isEmpty(bean.getRsBdate()) && TextUtils.isEmpty(bean.getRsEdate()) &&
                TextUtils.isEmpty(bean.getRsOrganname())){
            clSignInfo.setVisibility(View.GONE);
        }else {

            clSignInfo.setVisibility(View.VISIBLE);

            // This throws ClassCastException if the host is any other activity. packTypeDesc is
            // read from the host, not from the response.
            DetailSubscriptionInfoActivity activity = (DetailSubscriptionInfoActivity) getActivity();
            if (TextUtils.isEmpty(activity.packTypeDesc)) {
                view.findViewById(R.id.llServiceType).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.llServiceType).setVisibility(View.VISIBLE);

                tvServiceType.setText(activity.packTypeDesc);
            }

            if (TextUtils.isEmpty(bean.getPackName())) {
                tvName.setVisibility(View.GONE);
            }else {
                tvName.setVisibility(View.VISIBLE);

                tvName.setText(bean.getPackName());
            }

            if (TextUtils.isEmpty(bean.getResidentPackTypeDesc())) {
                view.findViewById(R.id.llFenLei).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.llFenLei).setVisibility(View.VISIBLE);

                tvFenLei.setText(bean.getResidentPackTypeDesc());
            }

            if (TextUtils.isEmpty(bean.getRsBdate())) {
                view.findViewById(R.id.llDate).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.llDate).setVisibility(View.VISIBLE);
                tvDate.setText(bean.getRsBdate());
            }
            if (TextUtils.isEmpty(bean.getRsEdate())) {
                view.findViewById(R.id.llEndDate).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.llEndDate).setVisibility(View.VISIBLE);
                tvEndDate.setText(bean.getRsEdate());
            }
            if (TextUtils.isEmpty(bean.getRsOrganname())) {
                view.findViewById(R.id.llAgency).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.llAgency).setVisibility(View.VISIBLE);
                tvAgency.setText(bean.getRsOrganname());
            }
        }

        // The team name, team type and doctor rows sit outside clSignInfo, so they are evaluated
        // even when that block is hidden.
        if (TextUtils.isEmpty(bean.getRsTeamname())) {
            view.findViewById(R.id.llTeamName).setVisibility(View.GONE);

        }else {
            view.findViewById(R.id.llTeamName).setVisibility(View.VISIBLE);

            tvTeamName.setText(bean.getRsTeamname());
        }
        if (TextUtils.isEmpty(bean.getFdtTypeDesc())) {
            view.findViewById(R.id.llTeamType).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.llTeamType).setVisibility(View.VISIBLE);
            tvTeamType.setText(bean.getFdtTypeDesc());
        }
        if (TextUtils.isEmpty(bean.getDoctorName())) {
            view.findViewById(R.id.llDoctorName).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.llDoctorName).setVisibility(View.VISIBLE);

            tvDoctorName.setText(bean.getDoctorName());
        }


        // The clTuiYue block is hidden only when ecMark is exactly "0". For example, a null ecMark
        // fails TextUtils.equals, so the block shows, and isEmpty(null) then hides the llTuiYUe
        // row inside it.
        if (TextUtils.equals("0",bean.getEcMark())){
            clTuiYue.setVisibility(View.GONE);
        }else {
            clTuiYue.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.getEcDate())) {
                view.findViewById(R.id.llTuiYUeDate).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.llTuiYUeDate).setVisibility(View.VISIBLE);
                tvTuiYUeDate.setText(bean.getEcDate());
            }
            if (TextUtils.isEmpty(bean.getEcMark())) {
                view.findViewById(R.id.llTuiYUe).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.llTuiYUe).setVisibility(View.VISIBLE);
                tvTuiYUe.setText(TextUtils.equals("0",bean.getEcMark()) ? "否":"是");
            }
            if (TextUtils.isEmpty(bean.getEcReason())) {
                view.findViewById(R.id.llTuiYueReason).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.llTuiYueReason).setVisibility(View.VISIBLE);
                tvTuiYueReason.setText(bean.getEcReason());
            }
        }

        // A null list and an empty list both hide the services block; otherwise the adapter's data
        // is replaced with the new list.
        if (bean.getResidentSignProjectDTOs() == null || bean.getResidentSignProjectDTOs().size() == 0){
            clService.setVisibility(View.GONE);
        }else {
            clService.setVisibility(View.VISIBLE);
            detailSubscriptionInfoAdapter.setNewData(bean.getResidentSignProjectDTOs());
        }

    }


    /**
     * Masks part of an ID, with a space on each side of the stars. Type 1 on "123456789012345678"
     * replaces indices 6 to 13, giving "123456 ******** 5678". Any other type on "13812345678"
     * replaces indices 3 to 6, giving "138 **** 5678". StringBuilder.replace clamps the end to the
     * length but throws StringIndexOutOfBoundsException when the start is past the end. Type 1
     * therefore needs at least 6 characters and other types at least 3, and a null id throws
     * NullPointerException.
     */
    public static String idFormat(String id, int type){
        // type 1 masks characters 6 to 13, any other type masks characters 3 to 6

        StringBuilder stringBuilder = new StringBuilder(id);
        if (type == 1){
              stringBuilder.replace(6, 14, " " + "********" + " ");
        }else {
              stringBuilder.replace(3, 7, " " + "****" + " ");
        }
        return stringBuilder.toString();
    }

}
