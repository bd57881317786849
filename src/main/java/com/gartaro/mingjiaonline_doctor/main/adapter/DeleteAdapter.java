/*
 * Lists people as rows showing an avatar, a name with an optional department, a hospital and a
 * check icon, for multi-selection. Tapping a row flips the checked flag on its GroupDeleteBean in
 * the list and redraws everything. The selection therefore lives in the bean objects the caller
 * passed in, and the caller can read it back from that same list.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupDeleteBean;

import java.util.List;

public class DeleteAdapter extends RecyclerView.Adapter<DeleteAdapter.DeleteHolder> {

    private List<GroupDeleteBean> datas;
    private Context context;


    public DeleteAdapter(List<GroupDeleteBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public DeleteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeleteHolder(LayoutInflater.from(context).inflate(R.layout.item_delete,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeleteHolder holder, int position) {
        GroupDeleteBean bean = datas.get(position);

        holder.headImageView.loadBuddyAvatar(bean.getAvatar());

        // Example: name "N" with department "D" shows "N-D"; with an empty department only "N" is
        // shown.
        String  s = bean.getName() + (TextUtils.isEmpty(bean.getDepartment()) ? "" : ("-" + bean.getDepartment()));
        holder.nameDepartment.setText(s);

        // The hospital text is reset on empty values because a recycled holder would otherwise
        // keep the previous row's hospital.
        if (!TextUtils.isEmpty(bean.getHospital())) {
            holder.hospital.setText(bean.getHospital());
        } else {
            holder.hospital.setText("");
        }

        // The check icon is redrawn from the bean on every bind, so a toggle only has to change
        // the flag and notify.
        if (bean.isChecked()) {
            holder.checkBox.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class DeleteHolder extends RecyclerView.ViewHolder {

        HeadImageView headImageView;

        TextView nameDepartment;

        TextView hospital;

        ImageView checkBox;

        public DeleteHolder(@NonNull View itemView) {
            super(itemView);
            headImageView = itemView.findViewById(R.id.img_head);

            nameDepartment = itemView.findViewById(R.id.tv_nickname);

            hospital = itemView.findViewById(R.id.tv_hospital);

            checkBox = itemView.findViewById(R.id.imgSelect);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current position, so the flag changes
                    // on the bean now shown in this row; the inner class reads the outer adapter's
                    // list directly.
                    GroupDeleteBean groupDeleteBean = datas.get(getAdapterPosition());
                    groupDeleteBean.setChecked(!groupDeleteBean.isChecked());
                    // A full refresh rebinds every row, which updates this row's check icon.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
