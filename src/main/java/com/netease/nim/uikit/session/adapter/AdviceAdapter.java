/*
 * Binds a list of ExpertopinionBean records into a ListView through BaseAdapter. Each entry gets
 * one item_advice view, which is reused through a Holder kept in the view's tag. Each row shows
 * "department/doctor" above the opinion text. A tap on the row's copy area is forwarded to the
 * registered OnItemActionListener with the row position.
 */
package com.netease.nim.uikit.session.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;

import java.util.List;

public class AdviceAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be set through setOnItemActionListener before any copy area is tapped, since the click
     * handler calls it directly.
     */
    private AdviceAdapter.OnItemActionListener mOnItemActionListener;
    private List<ExpertopinionBean> dataList;

    public AdviceAdapter(Context mContext, List<ExpertopinionBean> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    public void setOnItemActionListener(AdviceAdapter.OnItemActionListener onItemActionListener) {
        this.mOnItemActionListener = onItemActionListener;
    }

    public interface OnItemActionListener {
        void onItemClickListener(View view, int position);
    }

    @Override
    public int getCount() {
        // The row count follows the caller's list, so that list must not be null, and changes to
        // it appear only after notifyDataSetChanged.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        ExpertopinionBean itemValue = dataList.get(position);
        // Only a fresh view is inflated and searched for its children; a recycled one hands back
        // the Holder stored in its tag, so the lookups run once per view.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_advice, null);
            holder = new Holder();
            holder.item_detail_tv = (TextView) convertView.findViewById(R.id.item_detail_tv);
            holder.item_content_tv = (TextView) convertView.findViewById(R.id.item_content_tv);
            holder.item_copy_ll = (LinearLayout) convertView.findViewById(R.id.item_copy_ll);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Example: department "D" and doctor "N" give "D/N"; a null part shows as the text "null"
        // through string concatenation.
        holder.item_detail_tv.setText(itemValue.getDepartname()+"/"+itemValue.getDoctorname());
        holder.item_content_tv.setText(itemValue.getText());
        // A new listener is attached on every bind, so a recycled view reports the position it now
        // shows, not the one it was created for.
        holder.item_copy_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemActionListener.onItemClickListener(v,position);
            }
        });


        return convertView;
    }

    private final class Holder {
        private TextView item_detail_tv;
        private TextView item_content_tv;
        private LinearLayout item_copy_ll;
    }
}
