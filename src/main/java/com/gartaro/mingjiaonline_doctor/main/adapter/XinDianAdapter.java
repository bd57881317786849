/*
 * Shows one row per EcgsItem, with only its datetime text placed in textView3 of
 * layout_for_xin_dian.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.EcgsItem;

public class XinDianAdapter extends BaseQuickAdapter<EcgsItem, BaseViewHolder> {
    public XinDianAdapter() {
        super(R.layout.layout_for_xin_dian);
    }

    @Override
    protected void convert(BaseViewHolder helper, EcgsItem item) {
        helper.setText(R.id.textView3,item.getDatetime());
    }
}
