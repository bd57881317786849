/*
 * Binds each SignListBean to one row of the layout passed in, writing four of the record's fields
 * into four TextViews.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ca_sign.bean.SignListBean;

import java.util.List;

/**
 * adapter
 */
public class SignAdapter extends BaseQuickAdapter<SignListBean, BaseViewHolder> {

    public SignAdapter(int layoutResId, List<SignListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignListBean item) {
        // The name row joins the patient name, a space, the age and 岁, so an age of 45 shows as
        // the name followed by " 45岁".
        helper.setText(R.id.tvStatus, item.getDiagnose())
                .setText(R.id.tvName, item.getPatientName() + " " + item.getPatientAge() + "岁")
                .setText(R.id.tvMobile, item.getPatientMobile())
                .setText(R.id.tvDate, item.getTime());
    }
}
