/*
 * Binds image study items into RecyclerView rows. A merge mode shows a checkbox on each row. Text
 * fields use the plain getters or the En-prefixed getters, depending on the language value from
 * LocalManageUtil.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ImageData;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class ImageActivityAdapter extends BaseQuickAdapter<ImageData.ImageItem, BaseViewHolder> {
    private boolean mergeMode;

    public boolean isMergeMode() {
        return mergeMode;
    }

    /**
     * Each switch, in either direction, clears the checked flag on every item before a full
     * refresh, so a new merge starts with nothing selected.
     */
    public void setMergeMode(boolean mergeMode) {
        this.mergeMode = mergeMode;
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    public ImageActivityAdapter(int layoutResId, List<ImageData.ImageItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageData.ImageItem item) {
        // Outside merge mode the checkbox container is hidden.
        if (mergeMode) {
            helper.setVisible(R.id.fl_check_container, true);
            if (item.isChecked()) {
                helper.setBackgroundRes(R.id.iv_check, R.drawable.nim_contact_checkbox_checked_green);
            } else {
                helper.setBackgroundRes(R.id.iv_check, R.drawable.nim_contact_checkbox_unchecked);
            }
        } else {
            helper.getView(R.id.fl_check_container).setVisibility(View.GONE);
        }
        // Taps on ll_associate go to the child-click listener that the caller registers on the
        // adapter.
        helper.addOnClickListener(R.id.ll_associate);
        // An empty association number shows the no_data_tmp string; the other fields below show an
        // empty string instead.
        helper.setText(R.id.tv_associate_number, TextUtils.isEmpty(item.getAsno()) ? mContext.getString(R.string.no_data_tmp) : item.getAsno());
        // A language value of 1 selects the plain getter and any other value selects the En
        // getter; the same rule applies to the picture group and study date.
        String checkportraittype = LocalManageUtil.getRealdisplayLanguageStr(mContext)==1?item.getCheckportraittype():item.getEnCheckportraittype();
        helper.setText(R.id.tv_check_portraint_type, TextUtils.isEmpty(checkportraittype) ? "" : checkportraittype);
        String grouppic = LocalManageUtil.getRealdisplayLanguageStr(mContext)==1?item.getGrouppic():item.getEnGrouppic();
        helper.setText(R.id.tv_group_pic, TextUtils.isEmpty(grouppic) ? "" : grouppic);
        String studyid = item.getStudyid();
        helper.setText(R.id.tv_check_num, TextUtils.isEmpty(studyid) ? "" : studyid);
        String studydate = LocalManageUtil.getRealdisplayLanguageStr(mContext)==1?item.getStudydate():item.getEnStudydate();
        helper.setText(R.id.tv_check_date, TextUtils.isEmpty(studydate) ? "" : studydate);

    }

}
