/*
 * Adapter for a selectable medicine list. Each row shows the name, a checked or unchecked mark
 * taken from the item's selected flag, and bottom dividers that differ for the last row.
 */
package com.netease.nim.uikit.session.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.MedicalBean;

import java.util.List;

public class YaoWuAdapter extends BaseQuickAdapter<MedicalBean, BaseViewHolder> {

    public YaoWuAdapter(int layoutResId, List<MedicalBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MedicalBean item) {
        // The background is set in both branches because a recycled holder would otherwise keep
        // the previous row's mark.
        if (item.isSelected()){
            holder.setBackgroundRes(R.id.iv_check_mark,R.drawable.nim_contact_checkbox_checked_green);
        }else {
            holder.setBackgroundRes(R.id.iv_check_mark,R.drawable.nim_contact_checkbox_unchecked);
        }
        holder.setText(R.id.tv_medical_name,item.getName());
        // Checks identity against the final item; the last row gets opposite setGone flags for the
        // two bottom dividers.
        if (item == getItem(getItemCount()-1)) {
            holder.setGone(R.id.v_devider_bottom_match,true);
            holder.setGone(R.id.v_devider_bottom_margin,false);

        }else {
            holder.setGone(R.id.v_devider_bottom_match,false);
            holder.setGone(R.id.v_devider_bottom_margin,true);
        }
    }



}
