/*
 * Adapter that lists SubeiDeparmentBean names in province_list_item_first rows, where the first
 * row can be drawn as the selected one with its view_start and view_end views and the pay_success
 * image. Rows are reused through a ViewHolder kept in the view's tag.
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
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiDeparmentBean;

import java.util.List;

public class SuBeiDepartmentAdapter extends BaseAdapter {
    private boolean isSelect;
    private LayoutInflater mInflater;
    public List<SubeiDeparmentBean> userinfos;

    /**
     * Neither this setter nor setSelect notifies the adapter, so callers must call
     * notifyDataSetChanged after changing the list or the flag.
     */
    public void setUserinfos(List<SubeiDeparmentBean> userinfos) {
        this.userinfos = userinfos;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public SuBeiDepartmentAdapter(Context context, List<SubeiDeparmentBean> userinfos, boolean isSelect) {

        this.userinfos = userinfos;
        this.isSelect = isSelect;
        mInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        SubeiDeparmentBean language = userinfos.get(position);


        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.province_list_item_first, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.view_start = convertView.findViewById(R.id.view_start);
            viewHolder.view_end = convertView.findViewById(R.id.view_end);
            viewHolder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only position 0 with isSelect true gets both views shown and the pay_success image.
        // Every other row, and row 0 when isSelect is false, gets a transparent image and hidden
        // views. A recycled row needs this reset, since it may have been drawn as row 0 before.
        if (position == 0 && isSelect) {
            viewHolder.view_start.setVisibility(View.VISIBLE);
            viewHolder.view_end.setVisibility(View.VISIBLE);
            viewHolder.iv_flag.setImageResource(R.drawable.pay_success);
        } else {
            viewHolder.iv_flag.setImageResource(R.color.transparent_background);
            viewHolder.view_start.setVisibility(View.GONE);
            viewHolder.view_end.setVisibility(View.GONE);
        }
        viewHolder.tv_name.setText(language.getName());

        return convertView;
    }

    public static class ViewHolder {
        TextView tv_name;
        View view_start;
        View view_end;
        ImageView iv_flag;
    }
}
