/*
 * Displays patient medical records in a ListView. Each row shows the medical number, the
 * department, and one line combining name, sex and age. setEdit switches every row between two
 * modes. In edit mode a selection icon appears, chosen from each record's select flag, and a row
 * click reports its position to the registered OnItemSelectListener. Outside edit mode the icon is
 * hidden and rows do not respond to clicks. The adapter never changes a record's select flag
 * itself, so the icon only changes after the list is redrawn.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientMedicalInfo;

import java.util.List;

public class PatientAdapter extends BaseAdapter {

    /**
     * Starts false, so icons are hidden and rows are inert until setEdit(true) is called.
     */
    private boolean isEdit = false;
    private OnItemSelectListener mListener;
    private Activity context;
    private List<PatientMedicalInfo> dataList;


    public PatientAdapter(Activity context, List<PatientMedicalInfo>  dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    /**
     * Redraws so that every visible row rebinds with the new icon visibility and click handler.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(PatientAdapter.OnItemSelectListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Replaces the list reference rather than copying it. A null list is accepted because getCount
     * treats it as zero rows.
     */
    public void refreshData( List<PatientMedicalInfo> datas){
        this.dataList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so a row's id changes whenever items are inserted or
        // removed before it.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        PatientMedicalInfo patientMedicalInfo = dataList.get(position);
        final Holder holder;
        // Recycled views come from this adapter, so their tag is always the Holder set when they
        // were inflated.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_rounds_patient, null);
            holder = new Holder();
            holder.number_tv = convertView.findViewById(R.id.number_tv);
            holder.patient_info_tv = convertView.findViewById(R.id.patient_info_tv);
            holder.up_hospital_tv = convertView.findViewById(R.id.up_hospital_tv);
            holder.item_status_img = (ImageView) convertView.findViewById(R.id.item_status_img);
            convertView.setTag(holder);
        }

        // Both branches reset the icon and the click state, because a recycled convertView may
        // last have been bound in the other mode.
        if (isEdit) {
            holder.item_status_img.setVisibility(View.VISIBLE);
            if (patientMedicalInfo.getSelect() == 1) {
                holder.item_status_img.setBackgroundResource(R.drawable.selected_expert);
            } else {
                holder.item_status_img.setBackgroundResource(R.drawable.un_selected_expert);
            }
            // The handler captures the position at bind time and is replaced on every bind, so a
            // recycled row reports its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position);
                }
            });
        } else {
            holder.item_status_img.setVisibility(View.GONE);
            // Setting a click listener makes a view clickable, so clickable is cleared explicitly
            // as well as the listener.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        holder.number_tv.setText(patientMedicalInfo.getMedicalNo());
        holder.up_hospital_tv.setText(patientMedicalInfo.getDepName());

        String name = patientMedicalInfo.getName();
        String sex = patientMedicalInfo.getSex();
        String age = patientMedicalInfo.getAge();

        // Each missing part becomes 不明, and 岁 is appended to age only when it exists. For example,
        // name "X", an empty sex and age "35" produce "X  不明  35岁".
        name = TextUtils.isEmpty(name) ? "不明" : name;
        sex = TextUtils.isEmpty(sex) ? "不明" : sex;
        age = TextUtils.isEmpty(age) ? "不明" : age + "岁";

        holder.patient_info_tv.setText(name+"  "+sex+"  "+age);

        return convertView;
    }

    private final class Holder {
        private TextView number_tv;
        private TextView patient_info_tv;
        private TextView up_hospital_tv;
        private ImageView item_status_img;
    }

    public interface OnItemSelectListener{
        void onItemClick(int pos);
    }
}
