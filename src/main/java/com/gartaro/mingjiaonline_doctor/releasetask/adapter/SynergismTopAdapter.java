/*
 * Adapts a list of doctors to adapter-view rows built from item_synergism_top, each showing the
 * doctor's true name. Row views are reused through a holder stored as the view's tag. refreshData
 * swaps in a new list reference and redraws.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.List;

public class SynergismTopAdapter extends BaseAdapter {

    private List<DoctorInfo> datas;
    private Activity activity;

    private OnItemSelectListener mListener;

    public SynergismTopAdapter(Activity act, List<DoctorInfo> data) {
        this.activity = act;
        this.datas = data;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mListener = listener;
    }

    public void refreshData(List<DoctorInfo> dataList) {
        this.datas = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view draws no rows instead of failing.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read doctors from their own copy of the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final DoctorInfo dinfo = datas.get(position);
        Holder holder;
        // Only new views inflate the layout and look up their children; recycled ones reuse the
        // holder from the tag.
        if (view == null) {
            view = View.inflate(activity, R.layout.item_synergism_top, null);
            holder = new Holder();
            view.setTag(holder);
            holder.item_name_tv = view.findViewById(R.id.item_name_tv);
            holder.item_close_img = view.findViewById(R.id.item_close_img);

        } else {
            holder = (Holder) view.getTag();
        }

        holder.item_name_tv.setText(dinfo.getTrueName());

        return view;
    }

    private final class Holder {
        TextView item_name_tv;
        ImageView item_close_img;
    }


    /**
     * A selection callback that receives the chosen row position.
     */
    public interface OnItemSelectListener {
        public abstract void onItemSelect(final int position);
    }
}
