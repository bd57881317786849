/*
 * Binds each Doctor item into a chat_room_item row. The row gets a selector background, the name
 * from getTruename, child click registration on two views, and a Glide load of the head image.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class LogsAdapter extends BaseQuickAdapter<Doctor, BaseViewHolder> {
    private Context mContext;

    public LogsAdapter(Context context, List<Doctor> data){
        super(R.layout.chat_room_item, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Doctor item) {
        // Set on every bind, so a recycled row view always carries the selector background.
        holder.itemView.setBackgroundResource(R.drawable.list_item_bg_selecter);
        holder.setText(R.id.tv_name, item.getTruename());
        // Clicks on these child views are reported through BaseQuickAdapter's item-child click
        // listener rather than the row click.
        holder.addOnClickListener(R.id.tv_balance);
        holder.addOnClickListener(R.id.tv_price);

        // Placeholder and error share one default image, so a row still shows a picture while
        // loading or after a failed load.
        Glide.with(mContext)
                .load(item.getHeadimg())
                .placeholder(R.drawable.nim_image_default) // 设置占位图
                .error(R.drawable.nim_image_default)        // 设置错误图片
                .into((ImageView) holder.getView(R.id.cover_image));
    }
}
