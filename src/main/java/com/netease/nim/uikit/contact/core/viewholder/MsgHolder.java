/*
 * Renders one message search result row. refresh takes the message from the item's record, loads
 * the session's avatar, and shows the session title followed by the message content. The views are
 * looked up once in inflate and reused by every refresh.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天记录搜索结果行：会话头像、会话名与命中的内容
 */
public class MsgHolder extends AbsContactViewHolder<MsgItem> {
    private HeadImageView head;
    private TextView name;

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_team_item, null);
        head = view.findViewById(R.id.contacts_item_head);
        name = view.findViewById(R.id.contacts_item_name);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, MsgItem item) {
        IMMessage message = item.getRecord().getMessage();
        // Team sessions look up the team in TeamDataCache for its icon; any other session type
        // uses the session id as the buddy account for the avatar.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            head.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(message.getSessionId()));
        } else {
            head.loadBuddyAvatar(message.getSessionId());
        }
        // Title, a full-width colon, then the content; e.g. title "Team A" and content "hi" give
        // "Team A：hi".
        name.setText(UserInfoHelper.getUserTitleName(message.getSessionId(), message.getSessionType()) + "：" + message.getContent());
    }
}
