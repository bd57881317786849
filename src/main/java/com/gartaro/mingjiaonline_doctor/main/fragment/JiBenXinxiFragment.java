/*
 * Shows a patient's basic health-archive fields in one tab of a clinic-history screen. The layout
 * is inflated with its back bar and refresh layout hidden. The archive is requested once, from
 * onViewCreated or from a later onCurrent, using the orderid and accid extras of the hosting
 * Activity's intent. The user basic info in the response is written into text views through set,
 * which appends a unit to each non-empty value.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc_shanghai;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.OpenHealthArchiveVoResp;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import rx.Subscriber;

/**
 * 病例历史的“基本信息”页：按订单与患者取健康档案，显示患者基本信息
 */
public class JiBenXinxiFragment extends ClinicHistoryTabFragment {
    private View view;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jiben_xinxi, container, false);
        // Reset because a new view starts empty, so a recreated view must fetch again even if an
        // earlier one had loaded.
        loaded = false;
        ((View) view.findViewById(R.id.v_back).getParent()).setVisibility(View.GONE);
        view.findViewById(R.id.srl).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCurrent();
    }

    @Override
    public void onCurrent() {
        // A null view means there is no layout to fill yet; a true flag means a request is already
        // in flight or done.
        if (loaded || view == null) {
            return;
        }
        loaded = true;
        RetrofitManager.getInstance().getService()
                .fetchPatientArchiveV2(getActivity().getIntent().getStringExtra("orderid"), getActivity().getIntent().getStringExtra("accid"))
                .map(new HttpResultFunc_shanghai<OpenHealthArchiveVoResp>())
                .compose(RxSchedulersHelper.<OpenHealthArchiveVoResp>applySchedulersImmediately())
                .subscribe(new Subscriber<OpenHealthArchiveVoResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("JiBenXinxiFragment", "fetchPatientArchiveV2 failed", e);
                        // Clearing the flag lets the next onCurrent call repeat the request.
                        loaded = false;
                    }

                    @Override
                    public void onNext(OpenHealthArchiveVoResp resp) {
                        OpenHealthArchiveVoResp.UserBasicInfoBean b = resp == null ? null : resp.getUserBasicInfo();
                        // A missing response, missing basic info, or a view that is gone by
                        // delivery time leaves the fields unchanged.
                        if (b == null || view == null) {
                            return;
                        }
                        // Gender is lower-cased, so "F" and "f" both map to the female label; any
                        // other code shows as its lower-cased text, and null shows as blank.
                        String gender = b.getGender() == null ? "" : b.getGender().toLowerCase();
                        set(R.id.xingming, b.getName(), "");
                        set(R.id.xingbie, gender.equals("f") ? "女" : gender.equals("m") ? "男" : gender, "");
                        set(R.id.nianling, b.getAge(), "岁");
                        set(R.id.minzu, b.getNation(), "");
                        set(R.id.shengao, b.getHeight(), " CM");
                        set(R.id.tizhong, b.getWeight(), " KG");
                        set(R.id.xuexing, b.getBloodType(), "型");
                        set(R.id.zhiye, b.getOccupation(), "");
                        set(R.id.chusheng, b.getBirthPlace(), "");
                        set(R.id.hunyin, b.getMarriage(), "");
                        set(R.id.shengyu, b.getChildBearing(), "");
                        set(R.id.gongzuodanwei, b.getWorkPlace(), "");
                        set(R.id.jiatingzhuzhi, b.getAddress(), "");
                    }
                });
    }

    /**
     * Empty or null values clear the field with no unit; otherwise the unit is appended, so age
     * "35" shows as "35岁" and height "170" as "170 CM".
     */
    private void set(int id, String value, String unit) {
        ((TextView) view.findViewById(id)).setText(TextUtils.isEmpty(value) ? "" : value + unit);
    }
}
