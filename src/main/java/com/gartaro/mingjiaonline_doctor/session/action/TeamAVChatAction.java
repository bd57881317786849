package com.gartaro.mingjiaonline_doctor.session.action;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatProfile;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivity;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群视频通话：先选群成员（结果由群会话定制的 onActivityResult 交回），再建房间、通知被邀请的成员
 */
public class TeamAVChatAction extends AVChatAction {

    // 选人页面的请求码：视频 32，音频 48
    private static final int REQUEST_VIDEO = 32;
    private static final int REQUEST_AUDIO = 48;
    private static final int MAX_INVITE_COUNT = 8;

    private final boolean isAudio;
    private String pendingTeamId; // 正在发起通话的群，发起结束前不再响应点击

    public TeamAVChatAction(AVChatType type) {
        super(type);
        isAudio = type == AVChatType.AUDIO;
    }

    @Override
    public void startAudioVideoCall(AVChatType type) {
        if (AVChatProfile.getInstance().isAVChatting() || TeamAVChatHelper.sharedInstance().isTeamAVChatting()) {
            Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
            return;
        }
        if (pendingTeamId != null || TextUtils.isEmpty(getAccount())) {
            return;
        }
        pendingTeamId = getAccount();
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
        option.teamId = pendingTeamId;
        option.maxSelectNum = MAX_INVITE_COUNT;
        option.maxSelectNumVisible = true;
        option.title = getActivity().getString(R.string.invite_member);
        ArrayList<String> self = new ArrayList<>();
        self.add(DemoCache.getAccount());
        option.itemFilter = new ContactIdFilter(self);
        Intent intent = new Intent(getActivity(), ContactSelectActivity.class);
        intent.putExtra(ContactSelectActivity.EXTRA_DATA, option);
        getActivity().startActivityForResult(intent, isAudio ? REQUEST_AUDIO : REQUEST_VIDEO);
    }

    public void onSelectedAccountFail() {
        pendingTeamId = null;
    }

    public void onSelectedAccountsResult(final ArrayList<String> accounts) {
        final String teamId = pendingTeamId;
        if (teamId == null || !teamId.equals(getAccount()) || accounts == null || accounts.isEmpty()) {
            pendingTeamId = null;
            return;
        }
        final String roomName = StringUtil.get32UUID();
        LogUtil.ui("start team call " + teamId + " accounts = " + accounts + " room = " + roomName);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (!NetTool.getInstance().createCall(roomName, "", teamId, isAudio ? "audio" : "video", DemoCache.getAccount(), accounts)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCreateRoomFail();
                        }
                    });
                    return;
                }
                AVChatManager.getInstance().createRoom(roomName, null, new AVChatCallback<AVChatChannelInfo>() {
                    @Override
                    public void onSuccess(AVChatChannelInfo channelInfo) {
                        pendingTeamId = null;
                        String teamName = TeamDataCache.getInstance().getTeamName(teamId);
                        TeamAVChatHelper.sharedInstance().setTeamAVChatting(true);
                        TeamAVChatActivity.startActivity2(isAudio, getActivity(), false, teamId, roomName, accounts, teamName, false, "", "");
                        onCreateRoomSuccess(teamId, teamName, roomName, accounts);
                    }

                    @Override
                    public void onFailed(int code) {
                        onCreateRoomFail();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        onCreateRoomFail();
                    }
                });
            }
        });
    }

    /**
     * 群里发一条提示，再给每个被邀请的成员发房间信令
     */
    private void onCreateRoomSuccess(String teamId, String teamName, String roomName, List<String> accounts) {
        String selfName = TeamDataCache.getInstance().getTeamMemberDisplayName(teamId, DemoCache.getAccount());
        IMMessage message = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = true;
        config.enableRoaming = false;
        config.enablePush = false;
        config.enableUnreadCount = false;
        message.setContent(selfName + (isAudio ? "发起了多人语音聊天" : "发起了多人视频聊天"));
        message.setConfig(config);
        Map<String, Object> map = new HashMap<>();
        map.put("members", DemoCache.getAccount() + "," + TextUtils.join(",", accounts));
        map.put("action", "media");
        map.put("enDesc", selfName + (isAudio ? " initiated a multi-person voice call" : " initiated a multi-person video call"));
        message.setRemoteExtension(map);
        sendMessage(message);

        String content = isAudio ? TeamAVChatHelper.sharedInstance().buildContentForGroupAudio(roomName, teamId, accounts, teamName)
                : TeamAVChatHelper.sharedInstance().buildContent(roomName, teamId, accounts, teamName);
        CustomNotificationConfig notificationConfig = new CustomNotificationConfig();
        notificationConfig.enablePush = true;
        notificationConfig.enablePushNick = false;
        notificationConfig.enableUnreadCount = false;
        for (String account : accounts) {
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(account);
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setConfig(notificationConfig);
            notification.setContent(content);
            notification.setApnsText(selfName + getActivity().getString(R.string.t_avchat_push_content));
            notification.setSendToOnlineUserOnly(false);
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
    }

    private void onCreateRoomFail() {
        pendingTeamId = null;
        Toast.makeText(getActivity(), R.string.t_avchat_create_room_fail, Toast.LENGTH_SHORT).show();
    }
}
