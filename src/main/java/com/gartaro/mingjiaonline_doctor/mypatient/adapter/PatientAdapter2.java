/*
 * Lays out a single MyPatientBean as sections. When it has pending applications (unValidPatients
 * with a non-empty list), row 0 is a header for them. The remaining rows are groups from
 * groupList, each a collapsible title over a nested patient list. getItemViewType, getItemCount
 * and PatientViewHolder.onbind repeat the same non-empty check, which keeps the one-row offset
 * between rows and groups in step. A null bean shows one placeholder row, and setData does not
 * notify, so callers refresh the adapter themselves.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.mypatient.QuanBuShenQingActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.viewholder.KongDataViewHolder;

public class PatientAdapter2 extends RecyclerView.Adapter {
    /**
     * View type of the pending header. kong marks the placeholder, and group rows use the default
     * type 0.
     */
    private static int daichuli=10;

    private MyPatientBean mData;
    private Context mContext;
    private int kong=10001;

    @Override
    public int getItemViewType(int position) {
        // Row 0 becomes the header only when pending applications exist. Every other row is a
        // group.
        if(mData==null){
            return kong;
        }
        if(position==0){
            if(mData.unValidPatients!=null&&mData.unValidPatients.myPatientList!=null&&mData.unValidPatients.myPatientList.size()>0){
                return daichuli;
            }else {
                return super.getItemViewType(position);
            }
        }else {
            return super.getItemViewType(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext=parent.getContext();
        if(viewType==daichuli){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_patient0, parent, false);
            return new PatientViewHolder0(view);
        }else if(viewType==kong){
            View view = LayoutInflater.from(mContext).inflate(R.layout.kong_data, parent, false);
            return new KongDataViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_patient, parent, false);
            return new PatientViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the group and header holders are bound here, and the placeholder gets no binding.
        if(holder instanceof PatientViewHolder){
            ((PatientViewHolder) holder).onbind(position);
        }

        if(holder instanceof PatientViewHolder0){
            ((PatientViewHolder0) holder).onbind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null bean gives 1 placeholder row. For example, 3 pending and 2 groups give 3 rows:
        // the header plus groups 0 and 1. Pending with a null groupList gives only the header.
        // With no pending, the count is the group count, or 0 rows when groupList is null.
        if(mData==null){
            return 1;
        }
        if(mData.unValidPatients!=null&&mData.unValidPatients.myPatientList!=null&&mData.unValidPatients.myPatientList.size()>0){
            if(mData.groupList!=null){
                return mData.groupList.size()+1;
            }else {
                return 1;
            }
        }else {
            if(mData.groupList!=null){
                return mData.groupList.size();
            }else {
                return 0;
            }
        }
    }

    /**
     * A null argument is ignored, so the last non-null bean stays shown.
     */
    public void setData(MyPatientBean data) {
        if(data!=null){
            this.mData=data;
        }
    }

    class PatientViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox mTvTitle;
        private final RecyclerView mRecyclerView;

        public PatientViewHolder(View itemView) {
            super(itemView);
            mTvTitle=itemView.findViewById(R.id.tv_title);
            mRecyclerView=itemView.findViewById(R.id.rv);
        }

        public void onbind(int position) {
            MyPatientBean.GroupListItem groupListItem=null;

            // Subtracts one when the header occupies row 0, so row 1 maps to group 0.
            if(mData.unValidPatients!=null&&mData.unValidPatients.myPatientList!=null&&mData.unValidPatients.myPatientList.size()>0){
                groupListItem = mData.groupList.get(position-1);
            }else {
                groupListItem = mData.groupList.get(position);
            }
            // The listener is set before setChecked(true) so that the change applies the expanded
            // icon and shows the list. setBounds is needed because setCompoundDrawables uses the
            // drawable's bounds as already set.
            mTvTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_triangle_fold);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvTitle.setCompoundDrawables(drawable,null,null,null);
                        mRecyclerView.setVisibility(View.VISIBLE);

                    }else {
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_triangle_fold2);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvTitle.setCompoundDrawables(drawable,null,null,null);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            });
            // Each bind resets the group to expanded.
            mTvTitle.setChecked(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            // A null patient list shows a count of 0 in the title.
            if(groupListItem.myPatientList!=null){
                mTvTitle.setText(groupListItem.groupName+" ("+groupListItem.myPatientList.size()+")");
            }else {
                mTvTitle.setText(groupListItem.groupName+" ("+0+")");
            }



            // Groups with id -1 list their patients through PatientItemAdapter0, and all other
            // groups use PatientItemAdapter.
            if(groupListItem.id==-1){
                PatientItemAdapter0 adapter = new PatientItemAdapter0();
                adapter.setData(groupListItem.myPatientList);
                mRecyclerView.setAdapter(adapter);
            }else {
                PatientItemAdapter adapter = new PatientItemAdapter();
                adapter.setData(groupListItem.myPatientList);
                mRecyclerView.setAdapter(adapter);
            }

        }
    }

    class PatientViewHolder0 extends RecyclerView.ViewHolder {

        private final TextView mTvShenQing;
        private final RecyclerView mRecyclerView;

        public PatientViewHolder0(View itemView) {
            super(itemView);
            mTvShenQing=itemView.findViewById(R.id.tv_shenqing);
            mRecyclerView=itemView.findViewById(R.id.rv);
        }

        public void onbind(int position) {
            // The header text is 全部N个申请, with N the pending count, e.g. 全部3个申请 for three
            // applications.
            mTvShenQing.setText("全部"+mData.unValidPatients.myPatientList.size()+"个申请");

            mTvShenQing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, QuanBuShenQingActivity.class);
                    // Passes the whole pending list under the key "data" to
                    // QuanBuShenQingActivity.
                    intent.putExtra("data",mData.unValidPatients.myPatientList);
                    mContext.startActivity(intent);
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            // The nested list shows the same pending list through a PatientViewHolder0Adapter that
            // is rebuilt on each bind.
            PatientViewHolder0Adapter adapter = new PatientViewHolder0Adapter();
            adapter.setData(mData.unValidPatients.myPatientList);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
