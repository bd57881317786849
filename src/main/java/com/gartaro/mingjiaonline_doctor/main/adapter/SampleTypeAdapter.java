/*
 * Binds each InspectionItemsBean name into an item_inspection row through BaseQuickAdapter, and
 * hides the divider on the first row only.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.InspectionItemsBean;

public class SampleTypeAdapter extends BaseQuickAdapter<InspectionItemsBean, BaseViewHolder> {

    public SampleTypeAdapter() {
        super(R.layout.item_inspection);
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectionItemsBean item) {
        helper.setText(R.id.tvContent, item.getName());
        // setGone with false hides the view and with true shows it, so position 0 has no divider
        // and every later row keeps one.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.divider, false);
        } else {
            helper.setGone(R.id.divider, true);
        }
    }
}
