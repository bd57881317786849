/*
 * Shows SubeiTaskData check records as report rows with a subtype label, optional text, an add
 * time and a strip of image thumbnails. The thumbnails are plain ImageViews added straight into
 * the rv_pic ViewGroup and loaded with Glide. getView adds the first four, and ExpandClickListener
 * adds or removes the rest, using the ViewGroup's child count as the expanded state. Tapping a
 * thumbnail opens PhotoViewAcitiviy on the row's full URL list at that index, and a long press
 * passes the row position to an optional OnItemLongClick callback.
 */
package com.netease.nim.uikit.session.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTaskData;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportAdapterForSubei extends BaseAdapter {
    private Activity activity;
    public List<SubeiTaskData.TaskData.Check> CheckInfoList;

    public interface OnItemLongClick {
        void onItemLongClick(int position);
    }

    private OnItemLongClick onLongClickListener;

    public void setOnLongClickListener(OnItemLongClick onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Keeps the caller's list itself; addData and clearDatas change it in place, so it must be
     * mutable.
     */
    public ReportAdapterForSubei(Activity activity, List<SubeiTaskData.TaskData.Check> CheckInfoList) {
        this.activity = activity;

        this.CheckInfoList = CheckInfoList;
    }

    public void addData(List<SubeiTaskData.TaskData.Check> list) {
        CheckInfoList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        CheckInfoList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CheckInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return CheckInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final SubeiTaskData.TaskData.Check checkInfo = CheckInfoList.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_report_for_subei, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.bottom_view = convertView.findViewById(R.id.bottom_view);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.department_tv = (TextView) convertView.findViewById(R.id.department_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
            holder.rv_pic = convertView
                    .findViewById(R.id.rv_pic);
            holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
            holder.ll_expand_container = (LinearLayout) convertView.findViewById(R.id.ll_expand_container);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A fresh listener is set on every bind, so a recycled row reports its current position,
        // not the one it was built for.
        convertView.setOnLongClickListener(new OnLongClickListener(position));
        // Only the last row shows the bottom spacer.
        if (position == CheckInfoList.size() - 1) {
            holder.bottom_view.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_view.setVisibility(View.GONE);
        }


        // Text is always set, to empty when the subtype is null or empty, so a recycled row never
        // shows the previous label.
        String subtypeName = checkInfo.getSubType();
        if (!TextUtils.isEmpty(subtypeName)) {
            holder.department_tv.setText(subtypeName);
        } else {

            holder.department_tv.setText("");
        }

        // Each bind rebuilds the strip in its collapsed form below, so the label and icon are
        // reset to the expand state to match.
        holder.tv_expand.setText(R.string.expand);
        holder.iv_expand.setImageResource(R.drawable.expand);
        if (TextUtils.isEmpty(checkInfo.getText())) {
            holder.title_tv.setVisibility(View.GONE);
        } else {
            holder.title_tv.setVisibility(View.VISIBLE);
            holder.title_tv.setText(checkInfo.getText());
        }

        holder.time_tv.setText(checkInfo.getAddTime());
        ArrayList<String> imageUrlLists= checkInfo.getImages();
        // With more than four URLs, the expand control is shown and gets a listener bound to this
        // row's list and views. With one to four URLs, it is hidden.
        if (imageUrlLists != null && imageUrlLists.size() > 0) {
            if (imageUrlLists.size() <= 4) {
                holder.ll_expand_container.setVisibility(View.GONE);
            } else {
                holder.ll_expand_container.setVisibility(View.VISIBLE);
                holder.ll_expand_container.setOnClickListener(new ExpandClickListener(imageUrlLists,holder.rv_pic,holder.tv_expand,holder.iv_expand));
            }
            // A recycled row still holds the previous row's thumbnails, so they are removed before
            // at most four new ones are added. For example, 9 URLs gives 4 children and 2 URLs
            // gives 2.
            holder.rv_pic.removeAllViews();
            for (int i = 0,c = Math.min(imageUrlLists.size(), 4); i < c; i++) {
                ImageView iv = new ImageView(holder.rv_pic.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.rv_pic.addView(iv);
                // Each thumbnail keeps its own index into the full list for the viewer.
                iv.setOnClickListener(new ImageViewOnClickListener(i,imageUrlLists));
                // 显示图片功能，也可以用于圆角功能
                RequestBuilder<Drawable> rb = Glide.with(holder.rv_pic.getContext()).load(imageUrlLists.get(i)).placeholder(R.drawable.placeholder);
                // Glide shows the placeholder drawable until the image arrives, then crossfades it
                // in over 200 ms.
                rb.transition(new DrawableTransitionOptions().crossFade(200)).into(iv);
            }

            holder.rv_pic.setVisibility(View.VISIBLE);

        } else {
            holder.ll_expand_container.setVisibility(View.GONE);
            holder.rv_pic.setVisibility(View.GONE);
        }
        return convertView;

    }
    /**
     * Opens the image viewer on the given URL list, starting at the stored index.
     */
    class ImageViewOnClickListener implements View.OnClickListener {
        private int index;
        private ArrayList<String> urls;

        public ImageViewOnClickListener(int i, ArrayList<String> imageUrlLists) {
           this.urls=imageUrlLists;
           this.index=i;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("from", "net");
            intent.putStringArrayListExtra("image_urls", urls);
            intent.putExtra("image_index", index);
            intent.setClass(activity, PhotoViewAcitiviy.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Expands or collapses one row's thumbnail strip by adding or removing ImageViews directly;
     * the child count is the only state it keeps.
     */
    class ExpandClickListener implements View.OnClickListener {
        private ArrayList<String> urls;
        private ViewGroup images;
        private TextView tv;
        private ImageView iv;


        public ExpandClickListener(ArrayList<String> imageUrlLists, ViewGroup rvPic, TextView tvExpand, ImageView ivExpand) {
            this.urls=imageUrlLists;
            this.images=rvPic;
            this.tv=tvExpand;
            this.iv=ivExpand;
        }

        @Override
        public void onClick(View v) {
            // Exactly four children means collapsed, so ImageViews for URLs 4 to size-1 are
            // appended; for example, 7 URLs adds 3 more for 7 children. More than four means
            // expanded, so size-4 views are removed from the end, taking 7 back to 4. Fewer than
            // four children does nothing.
            if (images.getChildCount() == 4) {
                tv.setText(R.string.collpase);
                iv.setImageResource(R.drawable.collapsable);
                for (int i = 4; i < urls.size(); i++) {
                    // This local iv shadows the iv field, so the loop builds thumbnails while the
                    // field still refers to the expand icon set just above.
                    ImageView iv = new ImageView(images.getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    images.addView(iv);
                    iv.setOnClickListener(new ImageViewOnClickListener(i,urls));
                    // 显示图片功能，也可以用于圆角功能
                    RequestBuilder<Drawable> rb = Glide.with(images.getContext()).load(urls.get(i)).placeholder(R.drawable.placeholder);
                    rb.transition(new DrawableTransitionOptions().crossFade(200)).into(iv);
                }
            } else if (images.getChildCount() > 4) {
                tv.setText(R.string.expand);
                iv.setImageResource(R.drawable.expand);
                for (int i = 0; i < urls.size()-4; i++) {
                    images.removeViewAt(images.getChildCount()-1);
                }
            }
        }
    }


    /**
     * Toggles a list shared with an ImageAdapter. Four entries means collapsed and is refilled
     * with all URLs; any other size is cut back to the first four. The adapter then redraws.
     */
    class MyClickListener implements View.OnClickListener {
        TextView tv_expand;
        ImageAdapter mIa;
        List<String> allUrls;
        List<String> dataList;
        ImageView img;


        public MyClickListener(ImageAdapter mIa, List<String> allUrls, List<String> dataList,
                               TextView tv_expand, ImageView img) {
            this.mIa = mIa;
            this.allUrls = allUrls;
            this.dataList = dataList;
            this.tv_expand = tv_expand;
            this.img = img;
        }

        @Override
        public void onClick(View v) {
            if (dataList.size() == 4) {
                dataList.clear();
                dataList.addAll(allUrls);
                tv_expand.setText(R.string.collpase);
                img.setImageResource(R.drawable.collapsable);
            } else {
                dataList.clear();
                tv_expand.setText(R.string.expand);
                img.setImageResource(R.drawable.expand);
                for (int i = 0; i < 4; i++) {
                    dataList.add(allUrls.get(i));
                }
            }
            mIa.notifyDataSetChanged();
        }
    }

    /**
     * Turns a whole-second timestamp string into year-month-day hour:minute in the default time
     * zone. Multiplying by 1000L keeps the millisecond value in long range, and a null or
     * non-numeric string throws NumberFormatException.
     */
    public String getTime(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int time = Integer.parseInt(timestamp);
        Date date = new Date(time * 1000L);
        return format.format(date);
    }

    private final class Holder {
        View bottom_view;
        TextView title_tv;
        TextView time_tv;
        ViewGroup rv_pic;
        TextView department_tv;
        TextView tv_expand;

        ImageView iv_expand;
        LinearLayout ll_expand_container;

    }

    /**
     * Opens the viewer on the full URL list at the tapped position; isDelete is ignored.
     */
    class myOnitemClick implements ImageAdapter.OnItemClickListener {
        private List<String> allUrl;

        public myOnitemClick(List<String> allUrl) {
            this.allUrl = allUrl;
        }

        @Override
        public void onItemClick(View view, int pos, boolean isDelete) {
            Intent intent = new Intent();
            intent.putExtra("from", "net");
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) allUrl);
            intent.putExtra("image_index", pos);
            intent.setClass(activity, PhotoViewAcitiviy.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Carries the row position captured at bind time to the adapter's optional callback.
     */
    class OnLongClickListener implements View.OnLongClickListener {
        private int position;

        public OnLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (onLongClickListener != null) {
                onLongClickListener.onItemLongClick(position);
            }
            // Returning false leaves the long press unhandled for the view.
            return false;
        }
    }
}
