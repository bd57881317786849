/*
 * A ListView adapter for EcgInfoBean rows with two display modes chosen at construction. Type 1
 * shows the type name with the arrow visible, and type 2 shows the ECG info with the arrow hidden.
 * refreshData swaps in a new list and redraws.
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
import com.gartaro.mingjiaonline_doctor.db.bean.EcgInfoBean;

import java.util.List;

public class EcgSiteAdapter extends BaseAdapter {
    private List<EcgInfoBean> listData;
    private LayoutInflater mInflater;
    /**
     * Only 1 and 2 are handled; any other value leaves the text and arrow as inflated or as last
     * recycled.
     */
    private int type;

    public EcgSiteAdapter(Activity context, List<EcgInfoBean> listData, int type) {
        super();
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
        // Returns null for every position, so row data has to come from the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each row view is inflated once; its child views are cached in the tag and reused when
        // the view is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_image_site, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.arror_img = convertView.findViewById(R.id.arror_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == 1) {
            holder.tv_name.setText(listData.get(position).getTypeName());
            holder.arror_img.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            holder.arror_img.setVisibility(View.GONE);
            holder.tv_name.setText(listData.get(position).getEcgInfo());
        }
        return convertView;
    }

    /**
     * The list reference is replaced, not copied, and notifyDataSetChanged redraws every row.
     */
    public void refreshData(List<EcgInfoBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView tv_name;
        ImageView arror_img;
    }
}
