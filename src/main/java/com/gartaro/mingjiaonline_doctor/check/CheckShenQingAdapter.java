/*
 * Recycler adapter that lists check items as rows with title, explanation and a checkbox, and
 * keeps a caller-owned selection list in step with taps. With no data it reports one item of the
 * kong view type, so a single placeholder row shows the search word instead. Tapping a row toggles
 * its box, adds the item to or removes it from the shared selection list, and tells the hosting
 * CheckListStart2Activity whether anything is now selected. Both setData and setSelected must be
 * called before rows bind.
 */
package com.gartaro.mingjiaonline_doctor.check;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.CheckDataItem;
import com.gartaro.mingjiaonline_doctor.mypatient.adapter.BiaoQianAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.viewholder.KongViewHolder;

import java.util.ArrayList;

class CheckShenQingAdapter extends RecyclerView.Adapter {
    private ArrayList<CheckDataItem> mData;
    private Context mContext;
    private String mWord = "";

    /**
     * Empty or null data maps every position to the placeholder type. This matches getItemCount
     * returning 1 in that case.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.size() == 0) {
            return BiaoQianAdapter.kong;
        } else {
            return super.getItemViewType(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The context is kept from the parent, and the row click handler casts it to
        // CheckListStart2Activity. The adapter must therefore be attached inside that activity.
        mContext = viewGroup.getContext();
        if (viewType == BiaoQianAdapter.kong) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.kong, viewGroup, false);
            return new KongViewHolder(view);
        }
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_checkstart, viewGroup, false);
        return new CheckStartViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof CheckStartViewHolder) {
            CheckStartViewHolder holder = (CheckStartViewHolder) viewHolder;
            holder.onbind(i);
        }
        if (viewHolder instanceof KongViewHolder) {
            KongViewHolder holder = (KongViewHolder) viewHolder;
            holder.onbind(i, mWord, "项目");
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null || mData.size() == 0) {
            return 1;
        } else {
            return mData.size();
        }
    }

    /**
     * A null or empty word is stored as "", so the placeholder row never receives null.
     */
    public void setWord(String word) {
        if (TextUtils.isEmpty(word)) {
            mWord = "";
        } else {
            mWord = word;
        }
    }

    /**
     * Stores the list reference without copying it and without notifying the RecyclerView.
     */
    public void setData(ArrayList checkDataItem) {
        mData = checkDataItem;
    }

    private ArrayList<CheckDataItem> mSelectedArrayList;

    /**
     * Keeps the caller's list itself, not a copy. Row taps add and remove entries directly, so the
     * caller sees the selection change.
     */
    public void setSelected(ArrayList<CheckDataItem> mSelectedArrayList) {
        this.mSelectedArrayList = mSelectedArrayList;
    }


    class CheckStartViewHolder extends RecyclerView.ViewHolder {

        private final View mItemView;
        private final TextView mTvtitle;
        private final TextView mTvcontent;
        private final CheckBox mCheck;

        public CheckStartViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvtitle = itemView.findViewById(R.id.tv_title);
            mTvcontent = itemView.findViewById(R.id.tv_content);
            mCheck = itemView.findViewById(R.id.cb_check);
            mItemView = itemView;
        }

        public void onbind(int position) {
            // Recycled views can carry an old checked state, so the box is cleared before the
            // selection is re-applied. Items are matched by id, not by object identity.
            mCheck.setChecked(false);
            CheckDataItem checkDataItem = mData.get(position);
            mTvtitle.setText(checkDataItem.name);
            mTvcontent.setText(checkDataItem.projectExplain);
            for (CheckDataItem item : mSelectedArrayList) {
                if (checkDataItem.id == item.id) {
                    mCheck.setChecked(true);
                }
            }
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCheck.setChecked(!mCheck.isChecked());
                    if (!mCheck.isChecked()) {
                        //从已选中的中去除
                        for (CheckDataItem item : mSelectedArrayList) {
                            if (checkDataItem.id == item.id) {
                                mSelectedArrayList.remove(item);
                                break;
                            }
                        }
                    } else {
                        //添加
                        mSelectedArrayList.add(checkDataItem);
                    }
                    // Any remaining selection enables the host's submit color; an empty selection
                    // disables it.
                    if (mSelectedArrayList != null && mSelectedArrayList.size() > 0) {
                        CheckListStart2Activity startActivity = (CheckListStart2Activity) mContext;
                        startActivity.setCommitColor(true);
                    } else {
                        CheckListStart2Activity startActivity = (CheckListStart2Activity) mContext;
                        startActivity.setCommitColor(false);
                    }
                }
            });
        }
    }


}
