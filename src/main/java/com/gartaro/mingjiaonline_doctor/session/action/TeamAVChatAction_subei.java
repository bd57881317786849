/*
 * Starts a team video call from a chat session in a chain of asynchronous steps. First it checks
 * camera and microphone permissions, then fetches the team's member list. It then registers the
 * call with the app's server on a worker thread and creates a room with the NIM AV chat service. A
 * pending LaunchTransaction, kept in a field, blocks overlapping launches and carries the team id;
 * the member-list and room callbacks first confirm it still matches the current session. On
 * success the call screen opens, a tip is posted to the team and each invitee gets a push-enabled
 * custom notification; on failure the pending launch is cleared and a toast or local tip reports
 * it.
 */
package com.gartaro.mingjiaonline_doctor.session.action;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatProfile;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiNimUserinfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Launch state lives in the two fields below, so one instance handles one launch at a time;
 * getAccount() is read as the team id throughout.
 */
public class TeamAVChatAction_subei extends AVChatAction {

    /**
     * Non-null from the moment a launch begins until it succeeds or fails. While set,
     * startAudioVideoCall returns at once, and checkTransactionValid clears it when the session's
     * team no longer matches.
     */
    private LaunchTransaction transaction;
    /**
     * Display names of team members found in the app's user cache, the caller included, joined
     * with '、'. It is built during the member fetch and read later by onCreateRoomSuccess for the
     * invitation content.
     */
    private String sendsubeishowStr;

    public TeamAVChatAction_subei(AVChatType type) {
        super(type);

    }


