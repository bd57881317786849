/*
 * Binds each signed project entry of a sign detail to a row showing its name and content text,
 * using one fixed item layout. The constructor takes no list, so the data is set through the base
 * adapter's own methods.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.SignDetailBean;

public class DetailSubscriptionInfoAdapter extends BaseQuickAdapter<SignDetailBean.ResidentSignProjectDTOs, BaseViewHolder> {

    public DetailSubscriptionInfoAdapter() {
        super(R.layout.item_detil_subscription);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignDetailBean.ResidentSignProjectDTOs item) {
        helper.setText(R.id.tvProjectName, item.getSiName())
                .setText(R.id.tvProjectContent, item.getSiContent());
    }
}
