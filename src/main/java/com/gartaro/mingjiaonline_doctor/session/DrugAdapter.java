/*
 * Binds DrugBean items into item_add_drug rows. Glide loads the cover into imgStore, and the text
 * views get the name, the count, and the spec and producer after fixed Chinese labels.
 */
package com.gartaro.mingjiaonline_doctor.session;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

public class DrugAdapter extends BaseQuickAdapter<DrugBean, BaseViewHolder> {
    public boolean showBtn;

    public DrugAdapter() {
        super(R.layout.item_add_drug);
        showBtn = true;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugBean item) {

        ImageView store = helper.getView(R.id.imgStore);
        Glide.with(mContext).load(item.getCover()).into(store);
        // Appending "" turns a null name into the text "null". The count gets an "x" prefix, so 3
        // shows as "x3".
        helper.setText(R.id.tvDrugName, item.getName() + "")
                .setText(R.id.tvNumber, "x" + item.getCount())
                .setText(R.id.tvGuiGe, "规格：" + item.getSpecName())
                .setText(R.id.tvProducer, "厂家：" + item.getProducer());

    }

}
