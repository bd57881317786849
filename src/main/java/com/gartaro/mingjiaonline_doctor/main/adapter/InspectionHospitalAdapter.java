/*
 * Lists InspectionOrg entries by hospital name in item_inspection rows through BaseQuickAdapter.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.InspectionHospitalBean;

public class InspectionHospitalAdapter extends BaseQuickAdapter<InspectionHospitalBean.InspectionOrg, BaseViewHolder> {
    public InspectionHospitalAdapter() {
        super(R.layout.item_inspection);
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectionHospitalBean.InspectionOrg item) {
        helper.setText(R.id.tvContent, item.getHospitalName());
        // setGone's flag means visible, so false hides the divider: only the row at adapter
        // position 0 goes without one.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.divider, false);
        } else {
            helper.setGone(R.id.divider, true);
        }

    }
}
