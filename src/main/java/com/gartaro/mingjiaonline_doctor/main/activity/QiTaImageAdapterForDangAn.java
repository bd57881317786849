/*
 * Loads each string item, an image location, into the R.id.pic ImageView of the given item layout
 * with Glide. Each image gets a rounded-corner placeholder, a CropRounedWithBorderTransformation
 * with a border color, and a 500 ms cross-fade. The layout passed to the constructor must contain
 * an ImageView with id pic.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class QiTaImageAdapterForDangAn extends BaseQuickAdapter<String, BaseViewHolder> {
    public QiTaImageAdapterForDangAn(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = (ImageView) helper.getView(R.id.pic);
        Glide.with(mContext).load(item)
                .placeholder(R.drawable.placeholder_roundedcorner)
                .transform(new CropRounedWithBorderTransformation(1, Color.parseColor("#ffe0e0e0"), 4))
                .transition(new DrawableTransitionOptions().crossFade(500))
                .into(iv);
    }
}
