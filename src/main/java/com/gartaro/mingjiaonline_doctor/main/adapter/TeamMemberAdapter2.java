/*
 * Binds one team member per list row: it shows the member's organisation after a fixed prefix and
 * the name, then turns the member's level code into a duty label and a colour. Codes "1" to "6"
 * are accepted with or without a leading zero, and any other code falls to a grey "其他" label.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.MemberBean;

public class TeamMemberAdapter2 extends BaseQuickAdapter<MemberBean, BaseViewHolder> {
    /**
     * Every row inflates R.layout.item_team_member, which must contain tvHospital, tvName and
     * tvDuties.
     */
    public TeamMemberAdapter2() {
        super(R.layout.item_team_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        helper.setText(R.id.tvHospital, "机构：" + item.getHospitalName())
                .setText(R.id.tvName, item.getName());
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvDuties = helper.getView(R.id.tvDuties);

        // Bold is applied on every bind rather than once, so a recycled row gets the same style
        // whatever it showed before.
        tvName.setTypeface(null, Typeface.BOLD);
        tvDuties.setTypeface(null, Typeface.BOLD);

        // getLevel() must not return null, since a switch on a null String throws
        // NullPointerException. Both spellings of a code share a case, so "3" and "03" both give
        // "专家" in #FE7F40.
        switch (item.getLevel()) {
            case "1":
            case "01":
                helper.setTextColor(R.id.tvDuties, Color.parseColor("#0091FF"));
                helper.setText(R.id.tvDuties, "队长");
                break;
            case "2":
            case "02":
                helper.setTextColor(R.id.tvDuties, Color.parseColor("#0091FF"));
                helper.setText(R.id.tvDuties, "副队长");
                break;
            case "3":
            case "03":
                helper.setTextColor(R.id.tvDuties, Color.parseColor("#FE7F40"));
                helper.setText(R.id.tvDuties, "专家");
                break;
            case "4":
            case "04":
                helper.setTextColor(R.id.tvDuties, Color.parseColor("#666666"));
                helper.setText(R.id.tvDuties, "医生");
                break;
            case "5":
            case "05":
                helper.setTextColor(R.id.tvDuties, Color.parseColor("#666666"));
                helper.setText(R.id.tvDuties, "护士");
                break;
            case "6":
            case "06":
                helper.setTextColor(R.id.tvDuties, Color.parseColor("#666666"));
                helper.setText(R.id.tvDuties, "健康管理");
                break;
            // Any unlisted code, such as an empty string or "7", shows "其他" in the same #666666
            // grey used for codes 4 to 6.
            default:
                helper.setTextColor(R.id.tvDuties, Color.parseColor("#666666"));
                helper.setText(R.id.tvDuties, "其他");
                break;
        }
    }

}
