/*
 * Binds each unsigned-doctor entry into the chat-room member row layout, showing the avatar from
 * getHeadimg and the name from getDoctorname.
 */
package com.gartaro.mingjiaonline_doctor.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.SignInfo;

import java.util.List;

public class MySignMemberAdapter extends BaseQuickAdapter<SignInfo.NosigndoctorBean,BaseViewHolder> {

    public MySignMemberAdapter(List<SignInfo.NosigndoctorBean> data) {
        super(R.layout.item_chatroom_member,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInfo.NosigndoctorBean item) {
        HeadImageView hiv_head_view = helper.getView(R.id.member_head_view);
        hiv_head_view.loadAvatar(item.getHeadimg());
        helper.setText(R.id.tv_name,item.getDoctorname());
        // The shared row layout also holds role, banned and more views. All four are hidden here
        // so that only the avatar and name remain.
        helper.setGone(R.id.tv_role,false);
        helper.setGone(R.id.tv_role2,false);
        helper.setGone(R.id.tv_banned,false);
        helper.setGone(R.id.iv_more,false);
    }
}
