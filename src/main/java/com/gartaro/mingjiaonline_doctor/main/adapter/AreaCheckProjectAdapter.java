/*
 * Lists inspection item names, one per row, with a divider above every row except the first.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.ItemsResultBean;

public class AreaCheckProjectAdapter extends BaseQuickAdapter<ItemsResultBean, BaseViewHolder> {

    public AreaCheckProjectAdapter() {
        super(R.layout.item_inspection);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemsResultBean item) {
        helper.setText(R.id.tvContent, item.getName());
        // Position 0 passes false to setGone, which hides the divider; later rows pass true and
        // show it.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.divider, false);
        } else {
            helper.setGone(R.id.divider, true);
        }
    }
}
