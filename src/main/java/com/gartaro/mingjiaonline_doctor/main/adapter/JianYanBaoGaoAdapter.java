/*
 * Binds each inspection-report entry into a jianyanbaogao_item row showing hospital, inspection
 * type, project and date. Taps on the details view go to the base adapter's child-click listener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;

public class JianYanBaoGaoAdapter extends BaseQuickAdapter<ClinicHisotryBean.InspectionReportListBean, BaseViewHolder> {

    public JianYanBaoGaoAdapter() {
        super(R.layout.jianyanbaogao_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClinicHisotryBean.InspectionReportListBean item) {
        helper.addOnClickListener(R.id.chakanxiangqing);

        String hospitalName = item.getHospitalName();
        // When the hospital name is null or empty, the label is hidden instead of being given
        // text. The remaining fields always get a value, an empty string when missing, so recycled
        // rows are overwritten.
        if (!TextUtils.isEmpty(hospitalName)) {
            helper.setText(R.id.yiyuan, hospitalName);
            helper.setVisible(R.id.yiyuan, true);
        } else {
            helper.setVisible(R.id.yiyuan, false);
        }

        String inspectionTypeName = item.getInspectionTypeName();
        helper.setText(R.id.jianyanleixing, TextUtils.isEmpty(inspectionTypeName) ? "" : inspectionTypeName);
        String inspectionProject = item.getInspectionProject();
        helper.setText(R.id.jianyanmingcheng, TextUtils.isEmpty(inspectionProject) ? "" : inspectionProject);
        String inspectionDate = item.getInspectionDate();
        // The inspection date is written into the view with id jianchashijian, the same id the
        // check-report row uses for its date.
        helper.setText(R.id.jianchashijian, TextUtils.isEmpty(inspectionDate) ? "" : inspectionDate);
    }
}
