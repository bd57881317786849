/*
 * Supplies square image cells for a grid of image URLs. Each cell is a 60 dp center-cropped
 * ImageView that is reused when the grid hands back a recycled view, and Glide loads the URL into
 * it with a default placeholder.
 */
package com.netease.nim.uikit.session.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.List;

/**
 * 患者信息卡片里的图片网格
 */
public class PatientMsgAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as passed, so the count and items follow the caller's list.
     */
    private final List<String> urls;

    public PatientMsgAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast directly, so the grid must only hand back views this adapter
        // created.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Size and scale type are set only on new views; recycled views keep them.
            int size = ScreenUtil.dip2px(60);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The load runs on every call, so a recycled view gets this position's image.
        Glide.with(context).load(urls.get(position)).placeholder(R.drawable.nim_image_default).into(imageView);
        return imageView;
    }
}
