/*
 * Shows a sectioned timeline. Header rows show the header text with hyphens turned into dots,
 * toggle the zidongguidang view and show the chengshi value. Content rows show the hospital of the
 * wrapped record and hide their line view when they are the last item.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.TimeLineDangSection;
import com.gartaro.mingjiaonline_doctor.http.db.OpenHealthArchiveVoResp;

import java.util.List;

public class TimeLineDangAnSectionAdapter extends BaseSectionQuickAdapter<TimeLineDangSection, BaseViewHolder> {


    public TimeLineDangAnSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeLineDangSection item) {
        OpenHealthArchiveVoResp.EmrDigestVoRespBean.DataBean dataBean = item.t;
        // This is an identity check against the adapter's last item: only that row has R.id.line
        // set gone, and every other row shows it.
        if (item == getItem(getItemCount() - 1)) {
            helper.setGone(R.id.line, false);
        } else {
            helper.setGone(R.id.line, true);
        }
        helper.setText(R.id.yiyuan, !TextUtils.isEmpty(dataBean.getHospital()) ? dataBean.getHospital() : "");
    }

    @Override
    protected void convertHead(BaseViewHolder helper, TimeLineDangSection item) {
        // replaceAll treats "-" as a pattern that matches only a hyphen, so every hyphen becomes a
        // dot; a null or empty header shows empty text.
        helper.setText(R.id.shijian, !TextUtils.isEmpty(item.header) ? item.header.replaceAll("-", ".") : "");
        helper.setGone(R.id.zidongguidang, item.isZidongguidang());
        helper.setText(R.id.chengshi, !TextUtils.isEmpty(item.getChengshi()) ? item.getChengshi() : "");
    }
}
