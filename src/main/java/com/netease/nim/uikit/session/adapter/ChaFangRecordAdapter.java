/*
 * Binds video record entries from SubeiVideoBean into BaseQuickAdapter rows, showing the name and
 * a "date  size" line. It picks the top and bottom dividers according to whether the item is the
 * first or last in the adapter's data.
 */
package com.netease.nim.uikit.session.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiVideoBean;

public class ChaFangRecordAdapter extends BaseQuickAdapter<SubeiVideoBean.ListBean,BaseViewHolder> {

    public ChaFangRecordAdapter(int layoutResId) {
        super(layoutResId);

    }


    @Override
    protected void convert(BaseViewHolder helper, SubeiVideoBean.ListBean item) {
        // The item is compared by reference with the first item and, further down, with the last
        // one. A one-item list therefore takes both the top branch and the bottom branch.
        if(item==getItem(0)){
            helper.setGone(R.id.v_devider_top,true);
            helper.setGone(R.id.v_margintop,true);
        }else {
            helper.setGone(R.id.v_margintop,false);
            helper.setGone(R.id.v_devider_top,false);
        }
        if(TextUtils.isEmpty(item.getName())){
            helper.setText(R.id.tv_video_name,"");

        }else {
            helper.setText(R.id.tv_video_name,item.getName());
        }
        String text1=TextUtils.isEmpty(item.getCreatetime())?"":item.getCreatetime();
        String text2=TextUtils.isEmpty(item.getSize())?"":item.getSize();
        // Missing parts become empty strings around the two-space gap, e.g. no date and size
        // "12MB" give "  12MB".
        helper.setText(R.id.tv_video_date_size,text1+"  "+text2);
        if(item==getItem(getItemCount()-1)){
            helper.setGone(R.id.v_devider_bottom_match,true);
            helper.setGone(R.id.v_devider_bottom_margin,false);
        }else {
            helper.setGone(R.id.v_devider_bottom_match,false);
            helper.setGone(R.id.v_devider_bottom_margin,true);
        }

    }
}
