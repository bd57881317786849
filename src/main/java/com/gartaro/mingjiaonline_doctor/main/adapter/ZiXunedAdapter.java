/*
 * Binds each OrderBean.OrdOrderListBean into an item_zixuned row. Each text line is a localized
 * label from string resources (read through the inherited mContext) followed by the item's value,
 * and only the label is shown when the value is null or empty. One view's visibility follows
 * isSummarySubmit, and two views are registered as child click targets for the host to handle by
 * view id.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean;

public class ZiXunedAdapter extends BaseQuickAdapter<OrderBean.OrdOrderListBean, BaseViewHolder> {
    public ZiXunedAdapter() {
        super(R.layout.item_zixuned);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrdOrderListBean item) {

        String orderId = item.getOrderId();
        // This label uses an ASCII colon plus space, while the other lines use the full-width "：";
        // a null orderId shows just the label and ": ".
        helper.setText(R.id.tv_dingdanhao, TextUtils.isEmpty(orderId) ? mContext.getString(R.string.order_numb) + ": " :
                mContext.getString(R.string.order_numb) + ": " + orderId);

        String userName = item.getUserName();
        helper.setText(R.id.tv_xingming, TextUtils.isEmpty(userName) ? mContext.getString(R.string.name) + "：" :
                mContext.getString(R.string.name) + "：" + userName);

        String sex = item.getSex();
        helper.setText(R.id.tv_xingbie, TextUtils.isEmpty(sex) ? mContext.getString(R.string.gender) + "：" :
                mContext.getString(R.string.gender) + "：" + sex);

        // String.valueOf never returns an empty string, so age has no empty fallback and the label
        // is always followed by the converted value.
        String age = String.valueOf(item.getAge());
        helper.setText(R.id.tv_nianling, mContext.getString(R.string.age_1) + "：" + age);

        String shijian = item.getCreateTime();
        // Built here but applied to tv_shijian only further down; the order of the setText calls
        // does not matter because each targets its own view.
        String shijianValue = TextUtils.isEmpty(shijian) ? mContext.getString(R.string.shijian) + "：" :
                mContext.getString(R.string.shijian) + "：" + shijian;

        String leixing = item.getOrderType();
        String leixingValue = TextUtils.isEmpty(leixing) ? mContext.getString(R.string.leixing) + "：" : mContext.getString(R.string.leixing) + "：" + leixing;
        helper.setText(R.id.tv_leixing, leixingValue);
        // Visibility is set in both branches because rows are recycled; setting it only when true
        // would leave the view showing on a recycled row for an order whose summary flag is false.
        if (item.isSummarySubmit()) {
            helper.setVisible(R.id.tv_jiuyixiaojie, true);
        } else {
            helper.setVisible(R.id.tv_jiuyixiaojie, false);
        }

        helper.setText(R.id.tv_shijian, shijianValue);
        helper.setText(R.id.tv_leixing, leixingValue);

        // The two child click ids let one listener tell the record view from the summary view by
        // the clicked view's id.
        helper.addOnClickListener(R.id.tv_consultation_record);
        helper.addOnClickListener(R.id.tv_jiuyixiaojie);
    }
}
