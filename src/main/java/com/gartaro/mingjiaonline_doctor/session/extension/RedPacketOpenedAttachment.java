/*
 * Records who opened whose red packet and turns the two accounts into a summary sentence. The
 * current user is named 你; others get their team or contact display name.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 红包被领取
 */
public class RedPacketOpenedAttachment extends CustomAttachment {

    private String sendAccount; // 发红包的人
    private String openAccount; // 领红包的人
    private String redPacketId;

    public RedPacketOpenedAttachment() {
        super(CustomAttachmentType.OpenedRedPacket);
    }

    /**
     * 会话列表里的摘要，如“你领取了张三的红包”
     */
    public String getDesc(SessionTypeEnum sessionType, String targetId) {
        // In a one-to-one chat where the current user opened a packet from account b, this gives
        // 你领取了, then b's display name, then 的红包. If both accounts are the current user, both names
        // are 你.
        return name(sessionType, targetId, openAccount) + "领取了" + name(sessionType, targetId, sendAccount) + "的红包";
    }

    private String name(SessionTypeEnum sessionType, String targetId, String account) {
        // A null account is also shown as 你.
        if (account == null || account.equals(DemoCache.getAccount())) {
            return "你";
        }
        // In team sessions targetId serves as the team id for the member's team name. Otherwise
        // targetId is ignored and the user's contact name is used.
        return sessionType == SessionTypeEnum.Team ? TeamDataCache.getInstance().getTeamMemberDisplayName(targetId, account)
                : NimUserInfoCache.getInstance().getUserDisplayName(account);
    }

    @Override
    protected void parseData(JSONObject data) {
        sendAccount = data.getString("sendAccount");
        openAccount = data.getString("openAccount");
        redPacketId = data.getString("redPacketId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("sendAccount", sendAccount);
        data.put("openAccount", openAccount);
        data.put("redPacketId", redPacketId);
        return data;
    }
}
