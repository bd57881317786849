/*
 * Binds check records into list rows, each showing its subtype, text, add time and a grid of
 * pictures that can be expanded or collapsed. convert reuses the ImageView children already in the
 * row's GridImageViews, appends more from the shared pool or creates new ones, and returns extra
 * children to the pool. The expand/collapse state lives on the bean, so a later rebind rebuilds
 * the same number of pictures. Tapping a picture opens PhotoViewAcitiviy with the full URL list
 * and the tapped index.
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
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTaskData;
import com.gartaro.mingjiaonline_doctor.main.view.GridImageViews;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.util.ArrayList;
import java.util.List;

public class CheckAdapterForSubei extends BaseQuickAdapter<SubeiTaskData.TaskData.Check, BaseViewHolder> {
    /**
     * One pool is shared by every row of this adapter, so image views removed from one grid can be
     * reused by another grid.
     */
    private Pools.Pool<ImageView> imageViewPool;

    public CheckAdapterForSubei(int layoutResId, List<SubeiTaskData.TaskData.Check> data) {
        super(layoutResId, data);
        // SimplePool keeps at most 50 released views. Once it holds 50, further released views are
        // dropped and left for garbage collection.
        imageViewPool = new Pools.SimplePool<>(50);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubeiTaskData.TaskData.Check item) {
        // The match uses reference equality against the item at the last adapter position. Only
        // that exact object shows the bottom spacer; an equal-looking bean elsewhere does not.
        if (item == getItem(getItemCount() - 1)) {
            helper.getView(R.id.bottom_view).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.bottom_view).setVisibility(View.GONE);
        }
        String departName = item.getSubType();
        if (!TextUtils.isEmpty(departName)) {
            helper.setText(R.id.department_tv, departName);
        } else {
            helper.setText(R.id.department_tv, "");
        }
        // The label and arrow are reset on every bind because row holders are reused and may still
        // show "collapse" from an earlier item.
        helper.setText(R.id.tv_expand, R.string.expand);
        helper.setImageResource(R.id.iv_expand, R.drawable.expand);
        if (TextUtils.isEmpty(item.getText())) {
            helper.getView(R.id.title_tv).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.title_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.title_tv, item.getText());
        }
        helper.setText(R.id.time_tv, item.getAddTime());
        //-------------处理图片信息--------------
        ArrayList<String> urls = item.getImages();
        if (item.hasSummaryPics()) {
            final GridImageViews gridImageView = helper.getView(R.id.rv_pic);
            gridImageView.setVisibility(View.VISIBLE);
            int initSize = 0;
            // When expansion applies, a collapsed row shows positions 0–3. Loading them needs urls
            // to hold at least four entries.
            if (item.ifSummaryNeedExpand()) {
                helper.getView(R.id.ll_expand_container).setVisibility(View.VISIBLE);
                // A new listener is attached on every bind, so it always refers to this row's
                // current bean and views rather than those of a recycled item.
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
                // Without an expand control, every URL gets its own image view.
                initSize = urls.size();
                helper.getView(R.id.ll_expand_container).setVisibility(View.GONE);
            }

            // This reconciles the grid's existing children with initSize. For example, with 2 old
            // children and initSize 5, indices 0–1 are rebound and 2–4 are appended in order, so
            // each child index equals its URL position. With 6 old children and initSize 4,
            // indices 0–3 are rebound and two removals trim the last two children.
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
                        // Each call removes only the current last child. Children at indices below
                        // initSize are never touched, even though i keeps rising.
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
     * Takes the grid's last child off the grid and hands it to the pool. Callers must make sure
     * the grid is not empty.
     */
    private void recyclerImageView(GridImageViews gridImageViews) {
        ImageView imageView = (ImageView) gridImageViews.getChildAt(gridImageViews.getChildCount() - 1);
        gridImageViews.removeViewAt(gridImageViews.getChildCount() - 1);
        imageViewPool.release(imageView);
    }


    /**
     * A pooled view keeps the scale type it was given when it was first created here. Only freshly
     * built views need CENTER_CROP set.
     */
    private void spanwImageViewToGridAndSetListernLoadImage(GridImageViews gridImageViews, int position, ArrayList<String> urls) {
        ImageView noteImg = imageViewPool.acquire();
        if (noteImg == null) {
            noteImg = new ImageView(mContext);
            noteImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        gridImageViews.addView(noteImg);
        setListenderAndLoadImage(noteImg, position, urls);
    }

    /**
     * The click listener is replaced on every bind, so a pooled or reused view never keeps a stale
     * index or URL list. Glide shows the placeholder, then cross-fades over 200 ms.
     */
    private void setListenderAndLoadImage(ImageView imageView, int position, ArrayList<String> urls) {
        imageView.setOnClickListener(new ImageViewOnClickListener(position, urls));
        Glide.with(mContext).load(urls.get(position))
                .placeholder(R.drawable.placeholder)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(imageView);
    }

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
            // The whole URL list is passed, including positions hidden while collapsed, so the
            // viewer can page through every picture.
            it.putStringArrayListExtra("image_urls", urls);
            it.putExtra("image_index", index);
            it.setClass(mContext, PhotoViewAcitiviy.class);
            mContext.startActivity(it);
        }
    }

    /**
     * Toggles a row's grid between its first four pictures and all of them. The current child
     * count, not the bean, decides which way to go.
     */
    class ExpandClickListener implements View.OnClickListener {
        private GridImageViews images;
        private TextView tv;
        private ImageView iv;
        private ArrayList<String> urls;
        private SubeiTaskData.TaskData.Check bean;

        public ExpandClickListener(ArrayList<String> urls, GridImageViews images, TextView tv, ImageView iv, SubeiTaskData.TaskData.Check bean) {
            this.urls = urls;
            this.images = images;
            this.tv = tv;
            this.iv = iv;
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            // Exactly four children means collapsed. Positions 4 to size−1 are appended, so with 7
            // URLs three views are added.
            if (images.getChildCount() == 4) {
                tv.setText(R.string.collpase);
                iv.setImageResource(R.drawable.collapsable);
                for (int i = 4; i < urls.size(); i++) {
                    spanwImageViewToGridAndSetListernLoadImage(images, i, urls);
                }
                this.bean.setExpand(true);
            } else if (images.getChildCount() > 4) {
                tv.setText(R.string.expand);
                iv.setImageResource(R.drawable.expand);
                // Collapsing removes size−4 views from the end. With 7 URLs, 3 removals take the
                // grid from 7 children back to 4.
                int max = urls.size() - 4;
                for (int i = 0; i < max; i++) {
                    recyclerImageView(images);
                }
                this.bean.setExpand(false);
            }
        }
    }
}
