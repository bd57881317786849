/*
 * Shows each inquiry attachment as an image tile, loading its URL through GlideManager with
 * rounded corners.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.PatientRecordsBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.manager.GlideManager;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.SizeUtil;

public class VisitsInfoAdapter extends BaseQuickAdapter<PatientRecordsBean.InquiryAnnexListDTO, BaseViewHolder> {
    public VisitsInfoAdapter() {
        super(R.layout.item_visits_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientRecordsBean.InquiryAnnexListDTO item) {

        //设置图片
        GlideManager.loadRoundImg(item.getUrl(), (ImageView) helper.getView(R.id.iv_visits), SizeUtil.dp2px(2.0F));
    }
}
