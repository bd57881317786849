/*
 * Binds logBean entries into cash_log_list_item rows. Each row shows a balance line, a formatted
 * time, a purpose name and a signed price, and registers child clicks on the balance and price
 * views.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class MyDoctorsAdapter extends BaseQuickAdapter<logBean, BaseViewHolder> {
    private Context mContext;

    public MyDoctorsAdapter(Context context, List<logBean> data){
        super(R.layout.cash_log_list_item, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, logBean item) {
        holder.itemView.setBackgroundResource(R.drawable.list_item_bg_selecter);
        // Every chained setText returns the same holder, so the three texts are set on one row in
        // sequence.
        holder.setText(R.id.tv_balance, mContext.getString(R.string.balance_str) + item.getBalance())
                .setText(R.id.tv_add_time, TimeUtil.getFavoriteCollectTime(item.getAddtime() * 1000))
             .setText(R.id.tv_type, ""+item.getPurpose_name());
        String price = item.getPrice();

        // Type 1 gets a plus sign and every other type a minus: price "20" shows "+20" for type 1
        // and "-20" for type 2.
        holder.setText(R.id.tv_price, item.getType() == 1 ? "+" + price : "-" + price);

        holder.addOnClickListener(R.id.tv_balance);
        holder.addOnClickListener(R.id.tv_price);

        // Every row loads the same bundled drawable rather than a per-item image.
        Glide.with(mContext)
                .load(R.drawable.head_icon_10)
                .placeholder(R.drawable.nim_image_default) // 设置占位图
                .error(R.drawable.nim_image_default)        // 设置错误图片
                .into((ImageView) holder.getView(R.id.cover_image));
    }
}
