/*
 * Binds one row per remote consultation order, showing patient name, gender and age, the business
 * type, the order time and the order number. The order status sets a colored status label and
 * decides which of two action views is shown. Taps on bt_to_p2p and tv_hostion go to the adapter's
 * child-click listener, while the detail button opens ConsultOnlineDetailActivity itself.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;
import com.gartaro.mingjiaonline_doctor.main.bean.ConsultOnlineListBean;

public class ConsultOnlineAdapter extends BaseQuickAdapter<ConsultOnlineListBean.InnerBean, BaseViewHolder> {
    public ConsultOnlineAdapter() {
        super(R.layout.item_remote_consultation_online);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsultOnlineListBean.InnerBean item) {
        // Registering these ids sends their taps to the listener set on the adapter through
        // BaseQuickAdapter's item child click mechanism, not to a handler here.
        helper.addOnClickListener(R.id.bt_to_p2p);
        helper.addOnClickListener(R.id.tv_hostion);
        // Gender 1 shows 男 and any other value 女; a patient aged 30 with gender 1 reads as the
        // name, then "男", then "30岁".
        helper.setText(R.id.tv_prescription_name, StringUtils.checkEmpty(item.getPatientName()) + " " + (item.getGender() == 1 ? "男" : "女") + " " + item.getAge() + "岁");
        helper.setText(R.id.tv_type, StringUtils.checkEmpty(item.getBusinessTypeName()));
        helper.setText(R.id.tvDate, StringUtils.checkEmpty(item.getOrderTime()));
        helper.setText(R.id.tvOrderNo, StringUtils.checkEmpty(item.getOrderNo()));
        TextView tvRemoteType = helper.getView(R.id.tv_remote_type);
        Button btTop2p = helper.getView(R.id.bt_to_p2p);
        Button btTodetail = helper.getView(R.id.bt_to_detail);
        TextView tvHostion = helper.getView(R.id.tv_hostion);
        // Both action views start hidden each bind because holders are recycled; each status case
        // then shows the one it needs.
        btTop2p.setVisibility(View.INVISIBLE);
        tvHostion.setVisibility(View.INVISIBLE);
        switch (item.getStatus()) {
            case 0:
                tvRemoteType.setText("待支付");
                tvRemoteType.setTextColor(mContext.getResources().getColor(R.color.orange));
                // Statuses 0, 1 and 2 show bt_to_p2p with an orange or teal label, while 3 and 4
                // show tv_hostion instead.
                btTop2p.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvRemoteType.setText("待接诊");
                tvRemoteType.setTextColor(mContext.getResources().getColor(R.color.orange));
                btTop2p.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvRemoteType.setText("问诊中");
                tvRemoteType.setTextColor(mContext.getResources().getColor(R.color.cl_00CECC));
                btTop2p.setVisibility(View.VISIBLE);
                break;
            case 3:
                // A refund value of 2 overrides the finished label with a red refunded label; the
                // same rule holds for closed orders in case 4.
                if (item.getRefund() == 2) {
                    tvRemoteType.setText("已退款");
                    tvRemoteType.setTextColor(mContext.getResources().getColor(R.color.color_red_fail));
                } else {
                    tvRemoteType.setText("已完成");
                    tvRemoteType.setTextColor(mContext.getResources().getColor(R.color.color_b3b3b3));
                }
                tvHostion.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (item.getRefund() == 2) {
                    tvRemoteType.setText("已退款");
                    tvRemoteType.setTextColor(mContext.getResources().getColor(R.color.color_red_fail));
                } else {
                    tvRemoteType.setText("已关闭");
                    tvRemoteType.setTextColor(mContext.getResources().getColor(R.color.color_b3b3b3));
                }
                tvHostion.setVisibility(View.VISIBLE);
                break;
        }

        // A new listener is set on each bind so the captured item is the one now shown in this
        // recycled row.
        btTodetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultOnlineDetailActivity.goIntent(mContext, item.getOrderNo());
            }
        });
    }
}
