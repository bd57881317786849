package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.MySection;
import com.gartaro.mingjiaonline_doctor.http.db.BiggetCatogory;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.RedPointView;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.util.List;

/**
 * Section list whose header cells take four shapes. One of those shapes holds a nested 4-column
 * grid of header apps.
 */
public class SectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> implements View.OnClickListener {
      private RecyclerView recyclerView;
      HeadAppearListener headAppearListener;
     public   HeadAppearListener getHeadAppearListener(){ return headAppearListener;};
      public   void   setHeadAppearListener(HeadAppearListener headAppearListener){ this.headAppearListener=headAppearListener;};
    HeadItemClickListener headItemClickListener;

       public  HeadItemClickListener getHeadItemClickListener(){return headItemClickListener;};
       public  void  setHeadItemClickListener(HeadItemClickListener  headItemClickListener){this.headItemClickListener=headItemClickListener;};


    public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        // Holders are reused across header shapes, so all four containers are hidden first and
        // only the matching one is shown. Here setGone(id, true) makes the view visible.
        helper.setGone(R.id.first_primary_head,false);
        helper.setGone(R.id.first_item,false);
        helper.setGone(R.id.primary_head,false);
        helper.setGone(R.id.secondary,false);

        if (item.isFirstTitle()) {
            helper.setGone(R.id.first_primary_head,true);
            helper.setText(R.id.tv_first_primary_head, item.header);

        } else  if (item.isFirstItem()) { //头部选项框
            helper.setGone(R.id.first_item,true);

            RecyclerView rv  =  helper.getView(R.id.rv);
            // Binding the same nested RecyclerView again is skipped. The recyclerView field tracks
            // only the most recently set-up one.
            if (rv==recyclerView){
                return;
            }
            recyclerView = rv;

            //判断是否已经设置了LayoutManager
            if (rv.getLayoutManager() != null) {
                return;
            }
            rv.setLayoutManager(new GridLayoutManager(mContext, 4));
            final HeaderAdapter headerAdapter = new HeaderAdapter(R.layout.header_adapter_item,item.getFirstRow());
            int margin = CommonUtils.dip2px(mContext,16);
            // This adds a 16dp inset between the 4 columns. The pixel size is worked out for the
            // current screen density.
            rv.addItemDecoration(new MediaGridInset(4,margin,false));
            rv.setAdapter(headerAdapter);

            rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if(headItemClickListener!=null){
                        // The position indexes the header adapter's own data, not this adapter's
                        // sections.
                        headItemClickListener.onHeadItemClick(headerAdapter.getData().get(position));
                    }
                }
            });


        } else if (item.isPrimaryTitle()) {
            helper.setGone(R.id.primary_head,true);
            helper.setText(R.id.tv_primary_head, item.header);
        } else if (item.isSecondTitle()){
            // An empty second-level title leaves the secondary block hidden rather than showing a
            // blank row.
            if(TextUtils.isEmpty(item.header)){
                helper.setGone(R.id.secondary,false);
            }else{
                helper.setGone(R.id.secondary,true);
                helper.setText(R.id.tv_secondary_head_32, item.header);
            }
        }
    }



    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Only holders of view type 273 report attach and detach to headAppearListener. If no
        // listener is set, only the log runs.
        if(holder.getItemViewType()==273){
            Log.e("head","headAttach");
            if(headAppearListener!=null){
               headAppearListener.onHeadAttach();
           }
        }
        // The listener is notified before the base class handles the attach. The detach path below
        // keeps the same order.
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        if(holder.getItemViewType()==273){
            Log.e("head","headDettach");
            if(headAppearListener!=null){
                headAppearListener.onHeadDettach();
            }
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if(holder.getItemViewType()==273){
            Log.e("head","onbind");
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        //获取数据
        BiggetCatogory.DataBean.AppListBean appListBean = item.t;

        // A null entry is an empty cell. The icon, text and badge are hidden, but the cell still
        // takes its grid slot. Binding a real entry makes the icon and text visible again.
        if (appListBean == null){
            helper.getView(R.id.iv).setVisibility(View.GONE);
            helper.getView(R.id.tv).setVisibility(View.GONE);
            helper.getView(R.id.tv_unread_cout).setVisibility(View.GONE);
            return;
        }else{
            helper.getView(R.id.iv).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv).setVisibility(View.VISIBLE);

        }
        String img = appListBean.getHeadimg();
        String name = null;
        // The language is read on every bind, so a change shows up on the next rebind. Only a
        // value of 1 selects appname and subtitle. Any other value uses the English fields, with
        // no fallback.
        int languageint = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        if(languageint ==1){
            name = appListBean.getAppname();
        }else{
            name =appListBean.getAppenname();
        }

        //网络请求图片显示
        if (!TextUtils.isEmpty(img)){
            // dontAnimate avoids a fade when recycled cells load a new icon.
            Glide.with(helper.itemView.getContext()).load(img).dontAnimate().into((ImageView) helper.getView(R.id.iv));

        }
        if(!TextUtils.isEmpty(name)){
            helper.setText(R.id.tv, name);

        }
        String subtitle = null;
        if(languageint ==1){
            subtitle = appListBean.getSubtitle();

        }else{
            subtitle =appListBean.getSubtitleEn();
        }
        if (!TextUtils.isEmpty(subtitle)){
            helper.setGone(R.id.tv_subtitle,true);
            helper.setText(R.id.tv_subtitle,subtitle);
        }else{
            helper.setGone(R.id.tv_subtitle,false);
        }
        // Only a positive count shows the red point. Zero or a negative count hides it.
        int unreadCount = Integer.valueOf(appListBean.getUnreadCount());
        if( unreadCount> 0){
            RedPointView redPointView = helper.getView(R.id.tv_unread_cout);
            redPointView.setCount(Integer.valueOf(appListBean.getUnreadCount()));
            helper.setGone(R.id.tv_unread_cout,true);
        }else{
            helper.setGone(R.id.tv_unread_cout,false);
        }
    }

    @Override
    public void onClick(View v) {
            Toast.makeText(mContext,""+0,Toast.LENGTH_SHORT).show();

    }




    /**
     * Adapter for the nested grid in the first-item header. It uses the same language rule as
     * section cells.
     */
    class HeaderAdapter extends  BaseQuickAdapter<BiggetCatogory.DataBean.AppListBean,BaseViewHolder> {

        public HeaderAdapter(int layoutResId, @Nullable List<BiggetCatogory.DataBean.AppListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BiggetCatogory.DataBean.AppListBean item) {
            String img = item.getHeadimg();
            String name = "";
            int languageint = LocalManageUtil.getRealdisplayLanguageStr(mContext);
            if(languageint ==1){
                 name = item.getAppname();

            }else{
               name =item.getAppenname();
            }

            //处理icon和name显示
            if (!TextUtils.isEmpty(img)){
                Glide.with(helper.itemView.getContext()).load(img).dontAnimate().into((ImageView) helper.getView(R.id.iv0));
            }
            // A missing name is written as "" so a recycled cell does not keep an old name.
            helper.setText(R.id.tv0,TextUtils.isEmpty(name) ? "" : name);

            String subtitle = null;
            if(languageint ==1){
                subtitle = item.getSubtitle();

            }else{
                subtitle =item.getSubtitleEn();
            }
            if (!TextUtils.isEmpty(subtitle)){
                helper.setGone(R.id.tvsub0,true);
                helper.setText(R.id.tvsub0,subtitle);
            }else{
                helper.setGone(R.id.tvsub0,false);
            }

        }
    }
  public  interface HeadAppearListener{
        void  onHeadAttach();
        void  onHeadDettach();
    }
    public  interface HeadItemClickListener{
        void   onHeadItemClick(BiggetCatogory.DataBean.AppListBean appListBean);
    }
}
