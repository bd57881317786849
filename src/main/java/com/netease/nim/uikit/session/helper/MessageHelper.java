/*
 * Saves a local tip in a revoked message's session saying who revoked it. The name is "你" when the
 * revoking account is null or the current user, the team member display name in team sessions, and
 * the user display name otherwise.
 */
package com.netease.nim.uikit.session.helper;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息撤回后在会话里留下一条提示
 */
public class MessageHelper {
    /**
     * Created eagerly and holds no state.
     */
    private static final MessageHelper instance = new MessageHelper();

    public static MessageHelper getInstance() {
        return instance;
    }

    public void onRevokeMessage(IMMessage item, String revokeAccount) {
        // A null message is ignored and no tip is saved.
        if (item == null) {
            return;
        }
        String who;
        if (revokeAccount == null || revokeAccount.equals(NimUIKit.getAccount())) {
            who = "你";
        } else if (item.getSessionType() == SessionTypeEnum.Team) {
            who = TeamDataCache.getInstance().getTeamMemberDisplayName(item.getSessionId(), revokeAccount);
        } else {
            who = NimUserInfoCache.getInstance().getUserDisplayName(revokeAccount);
        }
        IMMessage tip = MessageBuilder.createTipMessage(item.getSessionId(), item.getSessionType());
        tip.setContent(who + "撤回了一条消息");
        // The tip is saved locally, not sent to others.
        NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
    }
}
