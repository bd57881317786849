/*
 * Binds search history records into rows through BaseQuickAdapter, showing each name. It registers
 * the delete icon as a child click, so deleting is left to the host's item-child click listener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Record;

import java.util.List;

public class SearchHistoryAdapterFuYou  extends BaseQuickAdapter<Record, BaseViewHolder> {
    public List<Record> userinfos;

    public SearchHistoryAdapterFuYou() {
        super(R.layout.search_histoy_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Record item) {
        helper.setText(R.id.tv_name,item.getName());
        helper.addOnClickListener(R.id.iv_delete_icon);
    }
}
