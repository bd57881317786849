/*
 * Binds each department entry to a row listing its doctors' names, a title with the department
 * name and doctor count, and a select icon driven by the entry's select flag, which
 * ConHospitalDetAdapter flips on click.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.manager.GlideManager;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;

import java.util.ArrayList;

//远程会诊
public class ConDoctorsDetAdapter extends BaseQuickAdapter<HospitalFenLeiBean.KeShiFenLeiBean, BaseViewHolder> {

    public ConDoctorsDetAdapter(ArrayList<HospitalFenLeiBean.KeShiFenLeiBean> data) {
        super(R.layout.item_con_det, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalFenLeiBean.KeShiFenLeiBean item) {

        //拼接医生姓名
        String name = "";
        // When department_name is null or the department has no doctors, the loop is skipped and
        // the content text stays empty.
        if (item.department_name != null && item.yishengmen.size() > 0) {
            for (int i = 0; i < item.yishengmen.size(); i++) {
                // Each name is followed by 、, so doctors A and B give "A、B、".
                name = name + StringUtils.checkEmpty(item.yishengmen.get(i).getTrueName()) + "、";

            }
        }
        //医生名称
        helper.setText(R.id.tv_content, name);
        // The count comes from yishengmen.size(); for example, three doctors show as " （3）" after
        // the department name.
        helper.setText(R.id.tv_title, item.department_name + " （" + item.yishengmen.size() + "）");


        //选择按钮 选中状态
        ImageView ivSelect = helper.getView(R.id.iv_select);
        if (item.select) {
            GlideManager.loadImg(R.drawable.icon_select_pre, ivSelect);
        } else {
            GlideManager.loadImg(R.drawable.icon_select_nor, ivSelect);
        }
    }
}
