/*
 * Binds family patient records: a bold name, sex, age with a "岁" suffix, mobile number and ID card
 * number. It registers child clicks for five action views. The isFromChoose flag shows either the
 * choose button or the subscribe button.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyPatientBean;

public class FamilyPatientAdapter extends BaseQuickAdapter<FamilyPatientBean.Data, BaseViewHolder> {
    private boolean isFromChoose = false;

    public FamilyPatientAdapter(boolean isFromChoose) {
        super(R.layout.item_familt_patient);
        this.isFromChoose = isFromChoose;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FamilyPatientBean.Data item) {
        TextView tvName = helper.getView(R.id.tvName);
        // The bold typeface is set on every bind, so recycled rows stay bold.
        tvName.setTypeface(null, Typeface.BOLD);
        helper.setText(R.id.tvName, item.getResName())
                .setText(R.id.tvSex, item.getResSexDesc())
                .setText(R.id.tvAge, item.getResAge() + "岁")
                .setText(R.id.tvMobile, "手机号码：" + (TextUtils.isEmpty(item.getResMobile()) ? "" : item.getResMobile() + ""))
                .setText(R.id.tvId, "身份证号：" + item.getResCardno());
        helper.addOnClickListener(R.id.tvSubscriptionInfo)
                .addOnClickListener(R.id.tvService)
                .addOnClickListener(R.id.tvSubscriptionTeam)
                .addOnClickListener(R.id.tvChoose)
                .addOnClickListener(R.id.tvSubscribe);

        // Exactly one of tvChoose and tvSubscribe is visible, depending on whether the list was
        // opened for choosing.
        if (isFromChoose) {
            helper.setVisible(R.id.tvChoose, true)
                    .setVisible(R.id.tvSubscribe, false);
        } else {
            helper.setVisible(R.id.tvChoose, false)
                    .setVisible(R.id.tvSubscribe, true);
        }

    }
}
