/*
 * Inflates item_followup_record for each String in the list through BaseQuickAdapter; convert
 * binds nothing, so every row shows the layout unchanged.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

public class FollowUpRecordsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public FollowUpRecordsAdapter() {
        super(R.layout.item_followup_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
