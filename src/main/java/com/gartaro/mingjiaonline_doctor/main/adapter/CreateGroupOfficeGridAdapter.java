/*
 * Feeds a grid of image cells with doctor avatars. When canModify is true, it appends two extra
 * cells after the doctors for the add and delete icons. Every cell uses the same layout, and Glide
 * loads either the avatar URL or one of the two drawables into it.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.List;

public class CreateGroupOfficeGridAdapter extends BaseAdapter {

    private Context context;
    private List<DoctorInfo> datas;
    /**
     * When true, the grid holds two trailing action cells beyond the doctor list.
     */
    private boolean canModify;

    public CreateGroupOfficeGridAdapter(List<DoctorInfo> datas, Context context, boolean canModify) {
        this.datas = datas;
        this.context = context;
        this.canModify = canModify;
    }

    @Override
    public int getCount() {
        if (datas == null) {
            // Example: three doctors with canModify true give a count of 5, and positions 3 and 4
            // become the add and delete cells.
            return canModify ? 2 : 0;
        } else {
            return canModify ? datas.size()+2 : datas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView== null) {
            // The inflated root is cast to ImageView below, so the root of this layout must be an
            // ImageView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_imageview,parent,false);
        }

        // The last two positions are action cells only when canModify is set; otherwise each
        // position maps directly to a doctor in the list.
        if (position == getCount() - 2 && canModify) {
            Glide.with(context).load(R.drawable.add_group_doctor).into(((ImageView)convertView));
        } else if (position == getCount() - 1 && canModify) {
            Glide.with(context).load(R.drawable.delete_group_doctor).into(((ImageView)convertView));
        } else {
            Glide.with(context).load(datas.get(position).getAvatarUrl()).into(((ImageView)convertView));
        }

        return convertView;
    }
}
