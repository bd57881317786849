/*
 * Shows a list of image paths or URLs in a RecyclerView, where each row's root view is the
 * ImageView that Glide loads into. Taps go from each holder to one listener, and the adapter's
 * isSummary flag is passed along so a shared listener can tell adapters apart.
 */
package com.netease.nim.uikit.session.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private List<String> mImages;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private boolean isSummary;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, boolean isSummary);
    }


    public ImageAdapter(List<String> images, Context context, boolean isSummary) {
        this.isSummary = isSummary;
        mImages = images;
        mContext = context;

    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so rows change only when they
     * are next bound or after a notify call.
     */
    public void setDataList(List<String> mList) {
        this.mImages = mList;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 绑定布局
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_of_image, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // 绑定数据
        String picUrl = mImages.get(position);
        if (!picUrl.startsWith("http:")
                && !picUrl.startsWith("https:")) {
            picUrl = "file://" + picUrl;
        }
        // The cast below requires grid_item_of_image to have an ImageView as its root.
        Glide.with(mContext)
                .load(picUrl)
                .placeholder(R.drawable.placeholder)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mImages == null ? 0 : mImages.size();
    }

    // 内部类持有条目视图并处理点击
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener must be set before the first tap. getAdapterPosition can be NO_POSITION
            // (-1) while the item is being removed or layout is pending.
            onItemClickListener.onItemClick(v, getAdapterPosition(), isSummary);
        }
    }
}
