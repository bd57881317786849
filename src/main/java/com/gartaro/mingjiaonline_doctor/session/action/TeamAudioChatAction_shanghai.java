/*
 * Starts a team audio or video call from a consultation chat. startAudioVideoCall checks camera
 * and microphone permissions and refuses while another call is running. It then asks the server
 * whether a supplementary order exists, and if so goForChat fetches the team members and
 * onSelectedAccountsResult registers the call through NetTool and creates an SDK room. On success
 * the call screen opens and onCreateRoomSuccess posts a team tip and notifies each invitee; on
 * failure onCreateRoomFail saves a local tip. The transaction field is shared state across these
 * async steps, and each step checks it against the current session before it goes on.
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
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.ConsultMessageActivity;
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
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatProfile;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiNimUserinfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivityForShanghai;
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

import rx.Subscriber;

/**
 * 群组音视频通话：校验权限和补充医嘱后，创建房间并通知群成员
 */
public class TeamAudioChatAction_shanghai extends AVChatAction {
    /**
     * Non-null only while a launch is in flight. It blocks a second launch and is checked again in
     * every async callback. It is cleared when the launch succeeds or fails, or when the session
     * no longer matches the team.
     */
    private LaunchTransaction transaction;
    /**
     * Call type from the latest startAudioVideoCall. The permission retry, the server check,
     * createCall, the call screen and both messages read this field rather than a parameter, so a
     * new call overwrites it for any launch still in flight.
     */
    private AVChatType saveAVChatType;

    public TeamAudioChatAction_shanghai(AVChatType type) {
        super(type);
    }

    @Override
    public void startAudioVideoCall(AVChatType chatType) {
        // Saved before the permission check so the retry after a grant reuses the same type.
        saveAVChatType = chatType;
        List<String> permissionList = new ArrayList<>();
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        // Any missing permission diverts to a request and returns. The call only continues when
        // onNext runs this method again, and that run repeats both checks.
        if (permissionList.size() > 0) {
            RxPermissions rxPermission = new RxPermissions(getActivity());
            // requestEachCombined emits one combined Permission for the whole BASIC_PERMISSIONS
            // set, so granted means every permission in that set was granted.
            rxPermission.requestEachCombined(BASIC_PERMISSIONS).subscribe(new Observer<Permission>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Permission permission) {
                    if(permission.granted){
                        // 用户已经同意该权限
                        startAudioVideoCall(saveAVChatType);
                    } else if(permission.shouldShowRequestPermissionRationale){
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        Toast.makeText(getActivity(), "请确认授权才能使用", Toast.LENGTH_SHORT).show();
                    } else{
                        // 用户拒绝了该权限，并且选中『不再询问』
                        UIAlertDialog uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(getActivity())
                                .setMinHeight(ScreenUtil.dip2px(150))
                                .setMessage("您已禁用权限~请手动设置授权")
                                .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens this app's system settings page, where a
                                        // permission denied with never-ask-again can be re-enabled
                                        // by hand.
                                        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        getActivity().startActivity(intent);
                                    }
                                })
                                .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                                .setCanceledOnTouchOutside(false)
                                .create();
                        uiAlertDialog.setDimAmount(0.6f);//屏幕透明度0-1，0全透明，1不透明
                        uiAlertDialog.show();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            // Returns so nothing starts while the request dialog is open; a grant restarts the
            // flow through the recursive call above.
            return;
        }


