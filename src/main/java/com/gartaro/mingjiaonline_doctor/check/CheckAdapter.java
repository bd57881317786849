/*
 * Binds each inspection of a check order to a row of the given layout, registering only the row's
 * detail view for child clicks; no field of the item is written into the row.
 */
package com.gartaro.mingjiaonline_doctor.check;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.CheckListBean;

import java.util.List;

/** The inspections of a check order; the detail button is a child click. */
public class CheckAdapter extends BaseQuickAdapter<CheckListBean.DataDTO.InspectionListDTO, BaseViewHolder> {
    public CheckAdapter(int layoutResId, List<CheckListBean.DataDTO.InspectionListDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckListBean.DataDTO.InspectionListDTO item) {
        // The click reaches the adapter's item-child click listener together with the row
        // position.
        helper.addOnClickListener(R.id.tvDetail);
    }
}
