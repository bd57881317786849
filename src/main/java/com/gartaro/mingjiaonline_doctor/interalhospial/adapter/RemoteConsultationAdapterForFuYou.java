/*
 * Binds remote consultation task rows backed by MedicalTask, in a layout that adds share and
 * detail buttons. convert fills the patient summary, doctor, hospital, appointment row, task type,
 * add time and order number. One of four status branches then sets the label and chooses which of
 * the four buttons show. Clicks on all four buttons are routed to the adapter's child-click
 * listener. Status is checked first here, and backstatus only affects tasks that fall into the
 * in-consultation branch.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.MedicalTask;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;

public class RemoteConsultationAdapterForFuYou extends BaseQuickAdapter<MedicalTask, BaseViewHolder> {
    public int showType = 1;

    public RemoteConsultationAdapterForFuYou() {
        super(R.layout.item_remote_consultation_fuyou);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicalTask item) {
        helper.addOnClickListener(R.id.bt_to_refund);
        helper.addOnClickListener(R.id.bt_to_p2p);
        helper.addOnClickListener(R.id.bt_to_share);
        helper.addOnClickListener(R.id.bt_detail);

        LinearLayout llImageOrder = helper.getView(R.id.ll_image_order);
        llImageOrder.setVisibility(View.GONE);
        //设置姓名、性别、年龄
        String name = StringUtils.checkEmpty(item.getPatientName());
        String sAge = "";
        // Only an age containing a digit gets the 岁 suffix, and a sex of "不明" is dropped from the
        // summary line.
        boolean isContainsNum = isContainsNum(item.getAge());
        if (isContainsNum) {
            sAge = StringUtils.checkEmpty(item.getAge() + "岁");
        }

        String gender = "";
        if (!item.getSex().equals("不明")) {
            gender = item.getSex();
        }
        helper.setText(R.id.tv_prescription_name, name + " " + gender + " " + sAge);
        //设置医生名
        helper.setText(R.id.tv_doctor_name, StringUtils.checkEmpty(item.getConsultationDoctor()));
        //设置医院
        helper.setText(R.id.tv_hospital_name, StringUtils.checkEmpty(item.getConsultationHospital()));
        //设置预约时间
        if (!TextUtils.isEmpty(item.getAppointmentTimeDate())) {
            // When an appointment date exists, the row shows it together with the text from
            // getStatusName for this status. The status branches below can hide the row again.
            helper.setGone(R.id.rlYuYue, true);
            helper.setText(R.id.tvYuYueTime, item.getAppointmentTimeDate())
                    .setText(R.id.tvStatus, getStatusName(item.getStatus()));
        } else {
            helper.setGone(R.id.rlYuYue, false);
        }
        //设置订单类型
        helper.setText(R.id.tv_type, StringUtils.checkEmpty(item.getTaskTypeName()));

        helper.setText(R.id.tv_type_time, StringUtils.checkEmpty(item.getAddTime()));
        //设置订单号
        helper.setText(R.id.tv_orderNo, StringUtils.checkEmpty(item.getOrderId()));
        //设置订单状态
        TextView typeView = helper.getView(R.id.tv_remote_type);
        Button refundBt = helper.getView(R.id.bt_to_refund);
        Button toP2pBt = helper.getView(R.id.bt_to_p2p);
        Button toShareBt = helper.getView(R.id.bt_to_share);
        Button toDetailBt = helper.getView(R.id.bt_detail);
        int status = item.getStatus();
        int backstatus = item.getBackStatus();
        int statusRefund = item.getStatusRefund();

        // Completed tasks show only the share button, which is relabelled "查看结论". The refund and
        // main buttons are given text but stay hidden.
        if (status == 6) {
            typeView.setText("已完成");
            typeView.setVisibility(View.VISIBLE);
            typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
            refundBt.setVisibility(View.GONE);
            refundBt.setText("查看结论");
            toP2pBt.setText("查看结论");
            toP2pBt.setVisibility(View.GONE);
            toShareBt.setText("查看结论");
            toShareBt.setVisibility(View.VISIBLE);
            toDetailBt.setVisibility(View.GONE);
        } else if (status == 7) {
            typeView.setText("已驳回");
            typeView.setVisibility(View.VISIBLE);
            typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
            refundBt.setVisibility(View.GONE);
            toP2pBt.setVisibility(View.GONE);
            toP2pBt.setText("修改");
            helper.setGone(R.id.rlYuYue, false);
            toShareBt.setVisibility(View.GONE);
            toDetailBt.setVisibility(View.VISIBLE);
        } else if (status == 1){
            typeView.setText("待审核");
            typeView.setVisibility(View.VISIBLE);
            typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
            refundBt.setVisibility(View.GONE);
            toP2pBt.setVisibility(View.GONE);
            toP2pBt.setText("查看详情");
            helper.setGone(R.id.rlYuYue, false);
            toShareBt.setVisibility(View.GONE);
            toDetailBt.setVisibility(View.VISIBLE);
        } else {
            typeView.setText("会诊中");
            typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
            toP2pBt.setText("进入会诊");
            toP2pBt.setVisibility(View.VISIBLE);
            refundBt.setVisibility(View.GONE);
            toDetailBt.setVisibility(View.GONE);
            // The share button appears only when the task has a non-empty share QR value.
            if (TextUtils.isEmpty(item.getShareQR())) {
                toShareBt.setVisibility(View.GONE);
            } else {
                toShareBt.setVisibility(View.VISIBLE);
            }
            // The refund button is shown only for a nonzero backstatus. It reads "审核中" when
            // statusRefund is 1 and "申请退单" for any other value; with backstatus 0 it stays hidden
            // as set just above.
            if (backstatus != 0) {
                if (statusRefund == 1) {
                    refundBt.setText("审核中");
                } else {
                    refundBt.setText("申请退单");
                }
                refundBt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true at the first digit found, so "60" gives true and an age with no digits gives
     * false. str must not be null.
     */
    public boolean isContainsNum(String str) {
        int i, len = str.length();
        boolean result = false;
        for (i = 0; i < len; i++) {
            if (Character.isDigit(str.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Supplies the tvStatus text shown beside the appointment time.
     */
    private String getStatusName(Integer status) {
        return "";
    }
}
