/*
 * Lists patients in named groups. Each outer row shows a group title above an inner vertical
 * RecyclerView of that group's patients, driven by a fresh item adapter. With no groups, a single
 * placeholder row is bound with the word set through setWord. The caller hands over the groups,
 * the tag id, and the TagAdapter with its patient list before binding. None of the setters
 * notifies, so the caller must refresh the adapter.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean.CharacterItem;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean.MyPatientListItem;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TagAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.viewholder.KongViewHolder;

import java.util.ArrayList;

public class TianJiaHuanZheAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<MyPatientBean.CharacterItem> mData;
    private ArrayList<MyPatientListItem> mPatientListItems;
    /**
     * Passed unchanged, together with mPatientListItems, to every inner adapter.
     */
    private TagAdapter mTagAdapter;
    private int mTagId;
    private String mWord;

    @Override
    public int getItemViewType(int position) {
        // A null or empty group list switches every position to the placeholder type, using the
        // constant from BiaoQianAdapter.
        if (mData == null || mData.size() == 0) {
            return BiaoQianAdapter.kong;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if(viewType==BiaoQianAdapter.kong){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kong, parent, false);
            return new KongViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tianjia, parent, false);

        return new TianJiaHuanZheViewHolder(view);
    }

    public void setWord(String key) {
        mWord = key;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Group rows bind their own group. The placeholder is bound with the current word and the
        // fixed label "患者", and the word stays null if setWord was never called.
        if (holder instanceof TianJiaHuanZheViewHolder) {
            ((TianJiaHuanZheViewHolder) holder).onbind(position);
        }else if(holder instanceof KongViewHolder){
            ((KongViewHolder) holder).onbind(position,mWord,"患者");

        }
    }

    @Override
    public int getItemCount() {
        // One row is reported for the placeholder when there are no groups.
        if (mData == null || mData.size() == 0) {
            return 1;
        }
        return mData.size();
    }

    public void setTabAdapter(TagAdapter adapter, ArrayList<MyPatientListItem> myPatientListItems) {
        mTagAdapter = adapter;
        mPatientListItems = myPatientListItems;
    }

    public void setData(ArrayList<MyPatientBean.CharacterItem> characterItems) {
        mData = characterItems;
    }

    public void setTagId(int tagId) {
        mTagId = tagId;
    }

    class TianJiaHuanZheViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvTitle;
        private final RecyclerView mRecyclerView;
        private TianJiaHuanZheItemAdapter mAdapter;

        public TianJiaHuanZheViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mTvTitle = itemView.findViewById(R.id.tv_title);
            this.mRecyclerView = itemView.findViewById(R.id.rv);
        }

        public void onbind(int position) {
            CharacterItem characterItem = mData.get(position);
            mTvTitle.setText(characterItem.name);

            ArrayList<MyPatientListItem> myPatientList = characterItem.myPatientList;
            initRv(myPatientList);
        }

        /**
         * A new layout manager and inner adapter are built on every bind, so a recycled row never
         * shows the previous group's patients. The tag id and data are set before setAdapter, and
         * the TagAdapter and patient list are passed right after it.
         */
        private void initRv(ArrayList<MyPatientListItem> myPatientList) {
            LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
            mAdapter = new TianJiaHuanZheItemAdapter();
            mAdapter.setTagId(mTagId);
            mAdapter.setData(myPatientList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setTabAdapterStrings(mTagAdapter, mPatientListItems);

        }
    }
}
