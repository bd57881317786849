/*
 * Builds the JSON custom notifications that invite users into a team audio/video room, and turns a
 * received invite into a launch of the team call screen. The build methods put signalling id 3, a
 * member list led by the sender's own account, and optional audio and hospital-type markers into
 * the payload. The notification observer parses each payload and replies busy when a call is
 * already active. It also drops stale offline invites, probes the room, and then schedules the
 * launch. Launch parameters are kept in fields shared by a launch timeout and a repeating
 * main-thread loop, which relaunch the screen once the app is back in the foreground;
 * activityLaunched stops both, and nothing is received until registerObserver(true) is called.
 */
package com.gartaro.mingjiaonline_doctor.team;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.framework.infra.Handlers;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatProfile;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatSoundPlayer;
import com.gartaro.mingjiaonline_doctor.common.util.sys.SysInfoUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.AppUnReadBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AppUnReadDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivity;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivityForShanghai;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 群音视频请求接收逻辑处理类
 */
public class TeamAVChatHelper {
    private static final String TAG = "TeamAVChatHelper";

    /**
     * Payload keys shared by the build methods and the notification observer, so the sender and
     * the receiver read the same names.
     */
    private static final String KEY_TID = "teamId";
    private static final String KEY_ID = "id";
    private static final String KEY_MEMBER= "members";
    private static final String KEY_RID = "room";
    private static final String KEY_TNAME = "teamName";
    private static final String KEY_EXTRAMESSAGE = "extraMessage";
    private static final String KEY_USERNAME = "userName";
    private static final String KEY_HOSPITAL_TYPE = "hospitalType";
    private static final String KEY_SHOWTITLE = "showtitle";

    /**
     * isTeamAVChatInvite compares the payload's id against this value; the busy reply uses 4
     * instead.
     */
    private static final int ID = 3; // 信令id，表示该通知为组音视频

    private static final int APK_UPDATE = 169;

    /**
     * checkOfflineOutTime treats an invite as expired when its age is more than 45000 ms in either
     * direction.
     */
    private static final long OFFLINE_EXPIRY = 45 * 1000; // 离线邀请有效时间

    /**
     * Set from outside; while a call is active, an invite for this same room is ignored instead of
     * being answered with a busy reply.
     */
    private String teamAVroomName;

    /**
     * When true, incoming invites get a busy reply. launchTimeout resets it to false.
     */
    private boolean isTeamAVChatting = false;

    private boolean isTeamAVSelecting = false;

    /**
     * Starts true, so invites that arrive before any sync event skip the offline expiry check;
     * loginSyncStatusObserver updates it.
     */
    private boolean isSyncComplete = true;

    public String getTeamAVroomName() {
        return teamAVroomName;
    }
    public void setTeamAVroomName(String teamAVroomName) {
        this.teamAVroomName = teamAVroomName;
    }

    /**
     * 创建群音视频的信令
     *
     * @param roomId
     * @param teamId
     */
    public String buildContent(String roomId, String teamId, List<String> accounts, String teamName) {
        // The members array starts with the current account, then adds accounts in order. For
        // example, own account "a" and accounts ["b","c"] give ["a","b","c"]. accounts must be
        // non-null for the loop. With no extraMessage key, the receiver routes the invite to the
        // video screen.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_ID, ID);

        JSONArray array = new JSONArray();
        array.add(DemoCache.getAccount());
        for (String string : accounts){
            array.add(string);
        }
        jsonObject.put(KEY_MEMBER, array);
        jsonObject.put(KEY_TID, teamId);
        jsonObject.put(KEY_RID, roomId);
        jsonObject.put(KEY_TNAME, teamName);
        return jsonObject.toString();
    }

