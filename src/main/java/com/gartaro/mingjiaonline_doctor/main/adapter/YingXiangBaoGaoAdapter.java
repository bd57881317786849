/*
 * Fills one row of the yingxiangbaogao_item layout for each ClinicHisotryBean.ImageReportListBean
 * entry. BaseQuickAdapter calls convert once per bound row, and a recycled row reuses views that
 * still hold the previous entry's state.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;

public class YingXiangBaoGaoAdapter extends BaseQuickAdapter<ClinicHisotryBean.ImageReportListBean, BaseViewHolder> {

    public YingXiangBaoGaoAdapter() {
        // The layout id given to super is inflated for every row, and convert then fills in its
        // views.
        super(R.layout.yingxiangbaogao_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, ClinicHisotryBean.ImageReportListBean item) {
        // Makes the chakanxiangqing view a child click target, so taps on it go to the adapter's
        // child-click listener, which is set elsewhere, rather than the row click.
        helper.addOnClickListener(R.id.chakanxiangqing);
        String hospitalName = item.getHospitalName();
        // TextUtils.isEmpty is true for both null and "". In that case the else branch hides the
        // view, which keeps a recycled row from showing the hospital of the entry it held before.
        if(!TextUtils.isEmpty(hospitalName)){
            helper.setText(R.id.yiyuan, hospitalName);
            helper.setVisible(R.id.yiyuan, true);
        } else {
            helper.setVisible(R.id.yiyuan, false);
        }

        String checkTypeName = item.getCheckTypeName();
        // Null or empty maps to "" instead of skipping setText, so old text on a recycled row is
        // always overwritten.
        helper.setText(R.id.jianchaleixing, TextUtils.isEmpty(checkTypeName) ? "" : checkTypeName);
        String checkId = item.getCheckId();
        helper.setText(R.id.jianchabianhao, TextUtils.isEmpty(checkId) ? "" : checkId);
        String checkProject = item.getCheckProject();
        helper.setText(R.id.jianchabuwei, TextUtils.isEmpty(checkProject) ? "" : checkProject);
        String checkDate = item.getCheckDate();
        helper.setText(R.id.jianchashijian, TextUtils.isEmpty(checkDate) ? "" : checkDate);
    }
}
