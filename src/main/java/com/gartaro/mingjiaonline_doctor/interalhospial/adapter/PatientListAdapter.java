/*
 * Binds each patient order row in a BaseQuickAdapter list. convert fills a one-line patient
 * summary, the status text, the visit time and the order number. It then uses the item's status
 * code to choose how the bt_to_p2p button looks and what colour the status label takes. Taps on
 * that button go to the adapter's child-click listener and are not handled here. Row views are
 * reused, so each status the switches cover sets the button and the colour explicitly, while
 * uncovered statuses keep whatever the reused view last showed.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.PatientListBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;

public class PatientListAdapter extends BaseQuickAdapter<PatientListBean.ListDTO, BaseViewHolder> {
    public PatientListAdapter() {
        super(R.layout.item_patient_list2);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientListBean.ListDTO item) {
        helper.addOnClickListener(R.id.bt_to_p2p);
        int status = item.getStatus();
        //设置病人名
        String patientName = StringUtils.checkEmpty(item.getPatientName());
        String genderName = StringUtils.checkEmpty(item.getGenderName());
        int age = item.getAge();
        // Both ids are turned into strings before they are compared, so equal values match
        // whatever their type. When they match, the row shows the patient's own name, gender and
        // age; otherwise it shows the family member's fields.
        if (TextUtils.equals(String.valueOf(item.getFamilyUserId()), String.valueOf(item.getUserId()))) {
            // The format is name, two spaces, gender, one space, then the age with the 岁 suffix;
            // an age of 30 ends the line with "30岁".
            helper.setText(R.id.tv_patient_name, patientName + "  " + genderName + " " + age + "岁");
        } else {
            helper.setText(R.id.tv_patient_name, item.getFamilyPatientName() + "  " + item.getFamilyGenderName() + " " + item.getFamilyAge() + "岁");
        }
        //设置状态
        helper.setText(R.id.tv_patient_type, StringUtils.checkEmpty(item.getStatusName()));
        //设置就诊时间
        helper.setText(R.id.tv_time, StringUtils.checkEmpty(item.getOrderTime()));
        //设置订单号
        helper.setText(R.id.tv_order, StringUtils.checkEmpty(item.getOrderNo()));
        //底部按钮显示逻辑
        Button btToP2p = helper.getView(R.id.bt_to_p2p);
        int status1 = item.getStatus();
        // Statuses 0 and 4 hide the button. Statuses 1 and 2 share the "进入问诊" text with the
        // shape_green21 background, and 3 shows "问诊记录" with the four_line_00ae66_shape background.
        // Any other value matches no case and leaves the button as the reused view had it.
        switch (status1) {
            case 0:
                btToP2p.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                btToP2p.setVisibility(View.VISIBLE);
                btToP2p.setText("进入问诊");
                btToP2p.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                btToP2p.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_green21));
                break;
            case 3:
                btToP2p.setVisibility(View.VISIBLE);
                btToP2p.setText("问诊记录");
                btToP2p.setTextColor(ContextCompat.getColor(mContext, R.color.cl_00CECC));
                btToP2p.setBackground(ContextCompat.getDrawable(mContext, R.drawable.four_line_00ae66_shape));
                break;
            case 4:
                btToP2p.setVisibility(View.GONE);
                break;
        }

        //设置状态文字颜色
        switch (status) {
            case 1:
                helper.setTextColor(R.id.tv_patient_type, ContextCompat.getColor(mContext, R.color.FFFF944D));
                break;
            case 2:
                helper.setTextColor(R.id.tv_patient_type, ContextCompat.getColor(mContext, R.color.cl_00CECC));
                break;
            case 3:
            case 4:
                helper.setTextColor(R.id.tv_patient_type, ContextCompat.getColor(mContext, R.color.FF999999));
                break;
        }
    }
}
