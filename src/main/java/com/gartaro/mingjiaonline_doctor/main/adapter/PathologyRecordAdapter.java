/*
 * Binds pathology inspection records into cards showing the patient's name, sex, age and a
 * colour-coded test status, above a nested list of labelled detail lines. Only non-empty fields
 * become detail lines, in a fixed order, and each bind builds a new nested adapter for them.
 * Clicks on the detail and report buttons are registered as child clicks for the host to handle.
 * setShowSee controls whether the report button appears on rows bound after it is called.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.ListDataBean;
import com.gartaro.mingjiaonline_doctor.main.bean.PathologyRecordInnerBean;

import java.util.ArrayList;
import java.util.List;

public class PathologyRecordAdapter extends BaseQuickAdapter<PathologyRecordInnerBean, BaseViewHolder> {

    private boolean isShowSee = false;

    public PathologyRecordAdapter() {
        super(R.layout.item_area_check);
    }

    public void setShowSee(boolean showSee) {
        isShowSee = showSee;
    }

    @Override
    protected void convert(BaseViewHolder helper, PathologyRecordInnerBean item) {
        // A fresh layout manager and ListDataAdapter on every bind keep a recycled card from
        // showing another record's lines.
        RecyclerView rvData = helper.getView(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(mContext));
        ListDataAdapter listDataAdapter = new ListDataAdapter();
        rvData.setAdapter(listDataAdapter);
        List<ListDataBean> list2 = new ArrayList<>();
        // Each label is added only when its field is non-empty, so a record with every field empty
        // shows an empty nested list.
        if (!TextUtils.isEmpty(item.getAppOrganName())) {
            list2.add(new ListDataBean("申请医院：", item.getAppOrganName()));
        }
        if (!TextUtils.isEmpty(item.getTestOrganName())) {
            list2.add(new ListDataBean("送检医院：", item.getTestOrganName()));
        }
        if (!TextUtils.isEmpty(item.getPathologyInspectType())) {
            list2.add(new ListDataBean("类型：", item.getPathologyInspectName()));
        }
        if (!TextUtils.isEmpty(item.getPathologyBarcode())) {
            list2.add(new ListDataBean("病理号：", item.getPathologyBarcode()));
        }
        if (!TextUtils.isEmpty(item.getPathologicalTissue())) {
            list2.add(new ListDataBean("病理组织：", item.getPathologicalTissue()));
        }
        if (!TextUtils.isEmpty(item.getSampCount())) {
            list2.add(new ListDataBean("数量：", item.getSampCount()));
        }
        if (!TextUtils.isEmpty(item.getSampDt())) {
            list2.add(new ListDataBean("采集时间：", item.getSampDt()));
        }
        if (!TextUtils.isEmpty(item.getReportDt())) {
            list2.add(new ListDataBean("报告时间：", item.getReportDt()));
        }
        listDataAdapter.setNewData(list2);
        // setGone with true shows tvReport and with false hides it.
        helper.setGone(R.id.tvReport, isShowSee);
        helper.setText(R.id.tvName, item.getName())
                .setText(R.id.tvSex, item.getSexName())
                .setText(R.id.tvAge, item.getAge())
                .setText(R.id.tvStatus, item.getTestStatusName());
        // Status 0 uses color_0a95ff, status 2 uses grey, and status 1 or any other value uses
        // color_fe7f40.
        if (item.getTestStatus() == 1) {
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_fe7f40));
        } else if (item.getTestStatus() == 2) {
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_grey_999999));
        } else if (item.getTestStatus() == 0) {
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_0a95ff));
        } else {
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_fe7f40));
        }

        // Registered as child clicks, these reach the host through the adapter's
        // OnItemChildClickListener, together with the view id and the position.
        helper.addOnClickListener(R.id.tvDetail)
                .addOnClickListener(R.id.tvReport);
    }
}
