/*
 * Binds patient entries from a consultation detail bean into BaseQuickAdapter rows, with one
 * department name shared by every row. An edit-mode flag switches each row between a check mark
 * that shows the item's checked state and a more-arrow. The last row gets a different bottom
 * divider.
 */
package com.netease.nim.uikit.session.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiChaKanXiangQingBean;

public class HuanZheLieBiaoAdapter extends BaseQuickAdapter<SubeiChaKanXiangQingBean.DetailBean.PatientsBean, BaseViewHolder> {
    private boolean editMode;
    private String departmentName;


    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only rows bound after this call reflect the new mode; rows already on screen change when
     * they are rebound, for example after a notify call.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }


    public HuanZheLieBiaoAdapter(String departmentName, int layoutResId) {
        super(layoutResId);
        this.departmentName = departmentName;
    }

    @Override
    protected void convert(BaseViewHolder helper, SubeiChaKanXiangQingBean.DetailBean.PatientsBean item) {
        //编辑模式出现集合选中框
        if (editMode) {
            // The check mark and the arrow always receive opposite flags, so exactly one of them
            // is shown per row.
            helper.setGone(R.id.iv_check_mark, true);
            helper.setGone(R.id.iv_more_arrow, false);
            if (item.isChecked()) {
                helper.setBackgroundRes(R.id.iv_check_mark, R.drawable.nim_contact_checkbox_checked_green);
            } else {
                helper.setBackgroundRes(R.id.iv_check_mark, R.drawable.nim_contact_checkbox_unchecked);
            }
        } else {
            helper.setGone(R.id.iv_check_mark, false);
            helper.setGone(R.id.iv_more_arrow, true);
        }
        // Compares by identity with the last element: only the final row takes the full-width
        // divider, and all other rows take the inset one.
        if (item == getItem(getItemCount() - 1)) {
            helper.setGone(R.id.v_devider_bottom_match, true);
            helper.setGone(R.id.v_devider_bottom_margin, false);
        } else {
            helper.setGone(R.id.v_devider_bottom_match, false);
            helper.setGone(R.id.v_devider_bottom_margin, true);
        }
        // An empty or null name, gender or age each falls back to 不明.
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_patient_name, item.getName());
        } else {
            helper.setText(R.id.tv_patient_name, "不明");
        }
        if (!TextUtils.isEmpty(item.getSex())) {
            helper.setText(R.id.tv_patient_gender, item.getSex());
        } else {
            helper.setText(R.id.tv_patient_gender, "不明");
        }
        if (!TextUtils.isEmpty(item.getAge())) {
            helper.setText(R.id.tv_patient_age, item.getAge());
        } else {
            helper.setText(R.id.tv_patient_age, "不明");
        }
        // The outpatient number and the diagnosis keep their label and show no value when empty.
        if (!TextUtils.isEmpty(item.getMedicalNo())) {
            helper.setText(R.id.tv_patient_numb, "门诊号:   " + item.getMedicalNo());
        } else {
            helper.setText(R.id.tv_patient_numb, "门诊号:");
        }
        if (!TextUtils.isEmpty(item.getDiagnose())) {
            helper.setText(R.id.tv_patient_clinic, "诊断:   " + item.getDiagnose());
        } else {
            helper.setText(R.id.tv_patient_clinic, "诊断:");
        }
        // The same departmentName, given at construction, appears on every row.
        if (!TextUtils.isEmpty(departmentName)) {
            helper.setText(R.id.tv_patient_apply_department, "申请上级医院查房科室:   " + departmentName);
        } else {
            helper.setText(R.id.tv_patient_apply_department, "申请上级医院查房科室:");
        }
    }



}
