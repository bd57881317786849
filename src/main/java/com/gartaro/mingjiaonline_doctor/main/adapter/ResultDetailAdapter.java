/*
 * Shows a RecyclerView list of picture URLs, each loaded with Glide into the pic ImageView of a
 * qita_pic_item row. A placeholder is shown while loading and on failure, and each image fades in
 * over 200 ms. The item count equals the list size, and taps go to the listener set through
 * setOnItemClickListener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class ResultDetailAdapter extends RecyclerView.Adapter<ResultDetailAdapter.ImageHolder> {


    private Context mContext;
    /**
     * Public and read on every bind and count, so it must not be null, and changes need a notify
     * call.
     */
    public List<String> mDataList;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public ResultDetailAdapter(Context mContext, List<String> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;

    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.qita_pic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        Glide.with(mContext)
                .load(mDataList.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder))
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into( holder.imageItem);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageItem;
        public ImageHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per holder, so binds need no findViewById.
            imageItem=itemView.findViewById(R.id.pic);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // isLast is true for the final picture; the listener must be set before any tap
            // because it is called directly.
            onItemClickListener.OnItemClick(v, getAdapterPosition(), getAdapterPosition() == getItemCount() - 1);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position, boolean isLast);
    }

}
