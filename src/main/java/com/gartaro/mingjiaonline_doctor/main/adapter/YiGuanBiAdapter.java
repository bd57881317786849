/*
 * Binds one order per row of item_zixuned: it hides rl_chaxunjilu and fills six labelled text
 * fields. Each field is a string-resource prefix, a colon and the item's value, and null or empty
 * values leave only the prefix.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean;

public class YiGuanBiAdapter extends BaseQuickAdapter<OrderBean.OrdOrderListBean, BaseViewHolder> {

    public YiGuanBiAdapter() {
        super(R.layout.item_zixuned);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrdOrderListBean item) {

        // setGone with false sets this view gone, and it is done on every bind.
        helper.setGone(R.id.rl_chaxunjilu, false);
        String noString = item.getOrderId();
        // Both branches give the same text for null or empty input, namely the prefix alone. The
        // order number uses an ASCII colon and a space, while the other fields use the full-width
        // "：".
        if (noString == null || "".equals(noString)) {
            noString = "";
            helper.setText(R.id.tv_dingdanhao, mContext.getString(R.string.order_numb) + ": " + noString);
        } else {
            String dingdanhaoPrefix = mContext.getString(R.string.order_numb) + ": ";
            helper.setText(R.id.tv_dingdanhao,TextUtils.isEmpty(noString)?dingdanhaoPrefix:dingdanhaoPrefix+noString);
        }

        String nameString = item.getUserName();
        if (nameString == null || "".equals(nameString)) {
            nameString = "" ;
            helper.setText(R.id.tv_xingming,  mContext.getString(R.string.name) + "："+ nameString);
        } else {
            String xingmingPrefix = mContext.getString(R.string.name) + "：" ;
            helper.setText(R.id.tv_xingming,TextUtils.isEmpty(nameString)?xingmingPrefix:xingmingPrefix + nameString);
        }

        String genderString = item.getSex();
        if (genderString == null || "".equals(genderString)) {
            genderString = "";
            helper.setText(R.id.tv_xingbie, mContext.getString(R.string.gender) + "："+ genderString);
        } else {
            String xingbiePrefix = mContext.getString(R.string.gender) + "：";
            helper.setText(R.id.tv_xingbie,TextUtils.isEmpty(genderString)?xingbiePrefix:xingbiePrefix + genderString);
        }

        // Age has no empty check; String.valueOf turns the value into text, so 42 becomes "42".
        String ageString = String.valueOf(item.getAge());
        String age = mContext.getString(R.string.age_1) + "：" ;
        helper.setText(R.id.tv_nianling, age + ageString);

        String dateString = item.getCreateTime();
        String datePrefix = mContext.getString(R.string.shijian) + "：";
        // createTime uses only TextUtils.isEmpty, which covers null as well as an empty string.
        if (TextUtils.isEmpty(dateString)){
            helper.setText(R.id.tv_shijian, datePrefix);
        }else {
            helper.setText(R.id.tv_shijian,datePrefix + dateString);
        }
        // The order type is shown as stored, with no mapping to another label.
        String typeString =item.getOrderType();
        String typePrefix =  mContext.getString(R.string.leixing) + "：";
        if (typeString == null || "".equals(typeString)) {
            typeString = "";
            helper.setText(R.id.tv_leixing, mContext.getString(R.string.leixing) + "："+ typeString);
        } else {
            helper.setText(R.id.tv_leixing,TextUtils.isEmpty(typeString)?typePrefix:typePrefix+typeString);
        }

    }

}
