/*
 * Fills a label/value row from a ListDataBean: the left label, the content text and the colour of
 * that content.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.ListDataBean;

public class ListDataAdapter extends BaseQuickAdapter<ListDataBean,BaseViewHolder> {

    public ListDataAdapter() {
        super(R.layout.item_list_data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ListDataBean item) {
        // Non-empty content wins. Otherwise the string list is joined with commas and no trailing
        // comma, so [a, b, c] gives "a,b,c". A null list leaves tvContent as it was.
        if (!TextUtils.isEmpty(item.getContent())) {
            holder.setText(R.id.tvContent,item.getContent());
        } else {
            if (item.getStringList() != null) {
                String content = "";
                for (int i = 0; i < item.getStringList().size(); i++) {
                    content+=item.getStringList().get(i);
                    if (i!=item.getStringList().size()-1) {
                        content+=",";
                    }
                }
                holder.setText(R.id.tvContent,content);
            }
        }
        holder.setText(R.id.tvLeft,item.getLeft());
        // An empty colour string falls back to #242424. A non-empty one must be in a format
        // Color.parseColor accepts, such as #RRGGBB.
        if (TextUtils.isEmpty(item.getColor())) {
            holder.setTextColor(R.id.tvContent,Color.parseColor("#242424"));
        } else {
            holder.setTextColor(R.id.tvContent,Color.parseColor(item.getColor()));
        }

    }
}
