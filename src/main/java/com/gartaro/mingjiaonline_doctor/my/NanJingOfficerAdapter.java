/*
 * Feeds a plain list of InfoDataBean items, showing each item's name in the
 * synergism_list_item_first row layout. Child views are inflated once per row and cached in a
 * tagged holder for reuse. Every bound row has its start view hidden. setUserinfos swaps the list
 * reference without notifying, so the caller must refresh afterwards.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;

import java.util.List;

public class NanJingOfficerAdapter extends BaseAdapter {
    /**
     * Shared with the caller by reference; getCount and getView read it directly.
     */
    public List<InfoDataBean> userinfos;
    private LayoutInflater mInflater;

    public void setUserinfos(List<InfoDataBean> userinfos) {
        this.userinfos = userinfos;
    }

    public NanJingOfficerAdapter(Context context, List<InfoDataBean> userinfos) {
        this.userinfos = userinfos;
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
        // The id is the position, so ids follow list order rather than the items themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoDataBean infoDataBean = userinfos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.synergism_list_item_first, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.view_start = convertView.findViewById(R.id.view_start);
            viewHolder.view_end = convertView.findViewById(R.id.view_end);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, so no row shows this view, whatever the layout sets by default.
        viewHolder.view_start.setVisibility(View.GONE);
        viewHolder.tv_name.setText(infoDataBean.getItemName());

        return convertView;
    }

    public static class ViewHolder {
        TextView tv_name;
        View view_start;
        View view_end;

    }
}
