/*
 * Inflates item_follow_task for each FollowTaskBean row; convert sets no data, so rows show the
 * layout as inflated.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.FollowTaskBean;

public class FollowTaskListAdapter extends BaseQuickAdapter<FollowTaskBean, BaseViewHolder> {

    public FollowTaskListAdapter() {
        super(R.layout.item_follow_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FollowTaskBean item) {
    }
}
