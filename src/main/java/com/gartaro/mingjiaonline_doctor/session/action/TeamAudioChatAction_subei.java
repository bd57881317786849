/*
 * Starts a multi-person audio call for the team whose ID the action's account holds.
 * startAudioVideoCall checks camera and microphone permissions and any call already running, then
 * fetches the team members, joins their display names into sendsubeishowStr and hands one other
 * member's account to onSelectedAccountsResult. That method registers the call through NetTool on
 * a pool thread, creates the NIM room and opens TeamAVChatActivity. Through onCreateRoomSuccess it
 * then posts a tip message to the team and sends a custom notification to each invited account.
 * The transaction field is shared by all these steps: it is set when a launch begins, cleared on
 * the failure and success paths shown, and blocks a second launch while set.
 */
package com.gartaro.mingjiaonline_doctor.session.action;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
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

public class TeamAudioChatAction_subei extends AVChatAction {

    /**
     * Non-null while a launch is in progress; it keeps the team ID the launch started for, so
     * checkTransactionValid can match late callbacks against the current team.
     */
    private LaunchTransaction transaction;
    /**
     * Display names of the team's members joined with "、". It is rebuilt on each member-list
     * result and passed into the notification content in onCreateRoomSuccess, and stays empty if
     * no member has cached user info.
     */
    private String sendsubeishowStr;
    public TeamAudioChatAction_subei(AVChatType type) {
        super(type);
    }

