/*
 * Feeds a selection list of InfoDataBean items, showing each item's name with a trailing image.
 * When isSelect is true, row 0 is drawn as the chosen entry: its start and end views are visible
 * and it shows the pay_success image. Every other row hides those views and shows either an arrow
 * or a transparent image, depending on the arrow flag and on comeType. In "department" mode the
 * arrow appears only on items that have children. The setters change state without notifying, so
 * the caller must refresh the list after using them.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;

import java.util.List;

/**
 * 省份/科室选择列表adapter
 */

public class My_provinse_Adapter extends BaseAdapter {
    /**
     * Shared with the caller by reference and read on each getView call.
     */
    public List<InfoDataBean> userinfos;
    private LayoutInflater mInflater;
    /**
     * Defaults to true; when false, no row shows an arrow.
     */
    private boolean isicon_arrow_show = true;
    private boolean isSelect;
    /**
     * getView calls equals on it whenever arrows are shown, so it must not be null in that case.
     */
    private String comeType;

    public My_provinse_Adapter(Context context, List<InfoDataBean> userinfos, boolean isSelect, String comeType) {
        this.userinfos = userinfos;
        this.isSelect = isSelect;
        this.comeType = comeType;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Swaps the list without notifying.
     */
    public void setUserinfos(List<InfoDataBean> userinfos) {
        this.userinfos = userinfos;
    }


    /**
     * Changes only how row 0 is drawn, on the next redraw.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setArrow_show(boolean isicon_arrow_show) {
        this.isicon_arrow_show = isicon_arrow_show;
    }

    @Override
    public int getCount() {
        return userinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userinfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoDataBean infoDataBean = userinfos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.province_list_item_first, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.view_start = convertView.findViewById(R.id.view_start);
            viewHolder.view_end = convertView.findViewById(R.id.view_end);
            viewHolder.iv_flag = convertView.findViewById(R.id.iv_flag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: with isSelect true, position 0 takes this branch and position 1 takes the else
        // branch; with isSelect false, every row takes the else branch.
        if (position == 0 && isSelect) {
            viewHolder.view_start.setVisibility(View.VISIBLE);
            viewHolder.view_end.setVisibility(View.VISIBLE);
            viewHolder.iv_flag.setImageResource(R.drawable.pay_success);
        } else {
            // These views are reset on every bind because a recycled row may still be showing them
            // from row 0.
            viewHolder.view_start.setVisibility(View.GONE);
            viewHolder.view_end.setVisibility(View.GONE);
            if (isicon_arrow_show) {
                // 如果是科室选择，判断二级以下是否有childs 如果没有，显示透明图片
                if (comeType.equals("department")) {
                    // Leaf departments, whose childs list is null or empty, get no arrow, which
                    // marks that there is no deeper level to open.
                    if (infoDataBean.getChilds() != null && infoDataBean.getChilds().size() > 0) {
                        viewHolder.iv_flag.setImageResource(R.drawable.provinse_arrow);
                    } else {
                        // The transparent color leaves the slot blank and also replaces any image
                        // left over from a recycled row.
                        viewHolder.iv_flag.setImageResource(R.color.transparent_background);

                    }
                } else {
                    viewHolder.iv_flag.setImageResource(R.drawable.provinse_arrow);

                }
            } else {
                viewHolder.iv_flag.setImageResource(R.color.transparent_background);
            }
        }

        viewHolder.tv_name.setText(infoDataBean.getItemName());

        return convertView;
    }

    public static class ViewHolder {
        TextView tv_name;
        View view_start;
        View view_end;
        ImageView iv_flag;

    }
}
