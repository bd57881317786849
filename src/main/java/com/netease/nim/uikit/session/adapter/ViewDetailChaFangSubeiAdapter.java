/*
 * Adapter for referral detail rows that shows the department name and, only when the appointment
 * status is "yes", the appointment time formatted from epoch seconds. Divider and margin views are
 * switched so the first and last rows differ from the rows between them.
 */
package com.netease.nim.uikit.session.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiChaKanXiangQingBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ViewDetailChaFangSubeiAdapter extends BaseQuickAdapter<SubeiChaKanXiangQingBean.DetailBean,BaseViewHolder> {

    /**
     * One formatter is reused for every bind and prints minute precision in the device's default
     * time zone.
     */
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public ViewDetailChaFangSubeiAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, SubeiChaKanXiangQingBean.DetailBean item) {
        // Compares by identity with the first item, so the first row gets the opposite setGone
        // flag from all other rows for its top divider and top margin.
        if (item==getItem(0)){
            helper.setGone(R.id.v_devider_top,true);
            helper.setGone(R.id.v_top_margin,true);



        }else {
            helper.setGone(R.id.v_devider_top,false);
            helper.setGone(R.id.v_top_margin,false);
        }

        // The last row and the other rows get opposite flags for the two bottom dividers, so each
        // row switches exactly one of the full-width and inset dividers.
        if (item==getItem(getItemCount()-1)) {
            helper.setGone(R.id.v_devider_bottom_match,true);
            helper.setGone(R.id.v_devider_bottom_margin,false);

        }else {
            helper.setGone(R.id.v_devider_bottom_match,false);
            helper.setGone(R.id.v_devider_bottom_margin,true);
        }



        //转诊科室
        if (!TextUtils.isEmpty(item.getDepName())){
            helper.setText(R.id.tv_chafang_department,item.getDepName());
        }else {
            helper.setText(R.id.tv_chafang_department,"");
        }

        // Each branch that shows no time still sets an empty text, so a recycled row never keeps a
        // time from an earlier item.
        if (!TextUtils.isEmpty(item.getAppointStatus())&&item.getAppointStatus().equals("yes")) {
            if (!TextUtils.isEmpty(item.getAppointTime())) {
                Calendar calendar = Calendar.getInstance();
                // The stored value is in seconds and is scaled to milliseconds, so "1000" becomes
                // 1000000 ms; a non-numeric string makes parseLong throw.
                calendar.setTimeInMillis(Long.parseLong(item.getAppointTime()) * 1000);
                Date date = calendar.getTime();
                String objectTime = simpleDateFormat.format(date);
                if (!TextUtils.isEmpty(objectTime)) {
                    helper.setText(R.id.tv_yuyuetime, objectTime);
                } else {
                    helper.setText(R.id.tv_yuyuetime, "");
                }
            }else {
                helper.setText(R.id.tv_yuyuetime, "");
            }
        }else {
            helper.setText(R.id.tv_yuyuetime,"");
        }




    }
}
