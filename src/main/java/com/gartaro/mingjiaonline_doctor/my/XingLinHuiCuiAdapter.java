/*
 * Binds each article row in a BaseQuickAdapter list. A row shows the title, a coloured badge for
 * type "COMMON" or "PAPER", the author, the hospital and a one-line flow of tags prefixed with
 * "#". The isSend flag, fixed at construction, chooses between two layouts: send mode reveals the
 * send container, and browse mode reveals the like and share counts, timestamp, like state and
 * cover image. Child clicks are registered through addOnClickListener so the host receives them
 * through the adapter's child-click callback, and findArticlePos maps an article id back to its
 * row.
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

/**
 * desc : 文章列表Adapter
 */
public class XingLinHuiCuiAdapter extends BaseQuickAdapter<XinLinHuiCuiWenZhangBean.ArticlesBean, BaseViewHolder> {
    private OnItemClickListener listener;
    private LayoutInflater mInflater;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses the send or browse layout for every row; it is set only in the constructor.
     */
    private boolean isSend;

    public XingLinHuiCuiAdapter(int layoutResId, List<XinLinHuiCuiWenZhangBean.ArticlesBean> list, boolean isSend) {
        super(layoutResId, list);
        this.isSend = isSend;
    }

    @Override
    protected void convert(BaseViewHolder helper, XinLinHuiCuiWenZhangBean.ArticlesBean item) {
        String title = item.getCnTitle();
        helper.setText(R.id.tv_biaoti, TextUtils.isEmpty(title) ? "" : title);
        //文章类型
        String type = item.getType();
        // Empty or unknown types hide the badge. In this library setGone(id, true) shows a view
        // and setGone(id, false) sets it to GONE.
        if (TextUtils.isEmpty(type) || (!type.equals("COMMON") && !type.equals("PAPER"))) {
            helper.setGone(R.id.leixing_text, false);
        } else {
            helper.setGone(R.id.leixing_text, true);
            if (type.equals("COMMON")) {
                helper.setText(R.id.leixing_text, "文章");
                TextView view = helper.getView(R.id.leixing_text);
                view.setBackground(mContext.getResources().getDrawable(R.drawable.gray_ebf6ff_round));
                helper.setTextColor(R.id.leixing_text, Color.parseColor("#0A95FF"));
            } else if (type.equals("PAPER")) {
                helper.setText(R.id.leixing_text, "论文");
                helper.setTextColor(R.id.leixing_text, Color.parseColor("#00CC66"));
                TextView view = helper.getView(R.id.leixing_text);
                view.setBackground(mContext.getResources().getDrawable(R.drawable.gray_ebfaf2_round));
            }
        }
        //作者
        String doctorName = item.getDoctorName();
        if (TextUtils.isEmpty(doctorName)) {
            doctorName = "";
        }
        helper.setText(R.id.xingming, doctorName);
        //所属医院
        helper.setText(R.id.yiyuan, item.getDoctor() != null && !TextUtils.isEmpty(item.getDoctor().getHospitalName()) ? item.getDoctor().getHospitalName() : "");
        // Send mode shows the send container and listens to it and to the row. Browse mode listens
        // to the like area, the share area and the row instead.
        if (isSend) {
            helper.addOnClickListener(R.id.item_ll_xinlin);
            helper.setGone(R.id.fasongrongqi, true);
            helper.addOnClickListener(R.id.fasongrongqi);
            helper.addOnClickListener(R.id.item_ll_xinlin);
        } else {
            helper.setGone(R.id.dianzanfenxiangrongqi, true);
            helper.addOnClickListener(R.id.dianzanrongqi);
            helper.addOnClickListener(R.id.fenxiang_rongqi);
            helper.addOnClickListener(R.id.item_ll_xinlin);

            //时间
            if (!TextUtils.isEmpty(item.getCreateTimestamp())) {
                helper.setText(R.id.shijian, StringUtil.getInstance().getTime2(item.getCreateTimestamp()));
            } else {
                helper.setText(R.id.shijian, "");
            }

            //点赞
            if (item.isLike()) {
                helper.setBackgroundRes(R.id.dianzan_icon, R.drawable.icon_articlelist_praise_pre);
                helper.setTextColor(R.id.dianzanshuliang, Color.parseColor("#FE7F40"));
            } else {
                helper.setBackgroundRes(R.id.dianzan_icon, R.drawable.icon_articlelist_praise_nor);
                helper.setTextColor(R.id.dianzanshuliang, Color.parseColor("#242424"));
            }
            int likes = item.getLikes();
            //分享
            helper.setText(R.id.fenxiangshuliang, "" + item.getShares());
            helper.setText(R.id.dianzanshuliang, "" + likes);
            // An empty cover URL hides the image view; otherwise Glide loads the cover into it.
            if (TextUtils.isEmpty(item.getCoverUrl())) {
                helper.setGone(R.id.iv_wenzhangsuolvetu, false);
            } else {
                //文章封面图
                helper.setGone(R.id.iv_wenzhangsuolvetu, true);
                Glide.with(this.mContext).load(item.getCoverUrl()).into((ImageView) helper.getView(R.id.iv_wenzhangsuolvetu));
            }
        }

        //标签
        mInflater = LayoutInflater.from(mContext);
        // A null tag list is treated as empty, so the layout is still cleared for a reused row.
        try {
            final ArrayList<String> tagList = new ArrayList<>();
            for (int i = 0; item.getTagList() != null && i < item.getTagList().size(); i++) {
                tagList.add(item.getTagList().get(i).getName());
            }
            AutoFlowLayout autoFlowLayout = helper.getView(R.id.id_flowlayout);
            // Keeps tags to a single line. clearViews removes the previous item's tags from a
            // recycled row before the new adapter is set.
            autoFlowLayout.setMaxLines(1);
            autoFlowLayout.clearViews();
            // getView inflates tv6 for each entry in the captured tagList, so a tag named "heart"
            // shows as "#heart".
            autoFlowLayout.setAdapter(new FlowAdapter(tagList) {
                @Override
                public View getView(int position) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv6, autoFlowLayout, false);
                    tv.setText("#" + tagList.get(position));
                    return tv;
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /** The position of the article with this id, or -1 once the list no longer holds it. */
    public int findArticlePos(String articleId) {
        List<XinLinHuiCuiWenZhangBean.ArticlesBean> list = getData();
        for (int i = 0; i < list.size(); i++) {
            // Ids are compared as strings through getId() + "", so a numeric id 42 matches "42". A
            // null articleId matches nothing.
            if (TextUtils.equals(articleId, list.get(i).getId() + "")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Callback type; an instance is stored through setListener.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, XinLinHuiCuiWenZhangBean.ArticlesBean item);
    }

}
