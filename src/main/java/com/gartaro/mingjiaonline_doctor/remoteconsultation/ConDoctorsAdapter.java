/*
 * Shows each DeptDoctorListBean as a row with name and title joined by a space, the secondary
 * department below, and a select icon whose image follows the bean's isSelectDoctor flag; every
 * text goes through StringUtils.checkEmpty first.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.manager.GlideManager;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;

import java.util.List;

//远程会诊
public class ConDoctorsAdapter extends BaseQuickAdapter<DeptDoctorListBean, BaseViewHolder> {

    public ConDoctorsAdapter(List<DeptDoctorListBean> data) {
        super(R.layout.item_con_doctors, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptDoctorListBean item) {
        //医生姓名 职称
        helper.setText(R.id.tv_title, StringUtils.checkEmpty(item.getName()) + " " + StringUtils.checkEmpty(item.getTitlesDictName()));
        //二级科室
        helper.setText(R.id.tv_content, StringUtils.checkEmpty(item.getSecondaryDeptName()));
        //选择按钮 选中状态
        ImageView ivSelect = helper.getView(R.id.iv_select);
        // Both branches load an image, so a recycled row never keeps the icon of the doctor it
        // showed before.
        if (item.isSelectDoctor()) {
            GlideManager.loadImg(R.drawable.icon_select_pre, ivSelect);
        } else {
            GlideManager.loadImg(R.drawable.icon_select_nor, ivSelect);
        }
    }
}
