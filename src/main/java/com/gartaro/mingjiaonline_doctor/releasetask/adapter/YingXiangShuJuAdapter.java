/*
 * Binds imaging records to rows showing an association number, the modality with the check
 * project, group and image counts, a check number and a date, plus a per-row checkbox in merge
 * mode. mergeMode is a flag on the adapter. Switching it clears every record's checked flag and
 * redraws. Each convert call then reads mergeMode and the item's isChecked to show or hide the
 * checkbox and pick its icon. Taps on ll_associate are registered with the base adapter's
 * item-child click mechanism.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;

import java.util.List;

public class YingXiangShuJuAdapter extends BaseQuickAdapter<ClinicHisotryBean.HealthImageCenterDataVoResp, BaseViewHolder> {

    /**
     * When true, every row shows its checkbox container.
     */
    private boolean mergeMode;

    public boolean isMergeMode() {
        return mergeMode;
    }

    /**
     * Clears each item's checked flag before redrawing, so entering or leaving merge mode always
     * starts with nothing checked.
     */
    public void setMergeMode(boolean mergeMode) {
        this.mergeMode = mergeMode;
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    public YingXiangShuJuAdapter(int layoutResId, @Nullable List<ClinicHisotryBean.HealthImageCenterDataVoResp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClinicHisotryBean.HealthImageCenterDataVoResp item) {
        // Outside merge mode the checkbox container is GONE, so it takes no space in the row.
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
        // The tap is reported through the base adapter's item-child click listener rather than
        // handled here.
        helper.addOnClickListener(R.id.ll_associate);
        //关联号，数据号
        helper.setText(R.id.tv_associate_number, !TextUtils.isEmpty(item.getAsno()) ? item.getAsno() : mContext.getString(R.string.no_data_tmp));
        //设备信息，就是片子类型
        helper.setText(R.id.tv_check_portraint_type, TextUtils.isEmpty(item.getModality()) ? "" : item.getModality() + " " + (TextUtils.isEmpty(item.getCheckProject()) ? "" : item.getCheckProject()));
        // Joins the group count and the total count with their units. For example, group "2" and
        // fileTotal "150" give "2组150张", while a missing group gives just "150张". If both are
        // missing, the string stays empty.
        String pictureString = "";
        //组数
        if (!TextUtils.isEmpty(item.getGroup())) {
            pictureString = pictureString + item.getGroup() + "组";
        }
        //总数
        if (!TextUtils.isEmpty(item.getFileTotal())) {
            pictureString = pictureString + item.getFileTotal() + "张";
        }
        helper.setText(R.id.tv_group_pic, TextUtils.isEmpty(pictureString) ? "" : pictureString);
        // temp is reused for the check number and then for the check date. Either one shows as ""
        // when it is missing.
        String temp = item.getCheckNo();
        //检查号
        helper.setText(R.id.tv_check_num, TextUtils.isEmpty(temp) ? "" : temp);
        //检查日期
        temp = item.getCheckTime();
        helper.setText(R.id.tv_check_date, TextUtils.isEmpty(temp) ? "" : temp);
    }
}
