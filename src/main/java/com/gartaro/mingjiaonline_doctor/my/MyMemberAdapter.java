/*
 * Binds chat-room members to rows showing the avatar, the name and badges for role, presenter and
 * banned status. Whether the more button shows depends on the viewer's role, the member's role and
 * the activity's current speaker.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.data.ChatRoomMemberBean;

import java.util.List;

public class MyMemberAdapter extends BaseQuickAdapter<ChatRoomMemberBean, BaseViewHolder> {
    /**
     * Viewer's role passed in by the activity; only a value of 1 can ever show the more button.
     */
    private int role;
    private ChatroomActivity mChatroomActivity;

    public MyMemberAdapter(List<ChatRoomMemberBean> data, int isRole, ChatroomActivity activity) {
        super(R.layout.item_chatroom_member, data);
        mChatroomActivity = activity;
        this.role = isRole;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRoomMemberBean item) {
        // With setGone, true means visible. A viewer of role 1 sees the button on every member
        // whose role is not 1, and on role-1 members only when nobody is speaking or the viewer is
        // the speaker. Other viewers never see it.
        if (role == 1) {
            if (item.getRole() == 1) {
                //当前发言者为空或为本人时显示更多按钮
                String currentSpeakerAccid = mChatroomActivity.getCurrentSpeakerAccid();
                // isEmpty is checked first, so equals is never called on a null speaker id.
                if (TextUtils.isEmpty(currentSpeakerAccid) || currentSpeakerAccid.equals(DemoCache.getAccount())) {
                    helper.setGone(R.id.iv_more, true);
                } else {
                    helper.setGone(R.id.iv_more, false);
                }
            } else {
                helper.setGone(R.id.iv_more, true);
            }
        } else {
            helper.setGone(R.id.iv_more, false);
        }
        HeadImageView head = helper.getView(R.id.member_head_view);
        head.loadAvatar(item.getHeadimg());
        helper.setText(R.id.tv_name, item.getUsername());//昵称
        // Each badge shows only when its flag equals exactly 1 and is hidden for any other value.
        helper.setGone(R.id.tv_role, item.getRole() == 1 ? true : false);
        helper.setGone(R.id.tv_role2, item.getPresenter() == 1 ? true : false);//演讲者
        helper.setGone(R.id.tv_banned, item.getBanned() == 1 ? true : false);
    }

}
