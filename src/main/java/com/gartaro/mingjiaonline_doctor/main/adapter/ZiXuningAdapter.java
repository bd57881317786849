/*
 * Binds each OrderBean.OrdOrderListBean into an item_zixuning row, using the same label-plus-value
 * text as the other order adapter. It shows order number, name, gender, age and creation time.
 * There is no type line and no summary view, and tv_jinruzixun is the only child click target.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean;

public class ZiXuningAdapter extends BaseQuickAdapter<OrderBean.OrdOrderListBean, BaseViewHolder> {
    public ZiXuningAdapter() {
        super(R.layout.item_zixuning);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrdOrderListBean item) {
        // Taps on tv_jinruzixun reach the host through the adapter's child-click listener; the row
        // position tells it which order was chosen.
        helper.addOnClickListener(R.id.tv_jinruzixun);
        String orderId = item.getOrderId();
        // Example: an orderId of "A1" gives label + ": A1", while a null or empty id gives label +
        // ": " alone.
        helper.setText(R.id.tv_dingdanhao, TextUtils.isEmpty(orderId) ? mContext.getString(R.string.order_numb) + ": " :
                mContext.getString(R.string.order_numb) + ": " + orderId);

        String userName = item.getUserName();
        helper.setText(R.id.tv_xingming, TextUtils.isEmpty(userName) ? mContext.getString(R.string.name) + "：" :
                mContext.getString(R.string.name) + "：" + userName);

        String sex = item.getSex();
        helper.setText(R.id.tv_xingbie, TextUtils.isEmpty(sex) ? mContext.getString(R.string.gender) + "：" :
                mContext.getString(R.string.gender) + "：" + sex);

        // String.valueOf always yields non-empty text, so age is never left blank the way the
        // other fields can be.
        String age = String.valueOf(item.getAge());
        helper.setText(R.id.tv_nianling, mContext.getString(R.string.age_1) + "：" + age);

        String shijian = item.getCreateTime();
        String shijianValue = TextUtils.isEmpty(shijian) ? mContext.getString(R.string.shijian) + "：" :
                mContext.getString(R.string.shijian) + "：" + shijian;

        // Set on every bind, even when only the label is present, so a recycled row never keeps
        // the previous order's time.
        helper.setText(R.id.tv_shijian, shijianValue);

    }
}