    /**
     * Whatever type is passed, a permission grant re-enters with VIDEO, and the server call is
     * always registered as "video".
     */
    @Override
    public void startAudioVideoCall(AVChatType type) {
        // Collects only the missing permissions; an empty list means both are held, so the launch
        // branch runs directly.
        List<String> PERMISSIONS = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            PERMISSIONS.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            PERMISSIONS.add(Manifest.permission.RECORD_AUDIO);
        }
        if (PERMISSIONS.size()>0){
            RxPermissions rxPermission = new RxPermissions(getActivity());
            // Requests BASIC_PERMISSIONS from the parent class as one combined set, so onNext
            // receives a single merged result rather than one per permission.
            rxPermission.requestEachCombined(BASIC_PERMISSIONS).subscribe(new Observer<Permission>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Permission permission) {
                    // On grant the method calls itself again, and this time the permission checks
                    // above are repeated before any launch.
                    if (permission.granted) {
                        // 用户已经同意该权限
                        startAudioVideoCall(AVChatType.VIDEO);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        Toast.makeText(getActivity(), R.string.confirm_authorization_video, Toast.LENGTH_SHORT).show();

                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        UIAlertDialog.DividerIOSBuilder builder = new UIAlertDialog.DividerIOSBuilder(getActivity());
                        builder.setMinHeight(ScreenUtil.dip2px(150f)).setMessage("您已禁用权限~请手动设置授权").setPositiveButton(R.string.mis_permission_dialog_ok,new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's system settings page so the user can grant the
                                // permission by hand, since the system no longer shows the prompt.
                                Uri packageURI = Uri.parse("package:"+getActivity().getPackageName());
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
                                getActivity().startActivity(intent);
                            }
                        }).setPositiveButtonTextColorResource(R.color.blue_redpacket)
                                .setCanceledOnTouchOutside(false)
                                .create()
                                .setDimAmount(0.6f)
                                .show();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }else {
            // Both a one-to-one call and a team call block a new launch, and either case shows the
            // same toast.
            if (AVChatProfile.getInstance().isAVChatting()) {
                Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TeamAVChatHelper.sharedInstance().isTeamAVChatting()) {
                Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
                return;
            }
            if (transaction != null) {
                return; // last transaction is not finished.
            }
            final String teamId = getAccount();                         // teamid
            if (TextUtils.isEmpty(teamId)) {
                return;
            }

            // The transaction is set before the asynchronous fetch, so a second tap during the
            // fetch hits the guard above.
            transaction = new LaunchTransaction();
            transaction.setTeamID(teamId);
            TeamDataCache.getInstance().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
                @Override
                public void onResult(boolean success, List<TeamMember> members, int code) {
                    // The session may have changed while members were loading; the check then
                    // drops this result and clears the lock.
                    if (!checkTransactionValid()) {
                        return;
                    }

                    if (success && members != null) {

                        // A team of fewer than two leaves nobody besides the caller to call, so
                        // the launch ends here.
                        if (members.size() < 2) {
                            transaction = null;
                            Toast.makeText(getActivity(), getActivity().getString(R.string.t_avchat_not_start_with_less_member), Toast.LENGTH_SHORT).show();
                        } else {
                            sendsubeishowStr = "";
                            Iterator<TeamMember> iter = members.iterator();
                            // Names are appended before the caller is removed, so the caller's own
                            // name is in the list. Members without cached user info are skipped,
                            // separator included.
                            while (iter.hasNext()) {
                                TeamMember member = iter.next();
                                SubeiNimUserinfo subeiNimUserinfo = NimUserInfoCache.getInstance().getsubeiUserInfo(member.getAccount());
                                if (subeiNimUserinfo != null) {
                                    sendsubeishowStr += subeiNimUserinfo.getName();
                                    sendsubeishowStr += "、";
                                }
                                if (member.getAccount().equals(DemoCache.getAccount())) {
                                    iter.remove();
                                }
                            }
                            // strip the trailing separator
                            if (sendsubeishowStr.length() > 0) {
                                // The separator '、' is one character, so dropping the last
                                // character removes it; "A、B、" becomes "A、B". The length check
                                // covers the case where no member had cached info.
                                sendsubeishowStr = sendsubeishowStr.substring(0, sendsubeishowStr.length() - 1);
                            }
                            ArrayList<String> selects = new ArrayList<>();
                            // Only the first member left after removing the caller is invited, not
                            // the whole team; with fetched members [me, x, y], accounts becomes
                            // [x].
                            selects.add(members.get(0).getAccount());
                            onSelectedAccountsResult(selects);
                        }
                    } else {
                        transaction = null;
                    }
                }
            });
        }
    }

    /**
     * Releases the lock so a new launch can start; nothing else is reset.
     */
    public void onSelectedAccountFail() {
        transaction = null;
    }


    /**
     * Registers the call with the app server and then creates the NIM room. The network work runs
     * on the thread pool, and the rest continues in the room callbacks.
     */
    public void onSelectedAccountsResult(final ArrayList<String> accounts) {

        LogUtil.ui("start teamVideo " + getAccount() + " accounts = " + accounts);
        if (!checkTransactionValid()) {
            return;
        }

        // A fresh room name for each launch; the same value goes to the server call, room
        // creation, the call screen and the invitation content.
        final String roomName = StringUtil.get32UUID();

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // A false result ends the launch with a toast, and no room is created.
                    boolean b = NetTool.getInstance().createCall(roomName, "", getAccount(), "video",
                            DemoCache.getAccount(), accounts);
                    if (b){
                        // This assumes the host is a TeamMessageActivity; a ClassCastException
                        // lands in the catch below, which clears the pending launch.
                        TeamMessageActivity messageActivity = (TeamMessageActivity) getActivity();
                        // Extra data attached to the room: the task id from the host activity plus
                        // fixed tasktype and env values.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("taskid",messageActivity.getmytaskid());
                        jsonObject.addProperty("tasktype","10");
                        jsonObject.addProperty("env", "product");
                        String roomJson = jsonObject.toString();
                        AVChatManager.getInstance().createRoom(roomName, roomJson, new AVChatCallback<AVChatChannelInfo>() {
                            @Override
                            public void onSuccess(AVChatChannelInfo channelInfo) {
                                LogUtil.ui("create room " + roomName + " success !");
                                // Checked again because this callback arrives asynchronously and
                                // the session may have switched in the meantime.
                                if (!checkTransactionValid()) {
                                    return;
                                }
                                String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());
                                // The team-chatting flag is set before the lock is released, so
                                // the guard at the top of startAudioVideoCall keeps rejecting
                                // launches afterwards.
                                TeamAVChatHelper.sharedInstance().setTeamAVChatting(true);
                                TeamAVChatActivity.startActivity2(false, getActivity(), false, transaction.getTeamID(), roomName, accounts, teamName, true, "",messageActivity.getmytaskid());
                                // onCreateRoomSuccess reads transaction, so the lock may be
                                // cleared only after it returns; clearing it first would cause a
                                // NullPointerException there.
                                onCreateRoomSuccess(roomName, accounts);
                                transaction.setRoomName(roomName);
                                transaction = null;
                                Log.e("transaction","transaction = null");
                            }

                            @Override
                            public void onFailed(int code) {
                                if (!checkTransactionValid()) {
                                    return;
                                }

                                // checkTransactionValid has just proved transaction non-null,
                                // which onCreateRoomFail depends on.
                                onCreateRoomFail();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                if (!checkTransactionValid()) {
                                    return;
                                }

                                onCreateRoomFail();
                            }
                        });
                    }else{
                        transaction = null;
                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.t_avchat_create_room_fail));
                    }
                } catch (Exception e) {
                    // Any exception in the worker, including from the server call or the activity
                    // cast, ends the launch the same way as a false result.
                    e.printStackTrace();
                    transaction = null;
                    CommonUtils.showToast(getActivity(), getActivity().getString(R.string.t_avchat_create_room_fail));
                }
            }
        });



        // Logged right after the task is queued, so it appears before the server call and room
        // creation have run.
        LogUtil.ui("create room " + roomName);
    }

    /**
     * Returns true only while a launch is pending for the team this action currently points at. A
     * null or mismatched team id also releases the lock, so a stale callback both stops and frees
     * the next launch.
     */
    private boolean checkTransactionValid() {
        if (transaction == null) {
            return false;
        }

        if (transaction.getTeamID() == null || !transaction.getTeamID().equals(getAccount())) {
            transaction = null;
            return false;
        }

        return true;
    }


    /**
     * Requires transaction to be non-null. It posts a tip to the team through sendMessage, then
     * pushes an invitation to each invited account.
     */
    private void onCreateRoomSuccess(String roomName, List<String> accounts) {
        final String teamId = transaction.getTeamID();
        IMMessage message = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        CustomMessageConfig config = new CustomMessageConfig();
        // The tip is kept in history but does not roam, push or raise unread counts.
        config.enableHistory = true;
        config.enableRoaming = false;
        config.enablePush = false;
        config.enableUnreadCount = false;
        String selfName = "";
        // The name comes from the app's own user cache first and falls back to the team display
        // name when that is missing or empty.
        SubeiNimUserinfo me = NimUserInfoCache.getInstance().getsubeiUserInfo(DemoCache.getAccount());
        if (me !=null){
            selfName = me.getName();
        }
        if (TextUtils.isEmpty(selfName)) {
            selfName =  TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, DemoCache.getAccount());
        }
        String content = selfName + "发起了多人视频聊天";

        message.setContent(content);
        message.setConfig(config);
        String members = "";
        // Lists the caller first, then the invitees, separated by commas: caller "a" with accounts
        // [b, c] gives "a,b,c". With no accounts the value stays empty.
        if(accounts.size()>0){
            StringBuilder builder = new StringBuilder();
            builder.append(DemoCache.getAccount()+ ",");
            for (int i = 0; i < accounts.size(); i++){
                builder.append(accounts.get(i));
                if(i < accounts.size() - 1){
                    builder.append(",");
                }
            }
            members = builder.toString();
        }
        Map<String,Object> map = new HashMap<>();
        map.put("members",members);
        // The extension carries the member list, an action tag and an English version of the tip
        // text.
        map.put("action","media");
        map.put("enDesc",selfName +" initiated a multi-person video call");
        message.setRemoteExtension(map);

        sendMessage(message);                   // 发送群消息


        String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());
        // The invitation content bundles the room, team, invitees, team name and the joined member
        // names from the fetch step.
        content = TeamAVChatHelper.sharedInstance().buildContent_subei(roomName, teamId, accounts, teamName,sendsubeishowStr);

        // One config is shared by all notifications: push on, with no nickname and no unread
        // count.
        CustomNotificationConfig config1 = new CustomNotificationConfig();
        config1.enablePush = true;
        config1.enablePushNick = false;
        config1.enableUnreadCount = false;

        // Each invitee gets a separate one-to-one notification whose push text names the caller,
        // with a custom sound in the payload. Delivery is not limited to online users.
        for (String account : accounts) {
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(account);
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setConfig(config1);
            notification.setContent(content);
            notification.setApnsText(selfName + getActivity().getString(R.string.t_avchat_push_content));
            Map<String,Object> payload = new HashMap<String, Object>();
            payload.put("sound","video_chat_push.mp3");
            notification.setPushPayload(payload);
            notification.setSendToOnlineUserOnly(false);

            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
    }

    /**
     * Records the failure as a local tip, marked as success, then clears the pending launch. The
     * transaction must still be set when this is called.
     */
    private void onCreateRoomFail() {
        IMMessage message = MessageBuilder.createTipMessage(transaction.getTeamID(), SessionTypeEnum.Team);
        message.setContent("创建房间失败");

        Map<String, Object> map = new HashMap<>();
        map.put("enDesc", "create a room fail");

        message.setRemoteExtension(map);
        message.setStatus(MsgStatusEnum.success);
        // Stored only in local history; the tip is not sent to the team.
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
        transaction = null;
    }

    /**
     * Holds the team id captured at launch, which checkTransactionValid compares against the
     * current session; roomName is set just before the lock is released.
     */
    private class LaunchTransaction implements Serializable {
        private String roomName;
        private String teamID;

        public String getRoomName() {
            return roomName;
        }

        public String getTeamID() {
            return teamID;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setTeamID(String teamID) {
            this.teamID = teamID;
        }
    }
}
