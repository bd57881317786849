/*
 * Binds each hospital bean to one synergism_list_item_first2 row and shows only its name in
 * tv_name. FuYouHospitalActivity supplies the data and handles the clicks.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.UpAndDownHospitalBean;

public class FuYouHospitalAdapter extends BaseQuickAdapter<UpAndDownHospitalBean, BaseViewHolder> {

    public FuYouHospitalAdapter() {
        super(R.layout.synergism_list_item_first2);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpAndDownHospitalBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
