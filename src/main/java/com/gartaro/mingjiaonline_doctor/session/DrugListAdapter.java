/*
 * Binds DrugBean items into item_drug_list rows. Glide loads the cover into imgDrug, and the text
 * views get the name, the spec name and the count as "x" plus the number, so 2 shows as "x2".
 */
package com.gartaro.mingjiaonline_doctor.session;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

public class DrugListAdapter extends BaseQuickAdapter<DrugBean, BaseViewHolder> {

    public DrugListAdapter() {
        super(R.layout.item_drug_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugBean item) {
        ImageView imageView = helper.getView(R.id.imgDrug);
        Glide.with(mContext).load(item.getCover()).into(imageView);
        // Name and spec are shown without labels, unlike the rows in DrugAdapter.
        helper.setText(R.id.tvDrugName, item.getName())
                .setText(R.id.tvGuiGe, item.getSpecName())
                .setText(R.id.tvDrugNum, "x" + item.getCount());
    }
}