    /**
     * Same payload as buildContent plus hospitalType "subei" and showtitle. The receiver sets its
     * subei flag only on an exact "subei" match and passes showtitle to the call screen.
     */
    public String buildContent_subei(String roomId, String teamId, List<String> accounts, String teamName,String shuoZi) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_ID, ID);

        JSONArray array = new JSONArray();
        array.add(DemoCache.getAccount());
        for (String string : accounts){
            array.add(string);
        }
        jsonObject.put(KEY_MEMBER, array);
        jsonObject.put(KEY_TID, teamId);
        jsonObject.put(KEY_RID, roomId);
        jsonObject.put(KEY_TNAME, teamName);

        jsonObject.put(KEY_HOSPITAL_TYPE, "subei");
        jsonObject.put(KEY_SHOWTITLE, shuoZi);

        return jsonObject.toString();
    }

    /**
     * 创建群音频的信令
     *
     * @param roomId
     * @param teamId
     */
    public String buildContentForGroupAudio(String roomId, String teamId, List<String> accounts, String teamName) {
        // The extraMessage value "team_audio" makes the receiver open the screen through
        // startActivity2 instead of the video startActivity.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_ID, ID);

        JSONArray array = new JSONArray();
        array.add(DemoCache.getAccount());
        for (String string : accounts){
            array.add(string);
        }
        jsonObject.put(KEY_MEMBER, array);
        jsonObject.put(KEY_TID, teamId);
        jsonObject.put(KEY_RID, roomId);
        jsonObject.put(KEY_TNAME, teamName);
        jsonObject.put(KEY_EXTRAMESSAGE, "team_audio");
        return jsonObject.toString();
    }

    /**
     * 创建群音频的信令
     *
     * @param roomId
     * @param teamId
     */
    public String buildContentForGroupAudio_subei(String roomId, String teamId, List<String> accounts, String teamName,String shuoZi) {
        // Combines the audio marker of buildContentForGroupAudio with the subei fields of
        // buildContent_subei.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_ID, ID);

        JSONArray array = new JSONArray();
        array.add(DemoCache.getAccount());
        for (String string : accounts){
            array.add(string);
        }
        jsonObject.put(KEY_MEMBER, array);
        jsonObject.put(KEY_TID, teamId);
        jsonObject.put(KEY_RID, roomId);
        jsonObject.put(KEY_TNAME, teamName);
        jsonObject.put(KEY_EXTRAMESSAGE, "team_audio");

        jsonObject.put(KEY_HOSPITAL_TYPE, "subei");
        jsonObject.put(KEY_SHOWTITLE, shuoZi);

        return jsonObject.toString();
    }

    /**
     * hospitalType "famous_doctor" routes the receiver to TeamAVChatActivityForShanghai. When
     * isaudio is false the extraMessage key is left out entirely, so the receiver passes false as
     * that screen's audio flag.
     */
    public String buildContentForShanghai(String roomId, String teamId, List<String> accounts, String teamName,boolean isaudio) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_ID, ID);

        JSONArray array = new JSONArray();
        array.add(DemoCache.getAccount());
        for (String string : accounts){
            array.add(string);
        }
        jsonObject.put(KEY_MEMBER, array);
        jsonObject.put(KEY_TID, teamId);
        jsonObject.put(KEY_RID, roomId);
        jsonObject.put(KEY_TNAME, teamName);

        jsonObject.put(KEY_HOSPITAL_TYPE, "famous_doctor");

        if (isaudio) {
            jsonObject.put(KEY_EXTRAMESSAGE, "team_audio");
        }
        return jsonObject.toString();
    }

    private boolean isTeamAVChatInvite(JSONObject json) {
        // getInteger yields an Integer that is unboxed for the comparison. A payload without an id
        // key therefore throws here, and the observer's catch block ends handling.
        return json != null && json.getInteger(KEY_ID) == ID;
    }

    private JSONObject parseContentJson(CustomNotification notification) {
        // A null notification gives null. Content that is not a JSON object makes parseObject
        // throw, and that exception reaches the observer's catch block.
        return notification == null ? null : JSONObject.parseObject(notification.getContent());
    }

    public void setTeamAVChatting(boolean teamAVChatting) {
        this.isTeamAVChatting = teamAVChatting;
    }

    public boolean isTeamAVChatting() { return isTeamAVChatting; }

    public boolean isTeamAVSelecting() { return isTeamAVSelecting; }

    public void setTeamAVSelecting(boolean teamAVSelecting) {
        this.isTeamAVSelecting = teamAVSelecting;
    }

    public void registerObserver(boolean register) {
        // Both observers are added when register is true and removed when it is false, so one call
        // keeps them paired.
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncStatusObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    /**
     * 收到自定义通知
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            try {
                // The whole handler sits in one try block, so any exception (null json, bad
                // number, bad cast) is printed and the rest of the notification is skipped.
                Log.i(TAG, "getContent=" +  notification.getContent());
                JSONObject json = parseContentJson(notification);

                // The "corner" action carries an unread badge count for an app key. It is stored
                // in the database only when no MainActivity in the app's activity list has
                // cusNotificationRegister set.
                if (json.containsKey("action")){
                    if (json.getString("action").equals("corner")){
                        List<Activity> activityList = MyApplication.getInstance().activityList;
                        boolean flag = true;
                        if (activityList != null && activityList.size() > 0){
                            for (Activity activity : activityList){
                                if (activity instanceof MainActivity){
                                    if (((MainActivity) activity).cusNotificationRegister){
                                        flag = false;
                                        break;
                                    }
                                }
                            }
                        }
                        if (flag){
                            String appKey = json.getString("appKey");
                            String cornerNum = json.getString("cornerNum");

                            AppUnReadBean appUnReadBean = new AppUnReadBean();
                            appUnReadBean.setAppkey(appKey);
                            if (!TextUtils.isEmpty(cornerNum)){
                                // An empty cornerNum leaves appcount unset. A non-numeric value
                                // throws NumberFormatException, which aborts the rest of this
                                // notification, including any invite fields in it.
                                appUnReadBean.setAppcount(Integer.valueOf(cornerNum));
                            }
                            AppUnReadDbHelper.getInstance().insertAppUnReadCount(appUnReadBean, DemoCache.getContext());
                        }
                    }
                }

                if (isTeamAVChatInvite(json)) { // 群音视频邀请
                    final String roomName = json.getString(KEY_RID);
                    final String teamId = json.getString(KEY_TID);
                    final JSONArray accounts_ = json.getJSONArray(KEY_MEMBER);
                    final ArrayList<String> accounts = new ArrayList<>();
                    final String teamName = json.getString(KEY_TNAME);
                    final String finalExtrStr = json.getString(KEY_EXTRAMESSAGE);
                    final String finalHosptypeStr = json.getString(KEY_HOSPITAL_TYPE);
                    final String finalShowtitle = json.getString(KEY_SHOWTITLE);
                    // A missing members key leaves accounts empty. Each element is cast to String,
                    // so a non-string element throws.
                    if  (null != accounts_) {
                        for (Object string : accounts_) {
                            accounts.add((String) string);
                        }
                    }
                    LogUtil.ui("receive team video chat notification " + teamId + " room " + roomName);
                    // The busy path runs when either a team call or a one-to-one call tracked by
                    // AVChatProfile is active.
                    if (isTeamAVChatting || AVChatProfile.getInstance().isAVChatting()) {
                        // A repeat invite for the room already in use returns without a busy reply
                        // and without a status report.
                        if (!TextUtils.isEmpty(teamAVroomName) && teamAVroomName.equals(roomName)){
                            return;
                        }
                        LogUtil.ui("cancel launch team av chat isTeamAVChatting = " + isTeamAVChatting);
                        CustomNotificationConfig config = new CustomNotificationConfig();
                        config.enablePush = true; // 该消息允许推送
                        config.enablePushNick = false; // 该消息不推送昵称
                        config.enableUnreadCount = false; // 该消息不计入未读
                        CustomNotification command = new CustomNotification();
                        // The busy reply goes point-to-point back to the inviter and is delivered
                        // only if that user is online.
                        command.setSessionId(notification.getFromAccount());
                        command.setSessionType(SessionTypeEnum.P2P);
                        command.setConfig(config);  // 设置通知配置
                        JSONObject send_json = new JSONObject();
                        // 创建扩展字段
                        send_json.put("room", roomName);
                        send_json.put("id", 4); // 信令id，表示这是一个忙线拒绝通知
                        // The reply also names the busy account and this client's platform and
                        // display name.
                        send_json.put("extraMessage","call_ack_busy_owner");
                        send_json.put("busy_Account", DemoCache.getAccount());
                        send_json.put("comefrom","android");
                        send_json.put("comefromName",  MyApplication.getInstance().trueName);
                        command.setContent(send_json.toString());
                        command.setSendToOnlineUserOnly(true);
                        // 发送自定义通知
                        NIMClient.getService(MsgService.class).sendCustomNotification(command);
                        // Busy status 3 for this room and account is reported on a pool thread
                        // 1400 ms after the reply. Failures are only printed.
                        ThreadPoolManager.getInstance().addTaskDelay(new Runnable() {
                            @Override
                            public void run() {
                                //上报忙线状态
                                try {
                                    NetTool.getInstance().setCallStatus(roomName, DemoCache.getAccount(), 3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1400);
                        return;
                    }

                    LogUtil.ui("isSyncComplete = " + isSyncComplete);
                    // The age check applies only while login sync is not complete, since that is
                    // when delayed offline invites can arrive. Once sync has completed, invites
                    // are not age-checked.
                    if (!isSyncComplete && checkOfflineOutTime(notification)) {
                        return;
                    }

                    // The subei flag is true only when hospitalType is exactly "subei".
                    final boolean finalIssubei = !(TextUtils.isEmpty(finalHosptypeStr)) && finalHosptypeStr.equals("subei");
                    // Probe step: enable RTC and video, then try to join the room. Only a
                    // successful join leads to launchActivity. A failure or exception just
                    // disables both again, so the invite is dropped.
                    AVChatManager.getInstance().enableRtc();
                    AVChatManager.getInstance().enableVideo();
                    AVChatManager.getInstance().joinRoom2(roomName, AVChatType.VIDEO, new AVChatCallback<AVChatData>(){
                        @Override
                        public void onSuccess(AVChatData data) {
                            // The probe session is left and both engines are disabled before
                            // launching, so the call screen starts with RTC off.
                            AVChatManager.getInstance().leaveRoom2(roomName, null);
                            AVChatManager.getInstance().disableRtc();
                            AVChatManager.getInstance().disableVideo();
                            launchActivity(teamId, roomName, accounts, teamName,finalExtrStr,finalIssubei,finalShowtitle,finalHosptypeStr);
                        }

                        @Override
                        public void onFailed(int code) {
                            AVChatManager.getInstance().disableRtc();
                            AVChatManager.getInstance().disableVideo();

                        }

                        @Override
                        public void onException(Throwable exception) {
                            AVChatManager.getInstance().disableRtc();
                            AVChatManager.getInstance().disableVideo();

                        }

                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The save fields hold the latest launch parameters, written by launchActivity and read by
     * doWork on the foreground loop. activityLaunched nulls teamId, roomName, accounts, teamName
     * and extr.
     */
    private ArrayList<String> saveaccounts;

    /**
     * The initial empty string follows the same branch in doWork as null: the video screen.
     */
    private String saveextr = "";

    private String saveteamId;

    private String saveroomName;

    private String saveteamName;

    private String savehosptypeStr;

    private String savesubeititile;

    private boolean saveIsSUBei;

    /**
     * Stores the parameters, then runs the launch task 200 ms later on the shared handler. While
     * the main task is still launching, the task calls launchActivity again, so it polls every 200
     * ms until DemoCache.isMainTaskLaunching returns false.
     */
    private void launchActivity(final String teamId, final String roomId, final ArrayList<String> accounts, final String teamName,final String extr,final boolean issubei,final String subeititile,final String hosptypeStr) {
        saveteamId = teamId;
        saveroomName = roomId;
        saveaccounts = accounts;
        saveteamName = teamName;
        saveextr = extr;
        saveIsSUBei = issubei;
        savesubeititile = subeititile;
        savehosptypeStr = hosptypeStr;

        Runnable launchTask = new Runnable() {
            @Override
            public void run() {
                if (!DemoCache.isMainTaskLaunching()) { // WelcomeActivity finish
                    // The 3000 ms timeout is armed before the screen is started. If
                    // activityLaunched does not cancel it in time, launchTimeout runs.
                    launchActivityTimeout();
                    // Routing: "famous_doctor" opens the Shanghai screen with an audio flag taken
                    // from extr. Otherwise an empty extr opens video, "team_audio" opens audio via
                    // startActivity2, and any other extr value starts nothing here.
                    if (!TextUtils.isEmpty(hosptypeStr) && hosptypeStr.equals("famous_doctor")) {
                        TeamAVChatActivityForShanghai.startActivity(!TextUtils.isEmpty(extr) && extr.equals("team_audio"), DemoCache.getContext(), true, teamId, roomId, accounts, teamName);
                    } else {
                        if (TextUtils.isEmpty(extr)) {
                            TeamAVChatActivity.startActivity(DemoCache.getContext(), true, teamId, roomId, accounts, teamName,issubei,subeititile);
                        }else if(extr.equals("team_audio")){
                            TeamAVChatActivity.startActivity2(true, DemoCache.getContext(),true, teamId, roomId, accounts, teamName,issubei,subeititile,"");
                        }
                    }
                } else {
                    LogUtil.ui("launch TeamAVChatActivity delay for WelComeActivity is Launching");
                    launchActivity(teamId, roomId, accounts, teamName,extr,issubei,subeititile,hosptypeStr);
                }
            }
        };
        Handlers.sharedHandler(DemoCache.getContext()).postDelayed(launchTask, 200);

    }

    /**
     * DELAY serves as both the launch timeout and the period of the foreground loop.
     */
    private static final long DELAY = 3000;
    private void launchActivityTimeout() { // 启动超时后检查是否需要从后台唤起
        Handler handlers = Handlers.sharedHandler(DemoCache.getContext());
        // Removing before posting keeps a single pending timeout, restarted at 3000 ms from the
        // latest launch.
        handlers.removeCallbacks(launchTimeout);
        handlers.postDelayed(launchTimeout, DELAY);
    }

    private Runnable launchTimeout = new Runnable() {
        @Override
        public void run() {
            // Clears the chatting flag when the screen has not reported its launch in time, so
            // later invites are not answered as busy.
            isTeamAVChatting = false;
            try {
                // In the background, the device is woken and unlocked and the ringer plays.
                // GotoTeamAVActivity then starts the relaunch loop only if the app is still in the
                // background.
                if (MyApplication.getInstance().isBackground()) {
                    SysInfoUtil.wakeUpAndUnlock(DemoCache.getContext());
                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
                }
                GotoTeamAVActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable mRunnable;

    /**
     * Does nothing while the app is in the background. Once it is in the foreground, it starts the
     * screen from the saved fields with the same routing as launchActivity. An extr value other
     * than empty or "team_audio" goes back through launchActivity.
     */
    private void doWork(){
        /** 回到前台后拉起音视频界面 */
        if (!MyApplication.getInstance().isBackground()) {
            //不在后台直接拉起
            if (!TextUtils.isEmpty(savehosptypeStr) && savehosptypeStr.equals("famous_doctor")) {
                TeamAVChatActivityForShanghai.startActivity(!TextUtils.isEmpty(saveextr) && saveextr.equals("team_audio"), DemoCache.getContext(), true, saveteamId, saveroomName, saveaccounts, saveteamName);
            } else if (TextUtils.isEmpty(saveextr)) {
                TeamAVChatActivity.startActivity(DemoCache.getContext(), true, saveteamId, saveroomName, saveaccounts, saveteamName,saveIsSUBei,savesubeititile);
            } else if(saveextr.equals("team_audio")){
                TeamAVChatActivity.startActivity2(true, DemoCache.getContext(),true, saveteamId, saveroomName, saveaccounts, saveteamName,saveIsSUBei,savesubeititile,"");
            } else {
                LogUtil.ui("launch TeamAVChatActivity delay for WelComeActivity is Launching");
                launchActivity(saveteamId, saveroomName, saveaccounts, saveteamName,saveextr,saveIsSUBei,savesubeititile,savehosptypeStr);
            }
        }
    }
    //循环方法
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Any earlier runnable is removed first, so only one loop runs. The new one calls doWork and
     * then reposts itself every 3000 ms until stopLoop or activityLaunched removes it, even after
     * doWork has started a screen.
     */
    private void startOrResetLoop() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                doWork();
                mHandler.postDelayed(this, DELAY);
            }
        };
        mHandler.postDelayed(mRunnable, DELAY);
    }

    /**
     * Removes the pending loop runnable. The mRunnable reference is kept, so a later
     * startOrResetLoop still removes it again first.
     */
    private void stopLoop() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Reached only from launchTimeout. In the foreground nothing more is scheduled.
     */
    private void GotoTeamAVActivity() {
        if (MyApplication.getInstance().isBackground()) {
            startOrResetLoop();
        }
    }


    private void showGoSettingNotification() {
        EventBus.getDefault().post("showSettingDialog");
    }

    /**
     * 开启新Activity之后
     */
    public void activityLaunched() {
        // Cancels the pending launch timeout, clears five of the saved launch fields, and ends the
        // foreground loop so doWork stops starting screens.
        Handlers.sharedHandler(DemoCache.getContext()).removeCallbacks(launchTimeout);
        saveteamId = null;
        saveroomName = null;
        saveaccounts = null;
        saveteamName = null;
        saveextr = null;
        stopLoop();
    }

    /**
     * 检查离线的超过了有效时间
     * @param notification
     * @return
     */
    public boolean checkOfflineOutTime(CustomNotification notification) {
        // Example: invite time 100000 and arrival 150000 give a difference of 50000, which exceeds
        // 45000, so the invite is expired. A difference below -45000 (an invite stamped well after
        // arrival) also counts as expired.
        long inviteTime = notification.getTime();
        long arrivedTime = TimeUtil.currentTimeMillis();
        LogUtil.ui("rev offline team AVChat request time = " + (arrivedTime - inviteTime));
        if (arrivedTime - inviteTime > OFFLINE_EXPIRY || arrivedTime - inviteTime < -OFFLINE_EXPIRY) {
            return true;
        }
        return false;
    }

    /**
     * 网络登陆同步状态
     */
    private Observer<LoginSyncStatus> loginSyncStatusObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus loginSyncStatus) {
            // SYNC_COMPLETED or NO_BEGIN mark sync as complete; any other status marks it
            // incomplete, which turns on the offline age check for invites.
            isSyncComplete = loginSyncStatus == LoginSyncStatus.SYNC_COMPLETED
                    || loginSyncStatus == LoginSyncStatus.NO_BEGIN;
        }
    };

    // ############################### instance ####################################

    private static class InstanceHolder {
        /**
         * Holder idiom: the nested class is initialized on the first sharedInstance call, which
         * creates this single instance exactly once.
         */
        private final static TeamAVChatHelper teamAVChatHelper = new TeamAVChatHelper();
    }

    public static TeamAVChatHelper sharedInstance() {
        return InstanceHolder.teamAVChatHelper;
    }
}
