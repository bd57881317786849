/*
 * Binds each signed project entry to a row showing its name and content text, using one fixed item
 * layout. The constructor takes no list, so the data is set through the base adapter's own
 * methods.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;

public class DetailProjectAdapter extends BaseQuickAdapter<FamilyDoctorBean.Inner.ResidentSignProjectDTOs, BaseViewHolder> {

    public DetailProjectAdapter() {
        super(R.layout.item_detail_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyDoctorBean.Inner.ResidentSignProjectDTOs item) {
        helper.setText(R.id.tvProjectName, item.getSiName())
                .setText(R.id.tvProjectContent, item.getSiContent());
    }
}
