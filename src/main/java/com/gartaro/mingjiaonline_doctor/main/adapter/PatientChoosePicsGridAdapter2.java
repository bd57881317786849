/*
 * Shows a RecyclerView grid of picture strings, each loaded with Glide into the item's ImageView,
 * and forwards taps to a listener. The item count equals the list size, so every position is an
 * image and there is no add tile. The default_error drawable is shown while loading and on
 * failure, and images fade in over 200 ms.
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

public class PatientChoosePicsGridAdapter2 extends RecyclerView.Adapter<PatientChoosePicsGridAdapter2.ImageHolder> {


    private Context mContext;
    /**
     * Read directly by getItemCount and by every bind, so it must be non-null, and changes need a
     * notify call on the adapter.
     */
    public List<String> mDataList;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public PatientChoosePicsGridAdapter2(Context mContext, List<String> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_item_of_image,parent,false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
            // The inflated root of grid_item_of_image is cast to ImageView, so that layout's root
            // must be an ImageView.
            Glide.with(mContext).load(mDataList.get(position)).
                    apply(new RequestOptions().placeholder(R.drawable.default_error).error(R.drawable.default_error)).transition(new DrawableTransitionOptions().crossFade(200)).into((ImageView) holder.itemView);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Here isLast marks the final picture itself, since there is no extra tile; the
            // listener must be set before the first tap.
            onItemClickListener.OnItemClick(v, getAdapterPosition(), getAdapterPosition() == getItemCount() - 1);
        }
    }

    public interface OnItemClickListener{
        void OnItemClick(View view, int position, boolean isLast);
    }
}
