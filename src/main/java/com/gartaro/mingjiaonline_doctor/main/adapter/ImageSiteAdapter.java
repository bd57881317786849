/*
 * Lists image check entries with a forward arrow, labelling each row by check type name or body
 * part name depending on the type passed at construction. Rows are recycled through a ViewHolder
 * stored as the view tag, and the same layout and ViewHolder are also used by
 * ImageDitealSiteAdapter.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DicomcheckinfoBean;

import java.util.List;

/**
 * ListView adapter for image check sites. Type 1 shows the check type name, type 2 the body part
 * name, both with an arrow to the next level.
 */
public class ImageSiteAdapter extends BaseAdapter {
    private List<DicomcheckinfoBean> listData;
    private LayoutInflater mInflater;
    /**
     * Fixed at construction; 1 selects type names and any other value selects part names.
     */
    private int type;

    public ImageSiteAdapter(Activity context, List<DicomcheckinfoBean> listData, int type) {
        this.listData = listData;
        this.type = type;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row's root layout parameters are not applied from
            // the list.
            convertView = mInflater.inflate(R.layout.item_image_site, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.arror_img = convertView.findViewById(R.id.arror_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DicomcheckinfoBean bean = listData.get(position);
        // Any type other than 1 shows the part name, not only 2.
        holder.tv_name.setText(type == 1 ? bean.getTypeName() : bean.getPartName());
        // Set to visible explicitly on each bind so the arrow is always shown on recycled rows.
        holder.arror_img.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Public and static so the findings adapter can share it; both adapters inflate the same
     * layout with the same two views.
     */
    public static class ViewHolder {
        TextView tv_name;
        ImageView arror_img;
    }
}
