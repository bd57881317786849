/*
 * Binds Dicom items to list rows, filling association number, check type, group picture, check
 * number and check time, with empty values shown blank and a missing association number shown as a
 * placeholder string. A merge-mode flag, set through setMergeMode and read in convert, decides
 * whether each row shows a checkbox drawn from the item's checked state.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTaskData;

import java.util.List;

public class ImageActivityAdapterForSubei extends BaseQuickAdapter<SubeiTaskData.TaskData.Dicom, BaseViewHolder> {
    /**
     * When true, every row shows its checkbox container so items can be picked.
     */
    private boolean mergeMode;

    public boolean isMergeMode() {
        return mergeMode;
    }

    public void setMergeMode(boolean mergeMode) {
        this.mergeMode = mergeMode;
        // Switching mode in either direction unchecks all current items, so no selection carries
        // over.
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).setChecked(false);
        }
        // Rebinds every row so the checkbox container appears or disappears at once.
        notifyDataSetChanged();
    }

    public ImageActivityAdapterForSubei(int layoutResId, List<SubeiTaskData.TaskData.Dicom> data) {
        super(layoutResId, data);
    }



    @Override
    protected void convert(BaseViewHolder holder, SubeiTaskData.TaskData.Dicom item) {
        if (mergeMode) {
            holder.setVisible(R.id.fl_check_container, true);
            if (item.isChecked()) {
                holder.setBackgroundRes(R.id.iv_check, R.drawable.nim_contact_checkbox_checked_green);
            } else {
                holder.setBackgroundRes(R.id.iv_check, R.drawable.nim_contact_checkbox_unchecked);
            }
        } else {
            // GONE removes the checkbox area from the row layout entirely.
            holder.getView(R.id.fl_check_container).setVisibility(View.GONE);
        }
        // Taps on the association area reach the adapter's child-click listener.
        holder.addOnClickListener(R.id.ll_associate);
        String associateNumber = item.getAsno();
        holder.setText(R.id.tv_associate_number, !TextUtils.isEmpty(associateNumber) ? associateNumber : mContext.getString(R.string.no_data_tmp));//关联号
        String checkType = item.getCheckType();
        holder.setText(R.id.tv_check_portraint_type, !TextUtils.isEmpty(checkType) ? checkType : "");
        String pic_type = item.getGroupPic();
        holder.setText(R.id.tv_group_pic, !TextUtils.isEmpty(pic_type) ? pic_type : "");
        String checkNum = item.getCheck_no();
        holder.setText(R.id.tv_check_num, !TextUtils.isEmpty(checkNum) ? checkNum : "");
        String checkDate = item.getCheckTime();
        holder.setText(R.id.tv_check_date, !TextUtils.isEmpty(checkDate) ? checkDate : "");
    }

}
