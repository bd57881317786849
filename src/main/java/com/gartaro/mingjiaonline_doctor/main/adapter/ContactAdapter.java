package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.MemberBean;

public class ContactAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {
    public ContactAdapter() {
        super(R.layout.item_contact);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MemberBean memberBean) {
        baseViewHolder.setText(R.id.tvName, memberBean.getName()).setText(R.id.tvMobile, memberBean.getMobile());
        // Only 11-digit numbers are grouped 3-4-4, e.g. "13812345678" becomes "138 1234 5678". The
        // insert at 7 comes first so that the insert at 3 does not shift it.
        if (memberBean.getMobile() != null && memberBean.getMobile().length() == 11) {

            StringBuilder sb = new StringBuilder(memberBean.getMobile());

            baseViewHolder.setText(R.id.tvMobile, sb.insert(7, " ").insert(3, " "));
        }
    }
}
