/*
 * Binds DrugBean items into item_wenzhen rows. Glide loads the cover into a RoundedImageView, the
 * common name goes on the left, the count shows as "x" plus the number on the right, and the spec
 * follows a "规格：" label.
 */
package com.gartaro.mingjiaonline_doctor.session;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.gartaro.mingjiaonline_doctor.R;

public class WenZhenAdapter extends BaseQuickAdapter<DrugBean, BaseViewHolder> {


    public WenZhenAdapter() {
        super(R.layout.item_wenzhen);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugBean item) {
        RoundedImageView avatar = helper.getView(R.id.avatar);
        Glide.with(mContext).load(item.getCover()).into(avatar);
        // Uses getCommonName, not getName as the other two drug adapters do.
        helper.setText(R.id.tvLeft, item.getCommonName())
                .setText(R.id.tvRight, "x" + item.getCount())
                .setText(R.id.tvGuiGe, "规格：" + item.getSpecName());

    }

}
