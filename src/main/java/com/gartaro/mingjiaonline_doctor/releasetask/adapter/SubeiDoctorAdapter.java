/*
 * Shows doctor names in a ListView, one TextView per entry. The list starts null, so no rows
 * appear until refreshData supplies one. refreshData replaces the reference and redraws.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiDoctorInfoBean;

import java.util.List;

public class SubeiDoctorAdapter extends BaseAdapter {
    private Context context;

    public List<SuBeiDoctorInfoBean.doctorInfoBean> lists;

    public SubeiDoctorAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference without copying. Passing null empties the view.
     */
    public void refreshData(List<SuBeiDoctorInfoBean.doctorInfoBean> lists) {

        this.lists = lists;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first refreshData the list is null, which counts as zero rows.
        if (lists == null) {
            return 0;
        } else {
            return lists.size();
        }
    }

    @Override
    public Object getItem(int i) {
          // Valid only for positions below getCount, since it indexes the list directly.
          return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;

        SuBeiDoctorInfoBean.doctorInfoBean bean = lists.get(i);

        // The row layout is inflated once per new view and its TextView cached in the tag, so
        // recycled rows only rebind the name.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_subei_doctor, null);

            holder = new ViewHolder();

            holder.item_name_tv = convertView.findViewById(R.id.item_name_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_name_tv.setText( bean.getName());

        return convertView;
    }

    private static class ViewHolder {
        TextView item_name_tv;
    }
}
