/*
 * Binds a list of image address strings to rows that each show a 1-based sequence number and a
 * thumbnail with rounded corners, loaded by Glide. Taps on the thumbnail go to the base adapter's
 * child-click listener.
 */
package com.gartaro.mingjiaonline_doctor.contact.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class YiZhuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public YiZhuAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The number is the holder's adapter position plus one, so the first row shows "1" and the
        // fifth shows "5".
        helper.setText(R.id.tvNo,String.valueOf(helper.getAdapterPosition()+1)+"");
        RequestOptions options = new RequestOptions();
        options = options.bitmapTransform(new RoundedCorners(8));
        // Registering imgPic makes taps on it reach the item-child click listener that the host
        // sets on this adapter.
        helper.addOnClickListener(R.id.imgPic);
        Glide.with(mContext).load(item).apply(options).into((ImageView) helper.getView(R.id.imgPic));
    }
}
