/*
 * Binds each AskAdapter.DataBean to a row of the given layout, showing its name as the title and
 * making the tvSend view clickable.
 */
package com.gartaro.mingjiaonline_doctor.session.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.AskBean;

import java.util.List;

public class AskAdapter extends BaseQuickAdapter<AskBean.DataBean, BaseViewHolder> {
    public AskAdapter(int layoutResId, List<AskBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AskBean.DataBean item) {
        // Registering tvSend sends its taps to the adapter's child-click listener instead of the
        // row click listener.
        helper.addOnClickListener(R.id.tvSend);
        helper.setText(R.id.tvTitle, item.getName());
    }
}
