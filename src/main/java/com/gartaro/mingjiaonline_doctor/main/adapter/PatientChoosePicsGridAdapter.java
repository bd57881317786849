package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class PatientChoosePicsGridAdapter extends RecyclerView.Adapter<PatientChoosePicsGridAdapter.ImageHolder> {


    private Context mContext;
    /**
     * Public and read at bind time, so a caller that changes it must notify the adapter; a null
     * list leaves only the add tile.
     */
    public List<String> mDataList;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This has no default, so it must be set before the first tap, since onClick calls it
     * directly.
     */
    private OnItemClickListener onItemClickListener;

    public PatientChoosePicsGridAdapter(Context mContext, List<String> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        // The shared loader is configured with default settings from the given context before any
        // bind uses it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // One options object is built here and reused for every bind: default_error stands in
        // while loading, for an empty URI and on failure, and decoded images are cached in memory
        // only.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_error)//设置加载中显示的默认图
                .showImageForEmptyUri(R.drawable.default_error)        // url为空的时候显示的图片
                .showImageOnFail(R.drawable.default_error)         // 加载图片出现问题显示的图片
                .cacheInMemory(true)                                        // 设置是否缓存内存中
                .cacheOnDisk(false)                                          // 设置是否缓存本地SD卡中
                .considerExifParams(true)                                   // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)                        // 设置图片颜色显示格式
                .imageScaleType(ImageScaleType.EXACTLY)                     // 设置图片的缩放类型
                .build();                                                  // 创建配置过得DisplayImageOption对象
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.grid_item_of_image,parent,false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Example: with three paths the count is 4, so positions 0 to 2 load images and position 3
        // shows the add icon.
        if (position == getItemCount() -1){//最后一个为添加
            ((ImageView) holder.itemView).setImageResource(R.drawable.icon_regsiter_take_pic);
        }else {//否则加载图片
            if (mDataList.get(position).startsWith("http://") || mDataList.get(position).startsWith("https://")) {
                imageLoader.displayImage(mDataList.get(position), ((ImageView) holder.itemView), options);
            } else {
                imageLoader.displayImage("file://" + mDataList.get(position), ((ImageView) holder.itemView), options);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 reserves the add tile, so an empty or null list still yields one item.
        return mDataList != null ? mDataList.size() + 1 : 1;
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // isLast is true only for the add tile; getAdapterPosition is read at tap time, so it
            // reflects later inserts or removals.
            onItemClickListener.OnItemClick(v, getAdapterPosition(), getAdapterPosition() == getItemCount() - 1);
        }
    }

    public interface OnItemClickListener{
        void OnItemClick(View view, int position, boolean isLast);
    }
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
}
