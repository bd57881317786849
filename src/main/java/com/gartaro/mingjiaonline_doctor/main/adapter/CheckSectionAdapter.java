/*
 * Binds a sectioned list of check records: header items get a label, and body items show a remark,
 * a summary, a time, a doctor name and an optional grid of images. Image views in each grid are
 * reused across rows through one pool of up to 50 views shared by the whole adapter. When a record
 * needs expanding, the grid shows only four images until the expand control is tapped.
 * ExpandClickListener then adds or removes views and saves the state on the bean, so rebinding
 * restores it. Tapping any image opens PhotoViewAcitiviy with the image URLs of every row merged,
 * positioned at the tapped one.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pools;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckFilterBean;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckFilterSection;
import com.gartaro.mingjiaonline_doctor.main.view.GridImageViews;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.util.ArrayList;
import java.util.List;

public class CheckSectionAdapter extends BaseSectionQuickAdapter<CheckFilterSection, BaseViewHolder> {
    /**
     * Holds ImageViews taken out of grids so other rows can reuse them; acquire returns null when
     * it is empty, and release drops the view once 50 are already held.
     */
    private Pools.Pool<ImageView> imageViewPool = new Pools.SimplePool<>(50);

    public CheckSectionAdapter(int layoutResId, int sectionHeadResId, List<CheckFilterSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CheckFilterSection item) {
        // An empty or null header becomes an empty string, so a recycled header view never keeps
        // an earlier section's label.
        if (!TextUtils.isEmpty(item.header)) {
            helper.setText(R.id.tv_label, item.header);
        } else {
            helper.setText(R.id.tv_label, "");
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckFilterSection item) {
        CheckFilterBean checkFilterBean = item.t;
        if (TextUtils.isEmpty(checkFilterBean.getRemark())){
            helper.getView(R.id.tv_biaoqian).setVisibility(View.GONE);
        }else {
            helper.setText(R.id.tv_biaoqian,checkFilterBean.getRemark());
            helper.getView(R.id.tv_biaoqian).setVisibility(View.VISIBLE);
        }
        // Reset the expand text and icon first because the holder may be recycled from an expanded
        // row; the expanded branch below overwrites them.
        helper.setText(R.id.tv_expand, R.string.expand);
        helper.setImageResource(R.id.iv_expand, R.drawable.expand);
        if (TextUtils.isEmpty(checkFilterBean.getText())){
            //总结为空，则隐藏标题
            helper.getView(R.id.title_tv).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.title_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.title_tv, checkFilterBean.getText());
        }
        helper.setText(R.id.time_tv, checkFilterBean.getCheckTimeDate());
        if (!TextUtils.isEmpty(checkFilterBean.getDoctorTrueName())){
            helper.setText(R.id.department_tv, checkFilterBean.getDoctorTrueName());
        }else {
            helper.setText(R.id.department_tv, "");
        }

        ArrayList<String> imgUrlAry = checkFilterBean.getImage();
        if (checkFilterBean.hasSummaryPics()) {//item有图片
            GridImageViews gridView = helper.getView(R.id.rv_pic);
            int visibileChildCount = 0;
            gridView.setVisibility(View.VISIBLE);
            // Records that need no expanding show every image and hide the expand control.
            if (!checkFilterBean.ifSummaryNeedExpand()) {
                helper.getView(R.id.ll_expand_container).setVisibility(View.GONE);
                visibileChildCount = imgUrlAry.size();
            } else {
                helper.getView(R.id.ll_expand_container).setVisibility(View.VISIBLE);
                // A new listener is made on each bind so it holds this row's grid, text, icon and
                // bean rather than those of whatever row last used the holder.
                ExpandClickListener expandClickListener = new ExpandClickListener(imgUrlAry, gridView, (helper.getView(R.id.tv_expand)), (ImageView) helper.getView(R.id.iv_expand), checkFilterBean);
                helper.getView(R.id.ll_expand_container).setOnClickListener(expandClickListener);
                if (checkFilterBean.isExpand()) {//展开状态，所有图片显示出来
                    visibileChildCount = imgUrlAry.size();
                    helper.setText(R.id.tv_expand, R.string.collpase);
                    helper.setImageResource(R.id.iv_expand, R.drawable.collapsable);
                } else {
                    // The collapsed view shows the first four images, so the list must hold at
                    // least four URLs here, since each index is read with get.
                    visibileChildCount = 4;
                    helper.setText(R.id.tv_expand, R.string.expand);
                    helper.setImageResource(R.id.iv_expand, R.drawable.expand);
                }
            }
            // Children already in the grid come from the row this holder showed before; they are
            // reused in order and the count is adjusted to visibileChildCount.
            int remindViewCount = gridView.getChildCount();
            if (remindViewCount <= visibileChildCount) {
                //可以重利用的view不如需要显示的多，所以复用已经有的，并且新建imageview
                for (int i = 0; i < visibileChildCount; i++) {
                    if (i < remindViewCount) {
                        setListenderAndLoadImage((ImageView) gridView.getChildAt(i), i, imgUrlAry);
                    } else {
                        spanwImageViewToGridAndSetListernLoadImage(gridView, i, imgUrlAry);
                    }
                }
            } else {//已有的view多于需要显示的，复用前面的，回收多余的
                // Each surplus step removes the last child, so the loop removes remindViewCount
                // minus visibileChildCount views. For example, with 6 children and 4 needed,
                // indices 0 to 3 are rebound, and steps 4 and 5 each drop the last child, leaving
                // 4; the lower indices are read before any removal.
                for (int i = 0; i < remindViewCount; i++) {
                    if (i < visibileChildCount) {
                        setListenderAndLoadImage((ImageView) gridView.getChildAt(i), i, imgUrlAry);
                    } else {
                        recyclerImageView(gridView);
                    }
                }
            }
        } else {
            helper.getView(R.id.ll_expand_container).setVisibility(View.GONE);
            helper.getView(R.id.rv_pic).setVisibility(View.GONE);
        }
    }

    /**
     * 将gridviews里最后一个删除并回收
     */
    private void recyclerImageView(GridImageViews gridImageViews) {
        // Only the last child is taken, so callers that remove several views call this once per
        // view.
        int remindViewCount = gridImageViews.getChildCount();
        final ImageView remindImageView = (ImageView) gridImageViews.getChildAt(remindViewCount - 1);
        gridImageViews.removeViewAt(remindViewCount - 1);
        imageViewPool.release(remindImageView);
    }

    /**
     * 新增一个图标到gridview，并设置监听和加载图片
     *
     * @param position       图片位置
     * @param imgUrlAry      图片地址列表
     */
    private void spanwImageViewToGridAndSetListernLoadImage(GridImageViews gridImageViews, int position, ArrayList<String> imgUrlAry) {
        // A pooled view keeps its scale type from when it was created; only new views need it set.
        ImageView imageView = imageViewPool.acquire();
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
        }
        gridImageViews.addView(imageView);
        setListenderAndLoadImage(imageView, position, imgUrlAry);
    }

    /**
     * Replaces any earlier click listener on a reused view and loads the URL at position with
     * Glide, showing a placeholder and a 200 ms crossfade.
     */
    private void setListenderAndLoadImage(View view, int position, ArrayList<String> imgUrlAry) {
        view.setOnClickListener(new ImageViewOnClickListener(position, imgUrlAry));
        Glide.with(mContext).load(imgUrlAry.get(position)).placeholder(R.drawable.placeholder).transition(new DrawableTransitionOptions().crossFade(200)).into((ImageView) view);
    }

    /**
     * 查看原图监听器
     */
    class ImageViewOnClickListener implements View.OnClickListener {
        private int index;
        private ArrayList<String> urls;

        public ImageViewOnClickListener(int position, ArrayList<String> imgUrlAry) {
            // With adapter data present, the viewer gets the images of every record, not just this
            // row's, so the user can page across rows.
            if (mData != null) {
                ArrayList<String> data = new ArrayList<>();
                //把列表所有子数据的图片合并，用于显示大图
                for (int i = 0; i < mData.size(); i++) {
                    CheckFilterBean salesOrderBean = mData.get(i).t;
                    // Header sections carry no bean in t, so they are skipped.
                    if (salesOrderBean != null) {
                        data.addAll(salesOrderBean.getImage());
                    }
                }
                this.urls = data;
                //确定点击图片在合并的列表中的索引
                String targetUrl = imgUrlAry.get(position);
                // The index is that of the first equal URL, so a URL repeated across rows always
                // opens at its first occurrence; if nothing matches, index stays 0.
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.equals(targetUrl, data.get(i))) {
                        this.index = i;
                        break;
                    }
                }
            } else {
                this.urls = imgUrlAry;
                this.index = position;
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("from", "net");
            intent.putStringArrayListExtra("image_urls", urls);
            intent.putExtra("image_index", index);
            intent.setClass(mContext, PhotoViewAcitiviy.class);
            mContext.startActivity(intent);
        }
    }


    /**
     * 展开监听器
     */
    class ExpandClickListener implements View.OnClickListener {
        private GridImageViews images;
        private TextView tv;
        private ArrayList<String> urls;
        private ImageView iv;
        private CheckFilterBean bean;

        public ExpandClickListener(ArrayList<String> urls, GridImageViews images, TextView tv, ImageView iv, CheckFilterBean bean) {
            this.urls = urls;
            this.images = images;
            this.tv = tv;
            this.iv = iv;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The grid's child count decides the action: exactly four means collapsed, more than
            // four means expanded.
            int vcount = images.getChildCount();
            if (vcount == 4) {//4个图标，要展开
                tv.setText(R.string.collpase);
                iv.setImageResource(R.drawable.collapsable);
                // Adds views for indices 4 through the last URL; with 7 URLs this adds indices 4,
                // 5 and 6.
                for (int i = 4; i < urls.size(); i++) {
                    spanwImageViewToGridAndSetListernLoadImage(images, i, urls);
                }
                bean.setExpand(true);
            } else if (images.getChildCount() > 4) {//已经展开，要收起
                tv.setText(R.string.expand);
                iv.setImageResource(R.drawable.expand);
                // Removes size minus four views from the end; with 7 URLs three are removed,
                // leaving 4.
                for (int i = 0; i < urls.size() - 4; i++) {
                    recyclerImageView(images);
                }
                bean.setExpand(false);
            }
        }

    }


}
