/*
 * Binds each self-built report into a qita_item card with hospital name, description, a
 * three-column picture grid and creation time, each hidden or blanked when missing. The grid's
 * adapter, decoration and touch listener are created the first time a card's RecyclerView is
 * bound, and later binds of the same recycled view only replace the grid's data. Tapping a picture
 * opens PhotoViewAcitiviy with all of the grid's URLs, the tapped index and from set to net. The
 * inner QiTaImageAdapter loads the pictures with Glide.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.util.ArrayList;
import java.util.List;

public class QiTaAdapter extends BaseQuickAdapter<ClinicHisotryBean.SelfBuiltReportListBean, BaseViewHolder> {
    public QiTaAdapter() {
        super(R.layout.qita_item);
    }

    /**
     * Created on the first bind and then shared by every card's grid, so each grid gets the same
     * spacing object.
     */
    RecyclerView.ItemDecoration itemDecoration;


    @Override
    protected void convert(BaseViewHolder helper, ClinicHisotryBean.SelfBuiltReportListBean item) {
        if (itemDecoration == null) {
            // This is 12 dp converted to pixels and rounded; at a density of 3.0 it is 36.5, cast
            // to 36.
            float spacing = mContext.getResources().getDisplayMetrics().density * 12 + 0.5f;
            // Three columns match the GridLayoutManager span, and false leaves no inset on the
            // outer edges.
            itemDecoration = new MediaGridInset(3, (int) spacing, false);
        }
        String yiyuan = item.getHospitalName();
        if (!TextUtils.isEmpty(yiyuan)) {
            // setVisible keeps the hospital view's space when it is hidden, unlike setGone below,
            // which collapses the view.
            helper.setVisible(R.id.yiyuan, true);
            helper.setText(R.id.yiyuan, yiyuan);
        } else {
            helper.setVisible(R.id.yiyuan, false);
        }
        String yingxiangziliaotext = item.getDescription();
        if (TextUtils.isEmpty(yingxiangziliaotext)) {
            // In this helper, setGone(id, false) hides the view and setGone(id, true) shows it.
            helper.setGone(R.id.yingxiangziliaotext, false);
        } else {
            helper.setGone(R.id.yingxiangziliaotext, true);
            helper.setText(R.id.yingxiangziliaotext, yingxiangziliaotext);
        }
        List<String> imgList = item.getImgList();
        if (imgList != null && imgList.size() > 0) {//显示图片部分
            helper.setGone(R.id.yingxiangziliao,true);
            helper.setGone(R.id.yingxiangziliaopic, true);
            RecyclerView yingxiangziliaopic = helper.getView(R.id.yingxiangziliaopic);
            // A non-null adapter means this recycled view was already set up, so the layout
            // manager, decoration and touch listener must not be added again; a repeated
            // addItemDecoration would stack the spacing.
            BaseQuickAdapter quickAdapter = (BaseQuickAdapter) yingxiangziliaopic.getAdapter();
            if (quickAdapter == null) {
                yingxiangziliaopic.setLayoutManager(new GridLayoutManager(yingxiangziliaopic.getContext(), 3));
                QiTaImageAdapter qiTaImageAdapter = new QiTaImageAdapter(R.layout.qita_pic_item, imgList);

                yingxiangziliaopic.addItemDecoration(itemDecoration);
                yingxiangziliaopic.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        //大图查看
                        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                        ArrayList<String> arrayList = new ArrayList<>();
                        // The list passed to the viewer is read from the grid adapter at tap time,
                        // so it reflects the last setNewData.
                        arrayList.addAll(adapter.getData());
                        intent.putStringArrayListExtra("image_urls", arrayList);
                        intent.putExtra("from", "net");
                        intent.putExtra("image_index", position);
                        mContext.startActivity(intent);
                    }
                });

                yingxiangziliaopic.setAdapter(qiTaImageAdapter);
            } else {
                // The grid is given a copy of the list and the whole grid redrawn.
                quickAdapter.setNewData(new ArrayList<>(imgList));
            }
        } else {
            // Both the picture header and the grid collapse when the list is null or empty.
            helper.setGone(R.id.yingxiangziliao,false);
            helper.setGone(R.id.yingxiangziliaopic, false);
        }

        String jianchashijian = item.getCreateTime();
        // A missing time clears the text, so a recycled card does not show the previous report's
        // time.
        helper.setText(R.id.jianchashijian, TextUtils.isEmpty(jianchashijian) ? "" : jianchashijian);

    }

    /**
     * ImageAdapter
     * <p>
     * 显示资料中的图片
     */
    class QiTaImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public QiTaImageAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // The qita_pic_item layout must contain an ImageView with id pic, which is cast here.
            Glide.with(mContext)
                    .load(item).placeholder(R.drawable.placeholder).
                    transition(new DrawableTransitionOptions().crossFade(200)).
                    into((ImageView) helper.getView(R.id.pic));

        }
    }


}
