/*
 * Binds a list of doctors to RecyclerView rows built from item_synergism_top, each showing only
 * the doctor's true name. The list is held by reference and replaced as a whole through
 * refreshData, which redraws every row.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.List;

public class SynergismTagAdapter extends RecyclerView.Adapter<SynergismTagAdapter.Holder> {
    /**
     * Must not be null, because getItemCount calls size on it directly.
     */
    private List<DoctorInfo> allDataList;
    private Activity activity;
    private OnItemActionListener mOnItemActionListener;

    public SynergismTagAdapter(Activity act, List<DoctorInfo> allDataList) {
        this.activity = act;
        this.allDataList = allDataList;
    }

    public void refreshData(List<DoctorInfo> allDataList) {
        this.allDataList = allDataList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // and RecyclerView attaches it later itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_synergism_top, parent, false);
        Holder h = new Holder(convertView);
        h.setIsRecyclable(true);
        return h;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Position indexes straight into the list, so the list must not change without a refresh.
        DoctorInfo dinfo = allDataList.get(position);
        holder.item_name_tv.setText(dinfo.getTrueName());

    }

    @Override
    public int getItemCount() {
        return allDataList.size();
    }

    /**
     * Looks up the name and close views once, when the holder is created.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView item_name_tv;
        ImageView item_close_img;

        public Holder(View convertView) {
            super(convertView);
            item_close_img = convertView.findViewById(R.id.item_close_img);
            item_name_tv = convertView.findViewById(R.id.item_name_tv);
        }

    }

    /**
     * A click callback that receives the tapped view and its position.
     */
    public interface OnItemActionListener {
        public abstract void onItemClickListener(View view, int position);
    }

    public void setOnItemActionListener(OnItemActionListener mOnItemActionListener) {
        this.mOnItemActionListener = mOnItemActionListener;
    }
}