    /**
     * Both CAMERA and RECORD_AUDIO must be granted before anything else happens; otherwise
     * permissions are requested and the method returns, to be entered again once the grant
     * arrives.
     */
    @Override
    public void startAudioVideoCall(AVChatType videoType) {
        //        用于判断是否缺失权限的容器
        List<String> needPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(),
                "android.permission.CAMERA")
                != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add("android.permission.CAMERA");
        }
        if (ContextCompat.checkSelfPermission(getActivity(),
                "android.permission.RECORD_AUDIO")
                != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add("android.permission.RECORD_AUDIO");
        }
        if (needPermissions.size() > 0) {  //缺少权限，重新申请权限,申请权限失败则提示跳转设置页面手动设置权限
            // requestEachCombined emits one combined Permission for the whole BASIC_PERMISSIONS
            // set, so granted means every permission in that set was granted.
            new RxPermissions(getActivity()).requestEachCombined(BASIC_PERMISSIONS)
                    .subscribe(new Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Permission permission) {
                            if (permission.granted) {  //全部同意后调用启动语音视频
                                // Entering again runs the permission check once more, so the call
                                // goes ahead only if camera and microphone are now both granted.
                                startAudioVideoCall(AVChatType.VIDEO);
                            } else if (permission.shouldShowRequestPermissionRationale) {  //存在被拒绝
                                Toast.makeText(getActivity(), "请确认授权才能使用", Toast.LENGTH_SHORT).show();
                            } else {  //全部勾选了不在提示的
                                // Not granted and no rationale means the user chose not to be
                                // asked again, so the system prompt can't appear; the app's
                                // details page in system settings is the only way left.
                                UIAlertDialog alertDialog = new UIAlertDialog.DividerIOSBuilder(getActivity())
                                        .setMinHeight(ScreenUtil.dip2px(150))
                                        .setMessage("您已禁用权限~请手动设置授权")
                                        .setPositiveButton(R.string.mis_permission_dialog_ok, (dialog, which) -> {
                                            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            getActivity().startActivity(intent);
                                        })
                                        .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                                        .setCanceledOnTouchOutside(false)
                                        .create();
                                alertDialog.setDimAmount(0.6f);
                                alertDialog.show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return;

        }

        // 检查是否在实时通话
        if (AVChatProfile.getInstance().isAVChatting()) {
            // A one-to-one call and a team call already running both block a new launch with the
            // same message.
            Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
            return;
        } else if (TeamAVChatHelper.sharedInstance().isTeamAVChatting()) {
            Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
            return;
        }

        // A non-null transaction means an earlier tap is still waiting on the member fetch or on
        // room creation.
        if (transaction != null) { // 连续点击, 忽略
            return;
        }
        final String teamID = this.getAccount();
        // Without a team ID nothing can be fetched; returning here leaves transaction null, so a
        // later tap can try again.
        if (TextUtils.isEmpty(teamID)) {
            return;
        }
        // Set before the asynchronous fetch, so taps made while it runs are stopped by the check
        // above.
        transaction = new LaunchTransaction();
        transaction.setTeamID(teamID);

        //判断该组群是否有除了自己以外的成员
        TeamDataCache.getInstance().fetchTeamMemberList(teamID, new SimpleCallback<List<TeamMember>>() {

            @Override
            public void onResult(boolean success, List<TeamMember> result, int code) {
                // The result may arrive after the action has moved to another team;
                // checkTransactionValid then drops it and clears the transaction.
                if (!checkTransactionValid()) {
                    return;
                }
                if (!success || result == null) {
                    transaction = null;
                    return;
                } else if (result.size() < 2) {
                    // The member list includes the current user, so fewer than two members means
                    // there is nobody to call.
                    transaction = null;
                    Log.e("transaction", "transaction = null");
                    Toast.makeText(getActivity(), getActivity().getString(R.string.t_avchat_not_start_with_less_member), Toast.LENGTH_SHORT).show();
                } else {
                    // Every member with cached user info adds a name, the current user included;
                    // the current user's entry is then removed from result, so after the loop it
                    // holds only the others.
                    sendsubeishowStr = "";
                    for (Iterator<TeamMember> it = result.iterator(); it.hasNext(); ) {
                        TeamMember m = it.next();
                        SubeiNimUserinfo nimUserinfo = NimUserInfoCache.getInstance().getsubeiUserInfo(m.getAccount());
                        if (nimUserinfo != null) {
                            sendsubeishowStr += nimUserinfo.getName();
                            sendsubeishowStr += "、";
                        }
                        if (m.getAccount().equals(DemoCache.getAccount())) {
                            // Removing through the iterator keeps the loop from throwing
                            // ConcurrentModificationException.
                            it.remove();
                        }
                    }
                    // drop the trailing separator
                    if (!sendsubeishowStr.isEmpty()) {
                        // Cuts the single trailing separator, so "A、B、" becomes "A、B".
                        sendsubeishowStr = sendsubeishowStr.substring(0, sendsubeishowStr.length() - 1);
                    }
                    ArrayList<String> account = new ArrayList<String>();
                    // Only the first remaining member's account is invited; with members [me, b,
                    // c] the loop leaves [b, c] and accounts becomes [b].
                    account.add(result.get(0).getAccount());
                    onSelectedAccountsResult(account);

                }
            }
        });

    }

    /**
     * Clearing transaction lets the next tap start a new launch.
     */
    public void onSelectedAccountFail() {
        transaction = null;
        Log.e("transaction", "transaction = null_onSelectedAccountFail");
    }

    /**
     * The accounts list given here is sent to the server, passed to TeamAVChatActivity and used
     * for the member string and for the per-account notifications.
     */
    public void onSelectedAccountsResult(ArrayList<String> accounts) {
        LogUtil.ui("start teamVideo " + getAccount() + " accounts = " + accounts);
        if (!checkTransactionValid()) {
            return;
        }

        // A fresh UUID string names the NIM room and is also the room name given to createCall.
        final String roomName = StringUtil.get32UUID();
        LogUtil.ui("create room " + roomName);

        // createCall runs on a pool thread rather than the caller's, and room creation starts only
        // when it returns true.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean created = NetTool.getInstance().createCall(roomName,"",getAccount(), "audio", DemoCache.getAccount(), accounts);
                    if (created){
                        // The host activity must be a TeamMessageActivity; a ClassCastException
                        // lands in the catch below, which shows the failure toast and clears
                        // transaction.
                        TeamMessageActivity activity = (TeamMessageActivity)getActivity();
                        // The JSON string is attached to the room as its extra data when the room
                        // is created.
                        JsonObject json = new JsonObject();
                        json.addProperty("taskid", activity.getmytaskid());
                        json.addProperty("tasktype", "10");
                        json.addProperty("env", "product");
                        String jsonstr = json.toString();
                        AVChatManager.getInstance().createRoom(roomName, jsonstr, new AVChatCallback<AVChatChannelInfo>() {
                            @Override
                            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                                LogUtil.ui("create room " + roomName + " success !");

                                // Checked again because room creation is asynchronous and the team
                                // may have changed in the meantime.
                                if (!checkTransactionValid()) {
                                    return;
                                }
                                String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());
                                // The flag is set before the call screen opens, so any new launch
                                // is refused by the check near the top of startAudioVideoCall.
                                TeamAVChatHelper.sharedInstance().setTeamAVChatting(true);
                                TeamAVChatActivity.startActivity2(true,getActivity(), false, transaction.getTeamID(), roomName, accounts, teamName,true,"",activity.getmytaskid());
                                // onCreateRoomSuccess reads transaction.getTeamID(), so it must
                                // run before transaction is cleared two lines below.
                                onCreateRoomSuccess(roomName, accounts);
                                transaction.setRoomName(roomName);
                                transaction = null;
                                Log.e("transaction", "transaction = null");
                            }

                            @Override
                            public void onFailed(int i) {
                                if (!checkTransactionValid()) {
                                    return;
                                }

                                // onCreateRoomFail also reads the transaction, so it has to run
                                // before the field is cleared.
                                onCreateRoomFail();
                                transaction = null;
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                if (!checkTransactionValid()) {
                                    return;
                                }

                                // Handled the same way as onFailed: the local tip is written
                                // first, then the transaction is released.
                                onCreateRoomFail();
                                transaction = null;
                            }
                        });
                    }else {
                        // createCall returned false: the user gets a toast, room creation is
                        // skipped and the transaction is released.
                        CommonUtils.showToast(getActivity(),"创建失败");
                        transaction = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    transaction = null;
                    CommonUtils.showToast(getActivity(),"创建失败");
                }
            }
        });
    }

    /**
     * Returns true only while a launch is pending for the team this action currently shows; a
     * pending launch for another team is discarded, so its late callbacks do nothing.
     */
    private boolean checkTransactionValid() {
        if (transaction == null) {
            return false;
        }
        if (transaction.getTeamID() == null || !transaction.getTeamID().equals(getAccount())) {
            transaction = null;
            Log.e("transaction", "transaction = null");
            return false;
        }
        return true;
    }

    /**
     * Announces the new call in two ways: a tip message in the team chat and a custom notification
     * to each invited account carrying the room details.
     */
    private void onCreateRoomSuccess(String roomName, List<String> accounts) {
        IMMessage message = MessageBuilder.createTipMessage(transaction.getTeamID(), SessionTypeEnum.Team);
        CustomMessageConfig config = new CustomMessageConfig();
        // The tip is kept in history but does not roam, does not push and does not raise the
        // unread count.
        config.enableHistory = true;
        config.enableRoaming = false;
        config.enablePush = false;
        config.enableUnreadCount = false;
        String teamID = transaction.getTeamID();
        SubeiNimUserinfo nimUserinfo = NimUserInfoCache.getInstance().getsubeiUserInfo(DemoCache.getAccount());
        String friendNick = nimUserinfo != null ? nimUserinfo.getName() : "";
        // fall back to the team display name if friendNick is not set
        friendNick = TextUtils.isEmpty(friendNick) ? TeamDataCache.getInstance().getDisplayNameWithoutMe(teamID, DemoCache.getAccount()) : friendNick;
        message.setContent(friendNick + "发起了多人语音聊天");
        message.setConfig(config);

        // members lists the caller first, then the invited accounts, comma-separated; for caller a
        // and accounts [b, c] it becomes "a,b,c", and it stays empty when no accounts are given.
        String members = "";
        if (accounts.size() > 0) {
            StringBuilder membersBuilder = new StringBuilder();
            membersBuilder.append(DemoCache.getAccount() + ",");
            for (int i = 0; i < accounts.size(); i++) {
                membersBuilder.append(accounts.get(i));
                if (i < accounts.size() - 1) {
                    membersBuilder.append(",");
                }
            }
            members = membersBuilder.toString();
        }
        Map<String, Object> pushMap = new HashMap<>();
        pushMap.put("members", members);
        pushMap.put("action", "media");
        String pushContent = friendNick + " initiated " + "a " + "multi-person " + "audio " +
                "call";
        pushMap.put("enDesc", pushContent);
        message.setRemoteExtension(pushMap);
        sendMessage(message);

        /**
         * 发送自定义通知
         */

        String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());
        // The notification body is built by TeamAVChatHelper from the room, team and accounts plus
        // the member names joined during the member fetch.
        String content = TeamAVChatHelper.sharedInstance().buildContentForGroupAudio_subei(roomName, teamID, accounts, teamName,sendsubeishowStr);

        CustomNotificationConfig notifyConfig = new CustomNotificationConfig();
        // Push is on so invitees who are not in the app are alerted, but the push carries no
        // sender nickname and adds no unread count.
        notifyConfig.enablePush = true;
        notifyConfig.enablePushNick = false;
        notifyConfig.enableUnreadCount = false;

        // Each invitee gets a separate P2P notification rather than a team message, so only the
        // listed accounts learn the room name.
        for (String account : accounts) {
            CustomNotification notifyMsg = new CustomNotification();
            notifyMsg.setSessionId(account);
            notifyMsg.setSessionType(SessionTypeEnum.P2P);
            notifyMsg.setConfig(notifyConfig);
            notifyMsg.setContent(content);
            notifyMsg.setApnsText(friendNick + getActivity().getString(R.string.t_avchat_push_content));

            Map<String, Object> pushpayload = new HashMap<>();
            pushpayload.put("sound", "video_chat_push.mp3");
            notifyMsg.setPushPayload(pushpayload);

            // false keeps the notification for delivery to invitees who are offline at the moment.
            notifyMsg.setSendToOnlineUserOnly(false);
            NIMClient.getService(MsgService.class).sendCustomNotification(notifyMsg);
        }

    }

    /**
     * The failure tip is only stored locally in the team session and never sent; marking it
     * success keeps it from showing as a failed send.
     */
    private void onCreateRoomFail() {
        IMMessage message = MessageBuilder.createTipMessage(transaction.getTeamID(), SessionTypeEnum.Team);

        message.setContent("创建房间失败");
        Map<String, Object> pushMap = new HashMap<>();
        pushMap.put("enDesc", "create a room fail");
        message.setRemoteExtension(pushMap);
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    /**
     * Holds one launch attempt: the team ID it was started for and, once the room exists, the room
     * name.
     */
    private class LaunchTransaction implements Serializable {
        private String teamID;
        private String roomName;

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
