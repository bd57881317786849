/*
 * Binds filtered check results into rows showing text, check time, the doctor's name and a picture
 * grid with an expand/collapse control. Picture handling matches the Subei check adapter: convert
 * reconciles the grid's pooled ImageView children with the number of pictures to show, and the
 * listener toggles between four pictures and all of them, saving the state on the bean. New image
 * views here align images to the start rather than cropping them. setTaskType should be called
 * before binding so the task type is available to convert.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pools;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckFilterItemBean;
import com.gartaro.mingjiaonline_doctor.main.view.GridImageViews;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示检查结果的adapter
 */

public class CheckFilterAdapter extends BaseQuickAdapter<CheckFilterItemBean, BaseViewHolder> {
    /**
     * Shared across all rows so views trimmed from one grid can be reused in another. At most 50
     * views are kept.
     */
    private Pools.Pool<ImageView> imageViewPool;
    private String taskType;

    /**
     * Read only in convert, where it is compared with "36". A null value never matches.
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public CheckFilterAdapter(int layoutResId, List<CheckFilterItemBean> data) {
        super(layoutResId, data);
        imageViewPool = new Pools.SimplePool<>(50);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckFilterItemBean item) {
        // The item at position 0, matched by reference, hides its top margin and divider. All
        // other rows show them, so the list has no leading gap.
        if (item == getItem(0)) {
            helper.getView(R.id.v_margintop).setVisibility(View.GONE);
            helper.getView(R.id.v_top_divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.v_top_divider).setVisibility(View.VISIBLE);
            helper.getView(R.id.v_margintop).setVisibility(View.VISIBLE);
        }
        // Defaults are restored here because a reused holder may still show the collapse label
        // from a previous item.
        helper.setText(R.id.tv_expand, R.string.expand);
        helper.setImageResource(R.id.iv_expand, R.drawable.expand);
        if (TextUtils.isEmpty(item.getText())) {
            helper.getView(R.id.title_tv).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.title_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.title_tv, item.getText());
        }

        if (TextUtils.equals(taskType, String.valueOf(36))) {
            helper.setText(R.id.time_tv, item.getCheckTimeDate());
        } else {
            helper.setText(R.id.time_tv, item.getCheckTimeDate());
        }
        // The department field shows the doctor's name. An empty name clears the text so a
        // recycled row doesn't keep the old value.
        if (!TextUtils.isEmpty(item.getDoctorTrueName())) {
            helper.setText(R.id.department_tv, item.getDoctorTrueName());
        } else {
            helper.setText(R.id.department_tv, "");
        }

        //-------------处理图片信息--------------
        ArrayList<String> urls = item.getImages();
        // Without pictures, both the grid and the expand control are hidden.
        if (item.hasSummaryPics()) {
            final GridImageViews gridImageView = helper.getView(R.id.rv_pic);
            gridImageView.setVisibility(View.VISIBLE);
            int initSize = 0;
            // If the row can expand, its saved isExpand state picks how many pictures to show: all
            // of them when expanded, or positions 0–3 when collapsed, which needs at least four
            // URLs.
            if (item.ifSummaryNeedExpand()) {
                helper.getView(R.id.ll_expand_container).setVisibility(View.VISIBLE);
                ExpandClickListener expandClickListener = new ExpandClickListener(urls, gridImageView, (TextView) helper.getView(R.id.tv_expand), (ImageView) helper.getView(R.id.iv_expand), item);
                helper.getView(R.id.ll_expand_container).setOnClickListener(expandClickListener);
                if (item.isExpand()) {
                    initSize = urls.size();
                    helper.setText(R.id.tv_expand, R.string.collpase);
                    helper.setImageResource(R.id.iv_expand, R.drawable.collapsable);
                } else {
                    initSize = 4;
                    helper.setText(R.id.tv_expand, R.string.expand);
                    helper.setImageResource(R.id.iv_expand, R.drawable.expand);
                }
            } else {
                initSize = urls.size();
                helper.getView(R.id.ll_expand_container).setVisibility(View.GONE);
            }

            // Rebinding reuses the first min(old, initSize) children. For example, 3 old children
            // with initSize 4 rebinds indices 0–2 and appends one view for position 3. 5 old
            // children with initSize 4 rebinds 0–3 and removes one from the end.
            int oldSize = gridImageView.getChildCount();
            if (oldSize <= initSize) {
                for (int i = 0; i < initSize; i++) {
                    if (i < oldSize) {
                        setListenderAndLoadImage((ImageView) gridImageView.getChildAt(i), i, urls);
                    } else {
                        spanwImageViewToGridAndSetListernLoadImage(gridImageView, i, urls);
                    }
                }
            } else {
                for (int i = 0; i < oldSize; i++) {
                    if (i < initSize) {
                        setListenderAndLoadImage((ImageView) gridImageView.getChildAt(i), i, urls);
                    } else {
                        // Each pass removes the last child, so views at indices below initSize
                        // stay in place even as i advances.
                        recyclerImageView(gridImageView);

                    }
                }
            }
        } else {
            helper.getView(R.id.ll_expand_container).setVisibility(View.GONE);
            helper.getView(R.id.rv_pic).setVisibility(View.GONE);
        }
    }

    /**
     * Moves the grid's last child into the pool. The grid must have at least one child.
     */
    private void recyclerImageView(GridImageViews gridImageViews) {
        ImageView imageView = (ImageView) gridImageViews.getChildAt(gridImageViews.getChildCount() - 1);
        gridImageViews.removeViewAt(gridImageViews.getChildCount() - 1);
        imageViewPool.release(imageView);
    }


