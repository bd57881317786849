/*
 * Binds check records to cards. Each card holds a nested vertical list of label and value rows
 * built from the record's non-empty fields, plus name, sex, age and a status text whose colour
 * follows the numeric status. A flag decides whether the report button is shown. Clicks on the
 * detail and report buttons are registered for the adapter's child click listener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.ListDataBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.AreaCheckBean;

import java.util.ArrayList;
import java.util.List;

public class AreaCheckAdapter extends BaseQuickAdapter<AreaCheckBean.ListBean, BaseViewHolder> {
    /**
     * Controls the report button; setShowSee does not refresh rows, so cards already bound change
     * only when they are bound again.
     */
    private boolean isShowSee = false;

    public AreaCheckAdapter() {
        super(R.layout.item_area_check);
    }


    public void setShowSee(boolean isShowSee) {
        this.isShowSee = isShowSee;
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaCheckBean.ListBean item) {
        // Each bind gives the nested list a new layout manager and adapter, so a recycled card
        // never shows rows from its previous record.
        RecyclerView rvData = helper.getView(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(mContext));
        ListDataAdapter adapter = new ListDataAdapter();
        rvData.setAdapter(adapter);
        // Up to eight rows are added in a fixed order, skipping empty or null fields; a record
        // with only an applying hospital and a report time yields two rows.
        List<ListDataBean> data = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getAppOrganName())) {
            data.add(new ListDataBean("申请医院：", item.getAppOrganName()));
        }
        if (!TextUtils.isEmpty(item.getTestOrganName())) {
            data.add(new ListDataBean("送检医院：", item.getTestOrganName()));
        }
        if (!TextUtils.isEmpty(item.getSampCname())) {
            data.add(new ListDataBean("样本类型：", item.getSampCname()));
        }
        if (!TextUtils.isEmpty(item.getSampBarcode())) {
            data.add(new ListDataBean("样本条码：", item.getSampBarcode()));
        }
        if (!TextUtils.isEmpty(item.getRptCatName())) {
            data.add(new ListDataBean("检验项目：", item.getRptCatName()));
        }
        if (!TextUtils.isEmpty(item.getSampCount())) {
            data.add(new ListDataBean("样本数量：", item.getSampCount()));
        }
        if (!TextUtils.isEmpty(item.getSampDt())) {
            data.add(new ListDataBean("采集时间：", item.getSampDt()));
        }
        if (!TextUtils.isEmpty(item.getReportDt())) {
            data.add(new ListDataBean("报告时间：", item.getReportDt()));
        }
        adapter.setNewData(data);

        // setGone shows tvReport when isShowSee is true and sets it GONE when false.
        helper
                .setGone(R.id.tvReport, isShowSee)
                .setText(R.id.tvName, item.getName())
                .setText(R.id.tvSex, item.getSexName())
                .setText(R.id.tvAge, item.getAge())
                .setText(R.id.tvStatus, item.getTestStatusName());
        // Status 0 uses color_0a95ff, status 2 uses color_grey_999999, and status 1 or any other
        // value uses color_fe7f40.
        if (item.getTestStatus() == 1) {
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_fe7f40));
        } else if (item.getTestStatus() == 2) {
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_grey_999999));
        } else if (item.getTestStatus() == 0) {
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_0a95ff));
        } else {
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_fe7f40));
        }
        // Taps on these views reach the adapter's child click listener with this card's position.
        helper
                .addOnClickListener(R.id.tvDetail)
                .addOnClickListener(R.id.tvReport);
    }
}
