/*
 * Binds each order to a card showing order number, user name, sex, age and creation time, each
 * after a localized label. Taps on tv_querenjiezhen are registered so that the adapter's owner can
 * handle them through the base adapter's child-click listener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean;

public class DaiJieZhenAdapter extends BaseQuickAdapter<OrderBean.OrdOrderListBean, BaseViewHolder> {

    public DaiJieZhenAdapter(){
        super(R.layout.item_daijiezhen);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrdOrderListBean item) {
        // Registering the child click here lets the attached item-child-click listener receive
        // taps on this view together with the row position.
        helper.addOnClickListener(R.id.tv_querenjiezhen);
        String dinggdanhao = item.getOrderId();

        // An empty order id still shows the label and colon, so the line is never blank.
        helper.setText(R.id.tv_dingdanhao, TextUtils.isEmpty(dinggdanhao)? mContext.getString(R.string.order_numb)+ ": ":mContext.getString(R.string.order_numb)+ ": "+dinggdanhao);


        String xingming = item.getUserName();

        helper.setText(R.id.tv_xingming, TextUtils.isEmpty(xingming)? mContext.getString(R.string.name)+"："
                :mContext.getString(R.string.name)+"："+xingming);


        String xingbie = item.getSex();

        helper.setText(R.id.tv_xingbie, TextUtils.isEmpty(xingbie)? mContext.getString(R.string.gender)+"："
                :mContext.getString(R.string.gender)+"："+xingbie);


        // Age has no empty check; whatever String.valueOf produces is appended after the label.
        String nianling = String.valueOf(item.getAge());

        helper.setText(R.id.tv_nianling, mContext.getString(R.string.age_1)+"："+nianling);


        String shijian = item.getCreateTime();

        helper.setText(R.id.tv_shijian, TextUtils.isEmpty(shijian)? mContext.getString(R.string.shijian)+"："
                :mContext.getString(R.string.shijian)+"："+shijian);
    }
}
