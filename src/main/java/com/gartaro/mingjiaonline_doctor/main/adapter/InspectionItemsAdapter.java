/*
 * Lists InspectionItemsBean names through BaseQuickAdapter, in the same item_inspection row layout
 * used for hospitals.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.InspectionItemsBean;

public class InspectionItemsAdapter extends BaseQuickAdapter<InspectionItemsBean, BaseViewHolder> {
    public InspectionItemsAdapter() {
        super(R.layout.item_inspection);
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectionItemsBean item) {
        helper.setText(R.id.tvContent, item.getName());
        // The flag passed to setGone is visibility, so the divider is hidden at adapter position 0
        // and shown on every other row.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.divider, false);
        } else {
            helper.setGone(R.id.divider, true);
        }

    }
}
