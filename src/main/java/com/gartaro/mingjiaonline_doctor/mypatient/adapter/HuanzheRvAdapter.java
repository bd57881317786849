/*
 * Lists patient groups, each row a checkbox title with the group name and size over a nested
 * RecyclerView of that group's patients. A null or empty list shows one placeholder row instead.
 * setWord stores a string that goes both to the placeholder, with the label 患者, and to each nested
 * PatientItemAdapter, so it should be set before rows bind. Checking or unchecking a title swaps
 * its arrow icon and shows or hides that group's patients.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.viewholder.KongViewHolder;

import java.util.ArrayList;

public class HuanzheRvAdapter extends RecyclerView.Adapter {

    /**
     * View type for the placeholder row. It only has to differ from the default type 0 that super
     * returns for group rows.
     */
    private static int kong = 10000;

    private ArrayList<MyPatientBean.GroupListItem> mData;
    private Context mContext;
    /**
     * Read at bind time, so a new value affects only rows bound after the change.
     */
    private String mWord;

    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.size() == 0) {
            return kong;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == kong) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.kong, parent, false);
            return new KongViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_patient, parent, false);
            return new HuanzheRvViewHolder(view);
        }

    }

    public void setWord(String word) {
        this.mWord = word;
    }

    /**
     * The placeholder receives mWord and a fixed label, while group rows bind from mData by
     * position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HuanzheRvViewHolder) {
            ((HuanzheRvViewHolder) holder).onbind(position);
        } else if (holder instanceof KongViewHolder) {
            ((KongViewHolder) holder).onbind(position, mWord, "患者");
        }

    }


    @Override
    public int getItemCount() {
        // Returns 1 for null or empty data so the placeholder row is shown.
        return (mData == null || mData.size() == 0) ? 1 : mData.size();
    }


    class HuanzheRvViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox mTvTitle;
        private final RecyclerView mRecyclerView;

        public HuanzheRvViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mRecyclerView = itemView.findViewById(R.id.rv);
        }

        public void onbind(int position) {
            MyPatientBean.GroupListItem groupListItem = mData.get(position);

            // The listener is attached before setChecked(true) so that, when that call changes the
            // state, the expanded icon and visible list are applied. setBounds is needed because
            // setCompoundDrawables draws with the bounds already on the drawable.
            mTvTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_triangle_fold);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvTitle.setCompoundDrawables(drawable, null, null, null);
                        mRecyclerView.setVisibility(View.VISIBLE);

                    } else {
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_triangle_fold2);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvTitle.setCompoundDrawables(drawable, null, null, null);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            });
            // Every bind starts the group expanded, so a collapsed state is not kept when a row is
            // rebound.
            mTvTitle.setChecked(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            // A null patient list shows a count of 0, e.g. "group (0)".
            if (groupListItem.myPatientList != null) {
                mTvTitle.setText(groupListItem.groupName + " (" + groupListItem.myPatientList.size() + ")");
            } else {
                mTvTitle.setText(groupListItem.groupName + " (" + 0 + ")");
            }

            // A new nested adapter is made on each bind and receives the same mWord as this
            // adapter.
            PatientItemAdapter adapter = new PatientItemAdapter();
            adapter.setData(groupListItem.myPatientList);
            adapter.setWord(mWord);
            mRecyclerView.setAdapter(adapter);
        }
    }


    public void setData(ArrayList<MyPatientBean.GroupListItem> data) {
        this.mData = data;
    }
}
