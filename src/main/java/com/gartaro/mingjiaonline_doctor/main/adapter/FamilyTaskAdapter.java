/*
 * Binds follow-up task rows: patient info, business type, hospital, doctor, appointment time and
 * order number. The status name is compared against four fixed labels to pick the status color,
 * which action buttons are shown and whether the appointment block appears. Any other status
 * leaves those views as a recycled row last set them. Clicks on the four buttons go to the
 * adapter's child-click listener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyTaskBean;

public class FamilyTaskAdapter extends BaseQuickAdapter<FamilyTaskBean.Data, BaseViewHolder> {

    public FamilyTaskAdapter() {
        super(R.layout.item_familt_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FamilyTaskBean.Data item) {
        // Registering child clicks lets the host handle these buttons through BaseQuickAdapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.tvEnter);
        helper.addOnClickListener(R.id.tvEvaluate);
        helper.addOnClickListener(R.id.tvCancel);
        helper.addOnClickListener(R.id.tvCheckDetail);
        helper.setText(R.id.tvInfo, item.getPatientName() + " " + item.getGenderName() + " " + item.getAge() + "岁")
                .setText(R.id.tvType, item.getBusinessTypeName())
                .setText(R.id.tvSubscribeTeam, item.getHospitalName())
                .setText(R.id.tvFollowDoctor, item.getDoctorName())
                .setText(R.id.tvDate, item.getAppointmentTime())
                .setText(R.id.tvOrder, item.getOrderNo());
        TextView tvSubscribeTime = helper.getView(R.id.tvSubscribeTime);
        tvSubscribeTime.setTypeface(null, Typeface.BOLD);
        TextView tvSubscribeStatus = helper.getView(R.id.tvSubscribeStatus);
        tvSubscribeStatus.setTypeface(null, Typeface.BOLD);

        // In BaseQuickAdapter, setGone(id, true) makes a view visible and false makes it GONE. For
        // "随访中", only Enter shows and the appointment block is hidden.
        if (TextUtils.equals("随访中", item.getStatusName())) {
            helper.setGone(R.id.tvCheckDetail, false)
                    .setGone(R.id.tvEvaluate, false)
                    .setGone(R.id.tvCancel, false)
                    .setGone(R.id.tvEnter, true);
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_CECC))
                    .setText(R.id.tvStatus, item.getStatusName());
            helper.setGone(R.id.llSubscribe, false);
        } else if (TextUtils.equals("待随访", item.getStatusName())) {
            if (!TextUtils.isEmpty(item.getAppointmentTime())) {
                helper.setGone(R.id.llSubscribe, true)
                        .setText(R.id.tvSubscribeTime, "预约时间：" + item.getAppointmentTime());
                if (!TextUtils.isEmpty(item.getTimeoutPrompt())) {
                    helper.setGone(R.id.tvSubscribeStatus, true);
                } else {
                    helper.setGone(R.id.tvSubscribeStatus, false);
                }
            } else {
                helper.setGone(R.id.llSubscribe, false);
            }
            helper.setGone(R.id.tvCheckDetail, false)
                    .setGone(R.id.tvEvaluate, false)
                    .setGone(R.id.tvCancel, true)
                    .setGone(R.id.tvEnter, true);
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_fe7f40))
                    .setText(R.id.tvStatus, item.getStatusName());
        } else if (TextUtils.equals("已取消", item.getStatusName())) {
            helper.setGone(R.id.llSubscribe, false);
            helper.setGone(R.id.tvCheckDetail, false)
                    .setGone(R.id.tvEvaluate, false)
                    .setGone(R.id.tvCancel, false)
                    .setGone(R.id.tvEnter, false);
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_grey_999999))
                    .setText(R.id.tvStatus, item.getStatusName());
        } else if (TextUtils.equals("已完成", item.getStatusName())) {
            helper.setGone(R.id.llSubscribe, false);
            helper.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.color_grey_999999))
                    .setText(R.id.tvStatus, item.getStatusName());
            helper.setGone(R.id.tvCheckDetail, true)
                    .setGone(R.id.tvEvaluate, true)
                    .setGone(R.id.tvCancel, false)
                    .setGone(R.id.tvEnter, false);
        }

    }
}
