/*
 * Backs a pop-up list whose rows are maps. Each row shows the subname entry as text and takes a
 * selected or unselected background from the boolean isSelected entry. Views are recycled through
 * a Holder kept in the row view's tag, so a reused row only has its text and background reset.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;
import java.util.Map;

public class PopwindowAdapter extends BaseAdapter {
    private Activity activity;

    List<Map<String,Object>> list;
    public  PopwindowAdapter(Activity activity, List<Map<String,Object>> list){
        this.activity=activity;
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; the row data is reachable only through list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Map<String,Object> map;
        map = list.get(position);
        if (convertView == null) {
            convertView=View.inflate(activity, R.layout.item_pop, null);
            holder=new Holder();

            // The holder is attached before its field is filled, and both steps finish before the
            // first bind reads it.
            convertView.setTag(holder);
            holder.item_type=(TextView)convertView.findViewById(R.id.item_type);
        } else {
            holder=(Holder)convertView.getTag();
        }

        // isSelected must be present and Boolean in every map, because the cast unboxes it.
        if((boolean)map.get("isSelected")){
            holder.item_type.setBackgroundResource(R.drawable.selected_icon);
        }else {
            holder.item_type.setBackgroundResource(R.drawable.no_selected_iconicon);
        }

        // Concatenating with an empty string turns any value into text, so a missing subname shows
        // as the word null.
        holder.item_type.setText(map.get("subname")+"");

        return convertView;
    }
    private final class Holder {
        TextView item_type;
    }
}
