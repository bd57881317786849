/*
 * Binds each DeptDoctorListBean to one item_add_doctors row, putting the doctor's name, title name
 * and secondary department name into three text views as returned, without the
 * StringUtils.checkEmpty wrapping that ConDoctorsAdapter uses.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

//新增远程会诊 -选择医生adapter
public class AddDoctorListAdapter extends BaseQuickAdapter<DeptDoctorListBean, BaseViewHolder> {

    public AddDoctorListAdapter(List<DeptDoctorListBean> data) {
        // Every row uses item_add_doctors, so the three ids set in convert must exist in that
        // layout.
        super(R.layout.item_add_doctors, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptDoctorListBean item) {
        //医生姓名
        helper.setText(R.id.tv_doctor_name, item.getName());
        //职称
        helper.setText(R.id.tv_doctor_work, item.getTitlesDictName());
        //二级科室
        helper.setText(R.id.tv_doctor_administrative, item.getSecondaryDeptName());

    }
}
