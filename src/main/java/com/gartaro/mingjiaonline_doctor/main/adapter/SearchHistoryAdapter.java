/*
 * Lists search history records, each with a name and a delete icon. Tapping the icon deletes the
 * record from the database through RecordsDbHelper by its id, then removes it from the list and
 * redraws. clearAllRecords and removeItem change only the list in memory. The list is the caller's
 * own reference, so all these changes are visible to the caller.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Record;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.RecordsDbHelper;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and shared with the caller; getCount and getView require it to be non-null.
     */
    public List<Record> userinfos;

    /**
     * Empties the list only; the stored records in the database are untouched here.
     */
    public void clearAllRecords(){
        userinfos.clear();
        notifyDataSetChanged();
    }

    /**
     * index must be within the list range, or List.remove throws; the database is not touched.
     */
    public void removeItem(int index){
        userinfos.remove(index);
        notifyDataSetChanged();
    }

    public List<Record> getUserinfos() {
        return userinfos;
    }

    /**
     * Does not notify, so the caller must redraw after swapping the list.
     */
    public void setUserinfos(List<Record> userinfos) {
        this.userinfos = userinfos;
    }

    public SearchHistoryAdapter(Context context, List<Record> userinfos) {
        this.context = context;
        this.userinfos = userinfos;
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
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Record record = userinfos.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_histoy_list_item,
                    null);
            holder = new ViewHolder();
            holder.Name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_delete_icon = (ImageView) convertView.findViewById(R.id.iv_delete_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Writes an empty string instead of skipping the row, so a recycled row does not keep the
        // previous name.
        if (!TextUtils.isEmpty(record.getName()))
            holder.Name.setText(record.getName());
        else
            holder.Name.setText("");

        // Captures the position at bind time. This stays correct because notifyDataSetChanged
        // rebinds every row after each removal, which gives each listener its new position.
        holder.iv_delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordsDbHelper.getInstance().deleteRecord(record.getId(),context);
                userinfos.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView Name;
        ImageView iv_delete_icon;
    }
}