        // 如果正在进行音视频通话，不启动
        if (AVChatProfile.getInstance().isAVChatting()) {
            Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查如果正在进行群音视频通话，不启动
        if (TeamAVChatHelper.sharedInstance().isTeamAVChatting()) {
            Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
            return;
        }

        // A launch is already in flight for this action, so repeated taps are ignored until it is
        // cleared.
        if (transaction != null) {
            return;
        }
        String sortnum;
        // Flag code sent to the server check: audio sends "3", and video or any other type sends
        // "4".
        if (saveAVChatType == AVChatType.AUDIO) {
            sortnum = "3";
        } else {
            sortnum = "4";
        }
        // Asks the server whether this doctor has a supplementary order of this kind for the
        // current consultation; getActivity() must be a ConsultMessageActivity or the cast throws.
        RetrofitManager.getInstance().getService()
                .isExistAddtionOrderByDoctorSide(((ConsultMessageActivity) getActivity()).getOrderid(), MyApplication.getInstance().accountID, sortnum)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {

                    @Override
                    public void onCompleted() {

                    }

                    // No transaction exists yet at this stage, so an error only shows its message
                    // and nothing needs clearing.
                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.showToast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (responseBase == null)
                            return;
                        try{
                            if(responseBase.getCode() == 0){
                                // data is expected as a Boolean; a null or non-boolean value
                                // throws into the catch below, which only prints the trace and
                                // starts nothing.
                                boolean data = (boolean) responseBase.getData();
                                if(data){  // 存在补充医嘱，直接发起通话
                                    goForChat();
                                }else{    // 否则弹框提示
                                    ((ConsultMessageActivity)getActivity()).showDialog();
                                }
                            }else{
                                String msg = responseBase.getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    CommonUtils.showToast(getActivity(), msg);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Creates the transaction before the member fetch so that a second tap is blocked during the
     * fetch; with no team ID it returns without one.
     */
    private void goForChat(){
        final String teamID = getAccount();
        if (TextUtils.isEmpty(teamID)) {
            return;
        }

        transaction = new LaunchTransaction();
        transaction.setTeamID(teamID);
        TeamDataCache.getInstance().fetchTeamMemberList(teamID, new SimpleCallback<List<TeamMember>>() {

            @Override
            public void onResult(boolean success, List<TeamMember> result, int code) {
                // The user may have left this team's session during the fetch, in which case
                // checkTransactionValid clears the transaction and the launch stops here.
                if (!checkTransactionValid()) {
                    return;
                }
                if (success && result != null) {
                    // With fewer than two members there is nobody to call; clearing the
                    // transaction lets a later tap try again.
                    if (result.size() < 2) {
                        transaction = null;
                        Log.e("transaction", "transaction = null");
                        Toast.makeText(getActivity(), getActivity().getString(R.string.t_avchat_not_start_with_less_member), Toast.LENGTH_SHORT).show();
                    } else {
                        // Removes the current user through the iterator, since removing during
                        // traversal needs iterator.remove.
                        Iterator<TeamMember> iterator = result.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getAccount().equals(DemoCache.getAccount())) {
                                iterator.remove();
                            }
                        }

                        // Only the first remaining member is invited. Example: members [me, A, B]
                        // become [A, B] after removal, and the invite list is [A].
                        ArrayList<String> list = new ArrayList<>();
                        list.add(result.get(0).getAccount());
                        onSelectedAccountsResult(list);

                    }
                } else {
                    // A failed fetch or null list clears the transaction silently so the launch
                    // can be retried.
                    transaction = null;
                }
            }
        });
    }

    /**
     * Public entry that still needs a live transaction for the current team; without one it does
     * nothing.
     */
    public void onSelectedAccountsResult(final ArrayList<String> accounts) {

        LogUtil.ui("start teamVideo " + getAccount() + " accounts = " + accounts);

        if (!checkTransactionValid()) {
            return;
        }

        // A fresh room name per launch, used both for the server registration and for the SDK
        // room.
        final String roomName = StringUtil.get32UUID();
        LogUtil.ui("create room " + roomName);

        // createCall runs on a pool thread. The SDK room is only created when it returns true. On
        // false nothing is shown and the transaction is cleared.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (NetTool.getInstance().createCall(roomName, "",getAccount(), saveAVChatType == AVChatType.AUDIO ? "audio" : "video", DemoCache.getAccount(), accounts)) {
                    // 创建房间
                    AVChatManager.getInstance().createRoom(roomName, null, new AVChatCallback<AVChatChannelInfo>() {

                        @Override
                        public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                            LogUtil.ui("create room " + roomName + " success !");

                            // The SDK callback can arrive after the user switched sessions, so
                            // validity is checked again here.
                            if (!checkTransactionValid()) {
                                return;
                            }

                            String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());
                            // 启动音视频通话
                            TeamAVChatHelper.sharedInstance().setTeamAVChatting(true);
                            TeamAVChatActivityForShanghai.startActivity(saveAVChatType == AVChatType.AUDIO, getActivity(), false, transaction.getTeamID(), roomName, accounts, teamName);

                            // Must run before the transaction is cleared below, because
                            // onCreateRoomSuccess reads the team ID from it.
                            onCreateRoomSuccess(roomName, accounts);

                            transaction.setRoomName(roomName);
                            // Clearing ends the launch so this action accepts a new one.
                            transaction = null;
                            Log.e("transaction", "transaction = null");
                        }

                        @Override
                        public void onFailed(int code) {
                            if (!checkTransactionValid()) {
                                return;
                            }
                            // onCreateRoomFail also reads the transaction, so it is cleared only
                            // after that call.
                            onCreateRoomFail();
                            transaction = null;
                        }

                        @Override
                        public void onException(Throwable exception) {
                            if (!checkTransactionValid()) {
                                return;
                            }
                            onCreateRoomFail();
                            transaction = null;
                        }
                    });
                } else {
                    // createCall returned false: no room is created and no message is shown, and
                    // the launch is released.
                    transaction = null;
                }
            }
        });
    }

    /**
     * Returns false with no transaction. If the stored team differs from getAccount(), for example
     * stored "T1" while the session is now "T2", it clears the transaction and returns false so
     * stale callbacks stop.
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
     * Precondition: transaction is non-null, which every caller here has just checked.
     */
    private void onCreateRoomSuccess(String roomName, List<String> accounts) {
        String teamId = transaction.getTeamID();

        // 在群里发送一条提示消息
        IMMessage message = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        // The tip is kept in local history but is not roamed, pushed or counted as unread.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = true;
        config.enableRoaming = false;
        config.enablePush = false;
        config.enableUnreadCount = false;
        SubeiNimUserinfo user = NimUserInfoCache.getInstance().getsubeiUserInfo(DemoCache.getAccount());
        String obName;
        if(user != null){
            obName = user.getName();
        }else{
            obName = "";
        }

        // Falls back to the team display name when the user record is missing or its name is
        // empty.
        if(TextUtils.isEmpty(obName)){
            obName = TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, DemoCache.getAccount());
        }

        String members = "";
        String enDesc = "";
        // Caller first, then invitees, comma-separated. Example: caller "d1" with accounts [p7]
        // gives "d1,p7"; with [a, b] it gives "d1,a,b". Empty accounts leave members as "".
        if(accounts.size() > 0){
            StringBuilder builder = new StringBuilder();
            builder.append(DemoCache.getAccount()+",");
            for(int i = 0; i < accounts.size(); i++){
                builder.append(accounts.get(i));
                if(i<(accounts.size()-1)){
                    builder.append(",");
                }
            }
            members = builder.toString();
        }
        // Any type other than audio gets the video wording.
        if(saveAVChatType == AVChatType.AUDIO){
            message.setContent(obName+"发起了语音通话");
            enDesc = obName+" initiated a multi-person audio call";
        }else{
            message.setContent(obName+"发起了视频聊天");
            enDesc = obName+" initiated a multi-person video call";
        }
        message.setConfig(config);
        // The remote extension carries the member list, action "media" and an English description
        // next to the Chinese content.
        Map<String, Object> content = new HashMap<>();
        content.put("members",members);
        content.put("action","media");
        content.put("enDesc",enDesc);
        message.setRemoteExtension(content);

        sendMessage(message);

        String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());
        // One payload built once and sent unchanged to every invitee.
        String notifyContent = TeamAVChatHelper.sharedInstance().buildContentForShanghai(roomName, teamId, accounts, teamName, saveAVChatType == AVChatType.AUDIO);
        // Push is on so invitees get a system alert, without the nickname prefix and without an
        // unread badge.
        CustomNotificationConfig notificationConfig = new CustomNotificationConfig();
        notificationConfig.enablePush = true;
        notificationConfig.enablePushNick = false;
        notificationConfig.enableUnreadCount = false;

        // 向每个被邀请的成员发送自定义通知
        for (String account : accounts) {
            CustomNotification notification = new CustomNotification();
            // Each invitee gets a P2P notification addressed to their own account rather than to
            // the team.
            notification.setSessionId(account);
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setConfig(notificationConfig);
            notification.setContent(notifyContent);
            String content1 = obName + getActivity().getString(R.string.t_avchat_push_content);
            notification.setApnsText(content1);

            Map<String, Object> pushPayload = new HashMap<>();
            pushPayload.put("sound","video_chat_push.mp3");
            notification.setPushPayload(pushPayload);
            // false keeps the notification for invitees who are offline instead of dropping it.
            notification.setSendToOnlineUserOnly(false);
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
    }

    /**
     * Precondition: transaction is non-null; both callers check it first and clear it afterwards.
     */
    private void onCreateRoomFail() {
        // 在群会话中保存一条本地提示消息
        IMMessage message = MessageBuilder.createTipMessage(transaction.getTeamID(), SessionTypeEnum.Team);
        message.setContent("创建房间失败");
        Map<String, Object> content = new HashMap<>();
        content.put("enDesc","create a room fail");
        message.setRemoteExtension(content);
        // Marked success and saved only locally, so it shows in the team session as a tip without
        // being sent to anyone.
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    /**
     * Holds the team ID captured at launch, which checkTransactionValid compares with the current
     * session; roomName is set on success just before the transaction is dropped.
     */
    private class LaunchTransaction implements Serializable {

        private String teamID;       // 群ID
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
