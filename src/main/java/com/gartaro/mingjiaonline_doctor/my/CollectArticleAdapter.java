/*
 * Binds article rows in a quick-adapter list in one of two modes chosen at construction. Send mode
 * only shows and wires the send container; browse mode shows likes, shares, time and the cover
 * image. Every bind fills the title, a coloured type badge, and the doctor's name and hospital,
 * then a single-line row of hashtags, with missing text shown as empty. Child click listeners are
 * registered through the view holder, so the owning list receives taps on the send, like, share
 * and item containers.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.netease.nim.uikit.model.XinLinHuiCuiWenZhangBean;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectArticleAdapter extends BaseQuickAdapter<XinLinHuiCuiWenZhangBean.ArticlesBean, BaseViewHolder> {

    //是否为发送模式：发送模式下只显示发送按钮，不显示点赞和分享。
    private boolean isSend;

    public CollectArticleAdapter(int layoutResId, List<XinLinHuiCuiWenZhangBean.ArticlesBean> data, boolean isSend) {
        super(layoutResId, data);
        this.isSend = isSend;
    }

    /**
     * Set in convert on every bind and read later, when the flow layout asks its tag adapter for
     * views.
     */
    private LayoutInflater mInflater;

    @Override
    protected void convert(BaseViewHolder helper, XinLinHuiCuiWenZhangBean.ArticlesBean item) {
        // Any exception in this block is printed and the rest of the block is skipped; the tag row
        // below is still bound.
        try {
            String cnTitle = item.getCnTitle();
            if (TextUtils.isEmpty(cnTitle)){
                cnTitle = "";
            }
            helper.setText(R.id.tv_biaoti,cnTitle);
            String type = item.getType();
            // setGone(id, true) makes a view visible and false removes it. Only COMMON and PAPER
            // get a badge: COMMON reads as article, in blue on a light-blue rounded background,
            // and PAPER as paper, in green on a light-green one. Any other or empty type hides the
            // badge.
            if (!TextUtils.isEmpty(type) && (type.equals("COMMON") || type.equals("PAPER"))) {
                helper.setGone(R.id.leixing_text,true);
                if (type.equals("COMMON")) {
                    helper.setText(R.id.leixing_text,"文章");
                    ((TextView) helper.getView(R.id.leixing_text)).setBackground
                            (mContext.getResources().getDrawable(R.drawable.gray_ebf6ff_round));
                    helper.setTextColor(R.id.leixing_text, Color.parseColor("#0A95FF"));
                } else if (type.equals("PAPER")) {
                    helper.setText(R.id.leixing_text,"论文");
                    helper.setTextColor(R.id.leixing_text, Color.parseColor("#00CC66"));
                    ((TextView) helper.getView(R.id.leixing_text)).setBackground(mContext.getResources().getDrawable(R.drawable.gray_ebfaf2_round));
                }
            } else {
                helper.setGone(R.id.leixing_text,false);
            }
            // The doctor may be null, so the name and hospital fall back to empty text.
            XinLinHuiCuiWenZhangBean.ArticlesBean.DoctorBean doctorBean = item.getDoctor();
            String truename = doctorBean == null ? null : doctorBean.getTruename();
            if (TextUtils.isEmpty(truename)){
                truename ="";
            }
            helper.setText(R.id.xingming,truename);
            String hospitalName ="";
            if (item.getDoctor() != null && !TextUtils.isEmpty(item.getDoctor().getHospitalName())) {
                hospitalName = item.getDoctor().getHospitalName();
            }
            helper.setText(R.id.yiyuan,hospitalName);
            // The send container and its click are bound only in send mode. The like/share
            // container, its clicks and the remaining fields are bound only in browse mode.
            if (isSend) {
                helper.setGone(R.id.fasongrongqi,true);
                helper.addOnClickListener(R.id.fasongrongqi);
            } else {
                helper.setGone(R.id.dianzanfenxiangrongqi,true);
                helper.addOnClickListener(R.id.dianzanrongqi);
                helper.addOnClickListener(R.id.fenxiang_rongqi);
                helper.addOnClickListener(R.id.item_ll_xinlin);
                // The time label is left unchanged when the timestamp is empty.
                if(!TextUtils.isEmpty(item.getCreateTimestamp())){
                    helper.setText(R.id.shijian,StringUtil.getInstance().getTime(item.getCreateTimestamp()));
                }
                // The like icon switches between its pressed and normal drawables, and both counts
                // are shown as plain numbers.
                boolean isLike = item.isLike();
                if (isLike) {
                    helper.setBackgroundRes(R.id.dianzan_icon,R.drawable.icon_articlelist_praise_pre);
                } else {
                    helper.setBackgroundRes(R.id.dianzan_icon,R.drawable.icon_articlelist_praise_nor);
                }
                int likes = item.getLikes();
                helper.setText(R.id.fenxiangshuliang,"" + item.getShares());
                helper.setText(R.id.dianzanshuliang,"" + likes);

                // With no cover URL the thumbnail is removed; otherwise Glide loads the URL into
                // it.
                if (TextUtils.isEmpty(item.getCoverUrl())){
                    helper.setGone(R.id.iv_wenzhangsuolvetu,false);
                }else{
                    helper.setGone(R.id.iv_wenzhangsuolvetu,true);
                    ImageView imageView = helper.getView(R.id.iv_wenzhangsuolvetu);
                    Glide.with(mContext).load(item.getCoverUrl()).into(imageView);
                }
            }
            mInflater = LayoutInflater.from(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tag names are collected in order, with none when the tag list is null. The layout is
        // limited to one line and cleared first, because rows are reused and would otherwise keep
        // earlier tags. Each tag is inflated from tv6 and prefixed, so "heart" shows as "#heart".
        try {
            List<String> tagList = new ArrayList<>();
            for (int i = 0; item.getTagList() != null && i < item.getTagList().size(); i++) {
                tagList.add(item.getTagList().get(i).getName());
            }
            AutoFlowLayout autoFlowLayout = (AutoFlowLayout)helper.getView(R.id.id_flowlayout);
            autoFlowLayout.setMaxLines(1);
            autoFlowLayout.clearViews();
            autoFlowLayout.setAdapter(new FlowAdapter(tagList) {
                @Override
                public View getView(int index) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv6, autoFlowLayout, false);
                    tv.setText("#" + tagList.get(index));
                    return tv;
                }
            });
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String status);
    }
}
