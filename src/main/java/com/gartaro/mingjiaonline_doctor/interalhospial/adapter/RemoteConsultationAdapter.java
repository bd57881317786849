/*
 * Binds remote consultation task rows. convert fills the patient summary, the consulting doctor
 * and hospital, the appointment row, the task type, the add date and the order number. Three codes
 * then decide the status label and the two action buttons: status, backstatus and statusRefund.
 * backstatus decides whether the refund button can appear, statusRefund sets its text, and status
 * sets the label and the main button. Clicks on the refund and main buttons are routed to the
 * adapter's child-click listener.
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
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.RemoteConsultationListBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;

public class RemoteConsultationAdapter extends BaseQuickAdapter<RemoteConsultationListBean.TaskList, BaseViewHolder> {
    public int showType = 1;

    public RemoteConsultationAdapter() {
        super(R.layout.item_remote_consultation);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemoteConsultationListBean.TaskList item) {
        helper.addOnClickListener(R.id.bt_to_refund);
        helper.addOnClickListener(R.id.bt_to_p2p);

        // The image-order block is hidden on every bind, and this class never shows it.
        LinearLayout llImageOrder = helper.getView(R.id.ll_image_order);
        llImageOrder.setVisibility(View.GONE);
        //设置姓名、性别、年龄
        String name = StringUtils.checkEmpty(item.getName());
        String sAge = "";
        // The age suffix is added only when the age text holds a digit. "45" becomes "45岁", while
        // an age with no digits leaves sAge empty.
        boolean isContainsNum = isContainsNum(item.getAge());
        if (isContainsNum) {
            sAge = StringUtils.checkEmpty(item.getAge() + "岁");
        }

        String gender = "";
        // A sex of "不明" is left out. The name line keeps both separating spaces even when gender
        // or age is empty, and getSex must not return null because equals is called on it.
        if (!item.getSex().equals("不明")) {
            gender = item.getSex();
        }
        helper.setText(R.id.tv_prescription_name, name + " " + gender + " " + sAge);
        //设置医生名
        helper.setText(R.id.tv_doctor_name, StringUtils.checkEmpty(item.getConsultationDoctor()));
        //设置医院
        helper.setText(R.id.tv_hospital_name, StringUtils.checkEmpty(item.getConsultationHospital()));
        //设置预约时间
        if (!TextUtils.isEmpty(item.getAppointmentDate())){
            // setGone with true shows the appointment row and false removes it from the layout.
            // Both paths set it because the row view may be reused from another item.
            helper.setGone(R.id.rlYuYue,true);
            helper.setText(R.id.tvYuYueTime,item.getAppointmentDate())
                    .setText(R.id.tvStatus,item.getGatherProgressName());
        }else {
            helper.setGone(R.id.rlYuYue,false);
        }
        //设置订单类型
        helper.setText(R.id.tv_type, StringUtils.checkEmpty(item.getTasktypename()));

        helper.setText(R.id.tv_type_time, StringUtils.checkEmpty(item.getAdd_date()));
        //设置订单号
        helper.setText(R.id.tv_orderNo, StringUtils.checkEmpty(item.getOrderid()));
        //设置订单状态
        TextView typeView = helper.getView(R.id.tv_remote_type);
        // The label is made visible before the branches because status -1 hides it, and a recycled
        // view may arrive hidden.
        typeView.setVisibility(View.VISIBLE);
        Button refundBt = helper.getView(R.id.bt_to_refund);
        Button toP2pBt = helper.getView(R.id.bt_to_p2p);
        int status = item.getStatus();
        int backstatus = item.getBackstatus();
        int statusRefund = item.getStatusRefund();

        // With backstatus 0 the refund button is hidden up front, and the status alone decides the
        // label and the main button. Any other backstatus first sets up the refund button from
        // statusRefund and then runs the same status branches.
        if (backstatus == 0) {
            refundBt.setVisibility(View.GONE);
            if (status == 1) {
                typeView.setText("待支付");
                typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
                toP2pBt.setText("立即支付");
                toP2pBt.setVisibility(View.VISIBLE);
            } else if (status == 2 || status == 3 || status == 4 || status == 5) {
                typeView.setText("会诊中");
                typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
                toP2pBt.setText("进入会诊");
                toP2pBt.setVisibility(View.VISIBLE);
            } else if (status == 6) {
                typeView.setText("已完成");
                typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
                refundBt.setVisibility(View.GONE);
                refundBt.setText("");
                toP2pBt.setText("查看结论");
                toP2pBt.setVisibility(View.VISIBLE);
            } else if (status == -1) {
                typeView.setText("已取消");
                typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
                refundBt.setVisibility(View.GONE);
                toP2pBt.setVisibility(View.GONE);
                refundBt.setVisibility(View.GONE);
                helper.setGone(R.id.rlYuYue,false);
                typeView.setVisibility(View.GONE);
            }
        } else {
            // statusRefund 0 offers "取消会诊" when ispay is 0 and "申请退单" otherwise, and 1 shows
            // "审核中". Other values leave the refund button as the reused view had it.
            if (statusRefund == 0) {
                if (item.getIspay() == 0) {
                    refundBt.setText("取消会诊");
                } else {
                    refundBt.setText("申请退单");
                }
                refundBt.setVisibility(View.VISIBLE);
            } else if (statusRefund == 1) {
                refundBt.setText("审核中");
                refundBt.setVisibility(View.VISIBLE);
            }

            if (status == 1) {
                typeView.setText("待支付");
                typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
                toP2pBt.setText("立即支付");
                toP2pBt.setVisibility(View.VISIBLE);
            } else if (status == 2 || status == 3 || status == 4 || status == 5) {
                typeView.setText("会诊中");
                typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
                toP2pBt.setText("进入会诊");
                toP2pBt.setVisibility(View.VISIBLE);
            } else if (status == 6) {
                typeView.setText("已完成");
                typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
                refundBt.setVisibility(View.GONE);
                refundBt.setText("");
                toP2pBt.setText("查看结论");
                toP2pBt.setVisibility(View.VISIBLE);
            } else if (status == -1) {
                typeView.setText("已取消");
                typeView.setVisibility(View.GONE);
                typeView.setTextColor(mContext.getResources().getColor(R.color.FFFF944D));
                refundBt.setVisibility(View.GONE);
                toP2pBt.setVisibility(View.GONE);
                refundBt.setVisibility(View.GONE);
                helper.setGone(R.id.rlYuYue,false);
            }
        }


    }

    /**
     * Scans left to right and stops at the first digit: "3岁" gives true at index 0, and "" gives
     * false without looping. str must not be null, because its length is read directly.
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
}
