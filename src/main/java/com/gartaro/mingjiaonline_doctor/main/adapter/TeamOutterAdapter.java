/*
 * Binds one signed team per outer row, and each row carries two nested vertical lists: the team's
 * members and one contact entry. On each bind it builds fresh adapters for both lists, labels the
 * team type and shows the team and package names. It then copies each member DTO into a MemberBean
 * for TeamMemberAdapter2, and builds one MemberBean from the doctor's name and mobile for
 * ContactAdapter.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;
import com.gartaro.mingjiaonline_doctor.main.bean.MemberBean;

import java.util.ArrayList;
import java.util.List;

public class TeamOutterAdapter extends BaseQuickAdapter<FamilyDoctorBean.Inner.DataOne, BaseViewHolder> {
    public TeamOutterAdapter() {
        super(R.layout.item_out);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyDoctorBean.Inner.DataOne item) {
        // The nested adapters are created anew on each bind, so a recycled row never keeps members
        // or contacts from the team it showed before.
        RecyclerView rvMember = helper.getView(R.id.rvList);
        rvMember.setLayoutManager(new LinearLayoutManager(mContext));
        TeamMemberAdapter2 adapter = new TeamMemberAdapter2();
        rvMember.setAdapter(adapter);

        RecyclerView rvContact = helper.getView(R.id.rvContact);
        rvContact.setLayoutManager(new LinearLayoutManager(mContext));
        ContactAdapter adapter1 = new ContactAdapter();
        rvContact.setAdapter(adapter1);

        TextView tips = helper.getView(R.id.tips);
        tips.setTypeface(null, Typeface.BOLD);

        // TextUtils.equals tolerates null, so a missing type is handled like any value other than
        // "1" and gets the second label.
        if (TextUtils.equals(item.getFdtType(),"1")){
            helper.setText(R.id.tvType, "家医团队");  // 签约类型
        }else {
            helper.setText(R.id.tvType, "专科团队");  // 签约类型
        }
        helper.setText(R.id.tips, item.getFdtName());  // 团队名称

        helper.setText(R.id.tvPackName, item.getPackName());
        TextView tvPackName = helper.getView(R.id.tvPackName);
        tvPackName.setTypeface(null, Typeface.BOLD);
        List<MemberBean> teamMember = new ArrayList<>();   // 团队成员
        // A null member list leaves teamMember empty, and setNewData still runs, so the nested
        // list is simply empty.
        if(item.getResidentSignTeamMemberDTOs() != null){
            for (FamilyDoctorBean.Inner.ResidentSignTeamMemberDTOs m : item.getResidentSignTeamMemberDTOs()) {
                MemberBean bean = new MemberBean();
                // memPost is the level code that TeamMemberAdapter2 maps to a duty label; for
                // example, "02" becomes "副队长".
                bean.setLevel(m.getMemPost());  // 头衔
                bean.setMobile(m.getMemPhone());  // 手机号码
                bean.setName(m.getMemName());   // 名字
                bean.setHospitalName(m.getRegOrganName());  // 机构
                teamMember.add(bean);
            }
        }
        adapter.setNewData(teamMember);  // 更新成员列表

        /******** 联系方式 ********/
        MemberBean memberBean = new MemberBean();
        memberBean.setName(item.getDoctorName());
        memberBean.setMobile(item.getDoctorMobile());
        // addData appends to the freshly built adapter1, so the contact list holds this single
        // entry after each bind.
        adapter1.addData(memberBean);
    }
}
