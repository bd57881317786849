/*
 * Binds each signed service package into an item_project row. The row shows the package name in
 * bold, the signing start date followed by a suffix meaning signed, and an end date after a
 * validity label. It also holds a nested vertical list of the package's service items.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;

/**
 * @Description: 项目
 */
public class ProjectAdapter extends BaseQuickAdapter<FamilyDoctorBean.Inner.DataOne, BaseViewHolder> {

    public ProjectAdapter() {
        super(R.layout.item_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyDoctorBean.Inner.DataOne item) {
        //服务项目
        RecyclerView rvList = helper.getView(R.id.rvList);
        // A new layout manager and DetailProjectAdapter are created on every bind, so a recycled
        // row never keeps the previous package's items.
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        DetailProjectAdapter detailProjectAdapter = new DetailProjectAdapter();
        rvList.setAdapter(detailProjectAdapter);
        detailProjectAdapter.setNewData(item.getResidentSignProjectDTOs());


        TextView textView = helper.getView(R.id.tvProjectName);
        // Bold is applied on each bind because the TextView may be recycled.
        textView.setTypeface(null, Typeface.BOLD);
        helper.setText(R.id.tvProjectName, item.getPackName())
                .setText(R.id.tvStartDate, item.getRsBdate() + "签约")
                .setText(R.id.tvEndDate, "有效期" + item.getRsEdate())
        ;
    }
}
