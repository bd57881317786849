/*
 * Binds DoctorArticleBean.ArticlesBean items into BaseQuickAdapter rows. Each row shows a title, a
 * coloured type label, the doctor's name and hospital, a formatted creation time, dividers chosen
 * by the item's isLast flag, and a single line of "#tag" chips. The same data list handed to the
 * base class is kept here, so isGroupHeader and getGroupName can compare neighbouring items' group
 * names by position.
 */
package com.netease.nim.uikit.session.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.netease.nim.uikit.model.DoctorArticleBean;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<DoctorArticleBean.ArticlesBean, BaseViewHolder> {

    private List<DoctorArticleBean.ArticlesBean> dataList;
    private LayoutInflater mInflater;

    public ArticleAdapter(int layoutResId, List<DoctorArticleBean.ArticlesBean> data) {
        super(layoutResId, data);
        this.dataList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorArticleBean.ArticlesBean dependBean) {
        // Registers the fasongrongqi child for the base adapter's item-child click callback.
        helper.addOnClickListener(R.id.fasongrongqi);
        String cnTitle = dependBean.getCnTitle()==null?"":dependBean.getCnTitle();
        helper.setText(R.id.tv_biaoti, TextUtils.isEmpty(cnTitle)?"":cnTitle);
        String itemInfo = dependBean.getType()==null?"":dependBean.getType();
        // Only the types COMMON and PAPER show the label. Because itemInfo is never null here, any
        // other value, including an empty one, takes the else branch and hides it.
        if(!TextUtils.isEmpty(itemInfo)&&itemInfo.equals("COMMON")||itemInfo.equals("PAPER")){
            // setGone with true keeps the label visible; each of the two types then sets its own
            // text, text colour and background drawable.
            helper.setGone(R.id.leixing_text,true);
            if(itemInfo.equals("COMMON")){
                helper.setText(R.id.leixing_text,"文章");
                ((TextView)helper.getView(R.id.leixing_text)).setBackground(mContext.getResources().getDrawable(R.drawable.gray_ebf6ff_round));
                helper.setTextColor(R.id.leixing_text, Color.parseColor("#0A95FF"));
            }else if(itemInfo.equals("PAPER")){
                helper.setText(R.id.leixing_text,"论文");
                helper.setTextColor(R.id.leixing_text, Color.parseColor("#00CC66"));
                ((TextView)helper.getView(R.id.leixing_text)).setBackground(mContext.getResources().getDrawable(R.drawable.gray_ebfaf2_round));

            }

        }else {
            helper.setGone(R.id.leixing_text,false);
        }
        // Doctor name and hospital fall back to an empty string when the doctor object or that
        // field is missing.
        String doctorInfo = dependBean.getDoctor()==null||dependBean.getDoctor().getTruename()==null?"":dependBean.getDoctor().getTruename();
        helper.setText(R.id.xingming, TextUtils.isEmpty(doctorInfo)?"":doctorInfo);
        String hospital = dependBean.getDoctor()==null||TextUtils.isEmpty(dependBean.getDoctor().getHospitalName())?"":dependBean.getDoctor().getHospitalName();
        helper.setText(R.id.yiyuan, hospital);

        if(!TextUtils.isEmpty(dependBean.getCreateTime())){
            helper.setText(R.id.shijian,StringUtil.getInstance().getXinLingTimeString(dependBean.getCreateTime()));
        }
        // On the last item, divider shows and divider2 is gone. On any other item, divider is
        // invisible but still takes space, and divider2 shows.
        helper.setVisible(R.id.divider,dependBean.isLast());
        helper.setGone(R.id.divider2,!dependBean.isLast());
        // Reassigned on each bind because the anonymous FlowAdapter below inflates its chip views
        // through this field.
        mInflater=LayoutInflater.from(mContext);

        // A null tag list binds as no tags, so a recycled row drops its old tags.
        try {
            // Collects only tag names, and getTagList is re-read on each pass, so a null list
            // simply leaves tagList empty.
            List<String> tagList=new ArrayList();
            for(int i=0;dependBean.getTagList()!=null&&i<dependBean.getTagList().size();i++){
                tagList.add(dependBean.getTagList().get(i).getName());

            }
            final AutoFlowLayout autoFlowLayout=(AutoFlowLayout)helper.getView(R.id.id_flowlayout);
            // Limits the chips to one line, and clearViews drops the chips this recycled row last
            // showed before the new adapter adds its own.
            autoFlowLayout.setMaxLines(1);
            autoFlowLayout.clearViews();
            FlowAdapter flowAdapter = new FlowAdapter(tagList) {
                @Override
                public View getView(int i) {
                    final TextView tv= (TextView) mInflater.inflate(R.layout.tv6, autoFlowLayout, false);
                    // Each chip reads "#" plus the tag name, e.g. tag "cardio" becomes "#cardio".
                    tv.setText("#"+tagList.get(i));
                    return tv ;
                }
            };
            autoFlowLayout.setAdapter(flowAdapter);
        }catch (NullPointerException e){
            e.printStackTrace();
        }


    }

    /**
     * Position 0 is always a header; a later position is a header when its group name differs from
     * the one above it. Example: groups A, A, B give headers at positions 0 and 2.
     */
    public boolean isGroupHeader(int position){
        if (position==0){
            return true;
        }
        String upperGroupName = getGroupName(position - 1);
        return !getGroupName(position).equals(upperGroupName);
    }
    public String getGroupName(int position){
        DoctorArticleBean.ArticlesBean countryBean = dataList.get(position);
        return countryBean.getGroupName();
    }
}
