/*
 * Binds each RecentContact to a list row: avatar (team icon for Team sessions, user avatar
 * otherwise), title from UserInfoHelper, a digest chosen by message type, the formatted time, and
 * an unread badge. Tip and custom digests are delegated to the callback set through setCallback.
 */
package com.netease.nim.uikit.recent.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * 最近会话列表：头像、名称、最后一条消息摘要、时间、未读数
 */
public class RecentcontactlistAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {
    private RecentContactsCallback callback;

    public RecentcontactlistAdapter(Context context, List<RecentContact> data) {
        // Binds directly to the given list, so changes made by the owner appear after a notify
        // call.
        super(R.layout.nim_recent_contact_list_item, data);
        mContext = context;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContact recent) {
        HeadImageView head = helper.getView(R.id.img_head);
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            head.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(recent.getContactId()));
        } else {
            head.loadBuddyAvatar(recent.getContactId());
        }
        // The badge shows the exact count up to 99 and "99+" above that (150 shows "99+"); it is
        // hidden at 0.
        int unread = recent.getUnreadCount();
        helper.setText(R.id.tv_nickname, UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()))
                .setText(R.id.tv_message, digest(recent))
                .setText(R.id.tv_date_time, TimeUtil.getTimeShowStringRecent(recent.getTime()))
                .setText(R.id.unread_number_tip, unread > 99 ? "99+" : String.valueOf(unread))
                .setVisible(R.id.unread_number_tip, unread > 0);
    }

    private String digest(RecentContact recent) {
        switch (recent.getMsgType()) {
            case text:
                return recent.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case audio:
                return "[语音]";
            case file:
                return "[文件]";
            case tip:
                // Falls back to the raw content only when the callback is missing or returns null;
                // an empty string from the callback is shown as is.
                String tip = callback != null ? callback.getDigestOfTipMsg(recent) : null;
                return tip != null ? tip : recent.getContent();
            case custom:
                String custom = callback != null ? callback.getDigestOfAttachment(recent, recent.getAttachment()) : null;
                // Unlike the tip case, both null and empty callback results fall back to the
                // generic label.
                return !TextUtils.isEmpty(custom) ? custom : "[自定义消息]";
            default:
                // Never returns null for unlisted types, because the TextView receives an empty
                // string instead.
                return recent.getContent() != null ? recent.getContent() : "";
        }
    }
}
