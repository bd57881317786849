/*
 * Lists InfoDataBean items in a list widget, one row each, showing each item's getItemName text.
 * getView inflates the row layout only when no recycled view is supplied. It keeps the row's child
 * lookups in a ViewHolder stored as the view tag and rewrites the text on every bind. setUserinfos
 * or the public field replace the backing list.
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

public class SynergismNanJingHosptailAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount reads its size directly. Indexes passed to getItem and
     * getView must stay below that size.
     */
    public List<InfoDataBean> userinfos;
    private InfoDataBean myhosptail;
    private LayoutInflater mInflater;
    /**
     * Replaces the reference only. The caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setUserinfos(List<InfoDataBean> userinfos) {
        this.userinfos = userinfos;
    }

    public SynergismNanJingHosptailAdapter(Context context, List<InfoDataBean> userinfos, InfoDataBean myhosptail){
        this.userinfos = userinfos;
        this.myhosptail = myhosptail;
        this.mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return userinfos.size();
    }

    @Override
    public Object getItem(int i) {
        return userinfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row position is returned as the id, so ids follow the current order rather than the
        // item.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        final InfoDataBean targetHosptail  = userinfos.get(position);
        if(convertView==null){
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.synergism_list_item_first,null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.view_start = view.findViewById(R.id.view_start);
            viewHolder.view_end = view.findViewById(R.id.view_end);

            view.setTag(viewHolder);
        }else{//缓存
            // The tag was set when this row was first inflated. Reusing a view from another source
            // would break the cast.
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Applied on every call, so recycled rows also keep view_start hidden.
        viewHolder.view_start.setVisibility(View.GONE);
        viewHolder.tv_name.setText(targetHosptail.getItemName());

        return view;
    }

    /**
     * Holds the looked-up children so findViewById runs once per inflated row, not on every bind.
     */
    public static class ViewHolder{
        TextView tv_name;
        View view_start;
        View view_end;

    }
}