    /**
     * Views created here use FIT_START. Views taken from the pool keep the scale type they were
     * given when created.
     */
    private void spanwImageViewToGridAndSetListernLoadImage(GridImageViews gridImageViews, int position, ArrayList<String> urls) {
        ImageView noteImg = imageViewPool.acquire();
        if (noteImg == null) {
            noteImg = new ImageView(mContext);
            noteImg.setScaleType(ImageView.ScaleType.FIT_START);
        }
        gridImageViews.addView(noteImg);
        setListenderAndLoadImage(noteImg, position, urls);
    }

    /**
     * Every call sets a fresh listener holding this position and list, then loads the URL at that
     * position with a placeholder and a 200 ms cross-fade.
     */
    private void setListenderAndLoadImage(ImageView imageView, int position, ArrayList<String> urls) {
        imageView.setOnClickListener(new ImageViewOnClickListener(position, urls));
        Glide.with(mContext).load(urls.get(position))
                .placeholder(R.drawable.placeholder)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(imageView);
    }

    /**
     * Opens the photo viewer at the tapped index. The extras carry a "net" source flag and the
     * complete URL list.
     */
    class ImageViewOnClickListener implements View.OnClickListener {
        private int index;
        private ArrayList<String> urls;

        public ImageViewOnClickListener(int index, ArrayList<String> urls) {
            this.urls = urls;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            Intent it = new Intent();
            it.putExtra("from", "net");
            it.putStringArrayListExtra("image_urls", urls);
            it.putExtra("image_index", index);
            it.setClass(mContext, PhotoViewAcitiviy.class);
            mContext.startActivity(it);
        }
    }

    /**
     * The child count, not the bean flag, decides the direction. Exactly four children expands the
     * grid; more than four collapses it; fewer than four does nothing.
     */
    class ExpandClickListener implements View.OnClickListener {
        private GridImageViews images;
        private TextView tv;
        private ImageView iv;
        private ArrayList<String> urls;
        private CheckFilterItemBean bean;

        public ExpandClickListener(ArrayList<String> urls, GridImageViews images, TextView tv, ImageView iv, CheckFilterItemBean bean) {
            this.urls = urls;
            this.images = images;
            this.tv = tv;
            this.iv = iv;
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            if (images.getChildCount() == 4) {
                tv.setText(R.string.collpase);
                iv.setImageResource(R.drawable.collapsable);
                // Appends positions from 4 to the end. With 6 URLs, two views are added, at
                // indices 4 and 5.
                for (int i = 4; i < urls.size(); i++) {
                    spanwImageViewToGridAndSetListernLoadImage(images, i, urls);
                }
                this.bean.setExpand(true);
            } else if (images.getChildCount() > 4) {
                tv.setText(R.string.expand);
                iv.setImageResource(R.drawable.expand);
                // Removes size−4 views from the end. With 6 URLs, two removals leave four
                // children.
                int max = urls.size() - 4;
                for (int i = 0; i < max; i++) {
                    recyclerImageView(images);
                }
                this.bean.setExpand(false);
            }
        }
    }

}
