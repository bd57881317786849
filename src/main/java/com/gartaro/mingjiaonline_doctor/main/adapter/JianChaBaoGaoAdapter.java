/*
 * Binds each check-report entry into a jianchabaogao_item row showing hospital, check type,
 * project and date. Taps on the details view go to the base adapter's child-click listener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;

public class JianChaBaoGaoAdapter extends BaseQuickAdapter<ClinicHisotryBean.CheckReportListBean, BaseViewHolder> {

    public JianChaBaoGaoAdapter() {
        super(R.layout.jianchabaogao_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClinicHisotryBean.CheckReportListBean item) {
        helper.addOnClickListener(R.id.chakanxiangqing);
        String hospitalName = item.getHospitalName();
        // When the hospital name is null or empty, only visibility is switched off. The other
        // three fields fall back to an empty string, so a recycled row never shows a previous
        // item's text.
        if (!TextUtils.isEmpty(hospitalName)) {
            helper.setText(R.id.yiyuan, hospitalName);
            helper.setVisible(R.id.yiyuan, true);
        } else {
            helper.setVisible(R.id.yiyuan, false);
        }

        String checkTypeName = item.getCheckTypeName();
        helper.setText(R.id.jianchaleixing, TextUtils.isEmpty(checkTypeName) ? "" : checkTypeName);
        String checkProject = item.getCheckProject();
        helper.setText(R.id.jianchamingcheng, TextUtils.isEmpty(checkProject) ? "" : checkProject);
        String checkDate = item.getCheckDate();
        helper.setText(R.id.jianchashijian, TextUtils.isEmpty(checkDate) ? "" : checkDate);
    }
}
