package com.gartaro.mingjiaonline_doctor.teamavchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.netease.nim.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nrtc.video.render.IVideoRender;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatSoundPlayer;
import com.gartaro.mingjiaonline_doctor.common.util.sys.SysInfoUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.CallInfo;
import com.gartaro.mingjiaonline_doctor.http.db.CallMember;
import com.gartaro.mingjiaonline_doctor.http.db.FloatVideoBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;
import com.gartaro.mingjiaonline_doctor.teamavchat.TeamAVChatNotification;
import com.gartaro.mingjiaonline_doctor.teamavchat.TeamAVChatVoiceMuteDialog;
import com.gartaro.mingjiaonline_doctor.teamavchat.adapter.TeamAVChatAdapter;
import com.gartaro.mingjiaonline_doctor.teamavchat.module.SimpleAVChatStateObserver;
import com.gartaro.mingjiaonline_doctor.teamavchat.module.TeamAVChatItem;
import com.takwolf.android.foreback.Foreback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 音视频聊天界面
 */
public class TeamAVChatActivity extends UI {
    // constant
    private static final String TAG = "TeamAVChat1111111111";
    private static final String CALL_PC = "callpc";//点击了pc
    private static final String CALL_REFUSE = "call_refuse";//选择了拒绝
    public static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_ISSUBEI = "issubei";
    private static final String KEY_SUBEITILTE = "subeitilte";
    private static final String KEY_ISJOIN = "isJoin";
    public static final String CALL_ACK_BUSY = "call_ack_busy";
    public static final String CALL_ACK_BUSY_OWNER = "call_ack_busy_owner";
    public static final String CALL_ACK_WAITING = "call_ack_waiting";
    public static final String KEY_ACCOUNTS = "accounts";
    public static final String KEY_TNAME = "teamName";
    public static final String KEY_TEAM_ID = "teamid";
    public static final String KEY_RECEIVED_CALL = "call";
    public static final String KEY_ISAUDIO = "isAudio";
    /**
     * This count includes the own tile; the add button hides at this many tiles.
     */
    private static final int MAX_SUPPORT_ROOM_USERS_COUNT = 9;
    // 呼叫方自动挂断定时
    private static final int AUTO_REJECT_CALL_TIMEOUT = ( 45 ) * 1000;
    // 被叫方检测其他被叫方振铃时间后，接听超时检测期
    private static final int CHECK_RECEIVED_CALL_TIMEOUT = ( 45 ) * 1000;
    public static final String KEY_TASK_ID = "task_id";
    // data
    private String showsubeititle;// 名称后缀
    private ArrayList<String> accounts; // 所有联系人帐号
    private String roomId;
    private long chatId;
    private String teamId;
    private String teamName;
    private boolean receivedCall; // 是否为被叫
    private boolean isAudio;
    private String teamNameStr = "";
    private String taskid;
    private boolean isCallEstablished = false;
    // view
    private View callLayout;
    private View surfaceLayout;
    private LinearLayout receive;
    private RecyclerView recyclerView;
    private AVChatTextureViewRenderer surfaceView;
    private AVChatTextureViewRenderer itemsurfaceView;
    private TextView timerText;
    private View voiceMuteButton;
    private Handler mainHandler;
    private Runnable autoRejectTask;
    private TeamAVChatNotification notifier;
    private TextView tvRoomName;
    private RelativeLayout tv_add_member_button;
    private String currentCount;
    private ImageView mFloatwindow;
    // state
    private boolean destroyRTC;
    boolean videoMute = false;
    boolean microphoneMute = false;
    boolean speakerMode = true;
    private Set<String> joinedCachSet = new HashSet<>();
    private boolean isjoin;
    private APIService service;
    private boolean issubei;
    private boolean timerisSet = false;
    private boolean callRefuse = false;
    private boolean isPcCalled = false;
    private View top_holdview;
    private Handler netHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once the screen is finishing are dropped.
            if (isFinishing()) {
                return;
            }
            // Any reply other than TIME_OUT cancels the pending 10 s timeout posted by the answer
            // button, so no timeout toast follows a result. Every message, the timeout included,
            // makes the answer button clickable again.
            if (msg.what!=TIME_OUT){
                //表示方法被执行完了
                netHandler.removeMessages(TIME_OUT);
            }
            receive.setClickable(true);
            switch (msg.what){
                case TIME_OUT:
                    CommonUtils.showToast(TeamAVChatActivity.this,getString(R.string.request_timeout));
                    break;
                case 2034:
                    // 通话信息返回
                    CallInfo callInfo= (CallInfo) msg.obj;
                    if (callInfo!=null){
                        List<CallMember>list=  callInfo.getMembers();
                        accounts=new ArrayList<>();
                        for (CallMember member:list){
                            accounts.add(member.getAccount());
                        }
                        callLayout.setVisibility( View.GONE);
                        showSurfaceLayout();
                    }
                    break;
                case 2036:
                    // Shows the call screen with the accounts passed in at launch.
                    callLayout.setVisibility( View.GONE);
                    showSurfaceLayout();
                    break;
            }
        }
    };
    /**
     * Must differ from the reply codes 2034 and 2036 that handleMessage also receives.
     */
    private static final int TIME_OUT=99;
    private boolean isRequestingFloatPermission = false;
    public void setIssubei(boolean issubei) {
        this.issubei = issubei;
    }

    public boolean isIssubei() {
        return issubei;
    }

    private List<String>timeoutRemoveaccids;
    private List<String>halfwayRemoveaccids = new ArrayList<>();
    private View.OnClickListener settingBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hangup:
                    // Leaves the room, reports status 2, tells the others, then closes; the hangup
                    // in onDestroy then does nothing.
                    hangup();
                    setRefusCustomNotification();
                    finish();
                    break;
                case R.id.avchat_volume:
                    speakerMode = !speakerMode;
                    AVChatManager.getInstance().setSpeaker(speakerMode);
                    v.setBackgroundResource(speakerMode ? R.drawable.t_avchat_speaker_selector : R.drawable.t_avchat_speaker_mute_selector);
                    break;
                case R.id.avchat_enable_audio:
                    microphoneMute = !microphoneMute;
                    AVChatManager.getInstance().muteLocalAudio(microphoneMute);
                    v.setBackgroundResource(microphoneMute ? R.drawable.t_avchat_microphone_mute_selector : R.drawable.t_avchat_microphone_selector);
                    break;
                case R.id.avchat_switch_camera:
                    mVideoCapturer.switchCamera();
                    break;
                case R.id.avchat_enable_video:
                    videoMute = !videoMute;
                    AVChatManager.getInstance().muteLocalVideo(videoMute);
                    // 4：关闭视频，3：打开视频
                    if (videoMute) {
                        AVChatManager.getInstance().sendControlCommand(chatId, (byte) 4, null);
                    } else {
                        AVChatManager.getInstance().sendControlCommand(chatId, (byte) 3, null);
                    }
                    v.setBackgroundResource(videoMute ? R.drawable.t_avchat_camera_mute_selector : R.drawable.t_avchat_camera_selector);
                    updateSelfItemVideoState(!videoMute);
                    break;
                case R.id.avchat_shield_user:
                    disableUserAudio();
                    break;
                default:
                    break;
            }
        }
    };
    // 监听系统状态广播
    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // When the SDK will not log in again by itself, the ring stops and the call ends.
            if (code.wontAutoLogin()) {
                AVChatSoundPlayer.instance().stop();
                hangup();
                finish();
            }
        }
    };

    private AVChatStateObserver stateObserver;
    private Observer<AVChatControlEvent> notificationObserver;
    private AVChatCameraCapturer mVideoCapturer;

    // 呼叫初始化
    public static void startActivity(Context context, boolean isCallEstablished, String teamId, String roomId, ArrayList<String> accounts, String teamName,boolean issubei,String showsubeititle) {

        // Clears needFinish so onCreate keeps the new instance. NEW_TASK allows launching from a
        // non-activity context, and SINGLE_TOP sends a repeat launch to onNewIntent while this
        // screen is on top.
        needFinish = false;

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatActivity.class);
        // The isCallEstablished argument is stored as the received-call flag; true shows the
        // incoming layout unless isjoin is also set.
        intent.putExtra(KEY_RECEIVED_CALL, isCallEstablished);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TNAME, teamName);
        intent.putExtra(KEY_ISSUBEI, issubei);
        intent.putExtra(KEY_SUBEITILTE, showsubeititle);
        // 启动
        context.startActivity(intent);
    }

    /**
     * Same as startActivity, adding the audio flag and the task id. Only this starter passes
     * taskid, which the caller sends with the chat id when issubei is set.
     */
    public static void startActivity2(boolean isAudio,Context context, boolean isCallEstablished, String teamId, String roomId, ArrayList<String> accounts, String teamName,boolean issubei,String showsubeititle,String taskid) {

        needFinish = false;

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatActivity.class);
        intent.putExtra(KEY_RECEIVED_CALL, isCallEstablished);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TNAME, teamName);
        intent.putExtra(KEY_ISAUDIO, isAudio);
        intent.putExtra(KEY_ISSUBEI, issubei);
        intent.putExtra(KEY_SUBEITILTE, showsubeititle);
        intent.putExtra(KEY_TASK_ID, taskid);
        // 启动
        context.startActivity(intent);
    }
    /**
     * Same as startActivity, adding the audio flag and isjoin. With isjoin true, the screen joins
     * the room directly even for a received call. No subtitle is passed, so showsubeititle stays
     * null.
     */
    public static void startActivity3(boolean isAudio,Context context,boolean isjoin, boolean isCallEstablished, String teamId, String roomId, ArrayList<String> accounts, String teamName,boolean issubei) {

        needFinish = false;

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatActivity.class);
        intent.putExtra(KEY_RECEIVED_CALL, isCallEstablished);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TNAME, teamName);
        intent.putExtra(KEY_ISAUDIO, isAudio);
        intent.putExtra(KEY_ISJOIN, isjoin);
        intent.putExtra(KEY_ISSUBEI, issubei);
        // 启动
        context.startActivity(intent);
    }

    // process
    private long startTime;
    private String accid;
    /**
     * ***************************************** 生命周期 ********************************************
     */
    private static boolean needFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // needFinish starts true and onDestroy sets it back to true; only the static starters
        // clear it, just before launching. Any instance created another way, such as the system
        // recreating the screen, closes at once before any RTC or observer setup.
        if (needFinish) {
            finish();
            return;
        }

        // Check overlay permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The dialog only offers the overlay settings screen; call setup below continues
            // either way. isRequestingFloatPermission keeps the background listener from opening
            // the floating window while settings are in front.
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if (!canDrawOverlays) {
                OperateDialog.build(TeamAVChatActivity.this, "温馨提示", "为保证音视频通话、小窗播放等功能正常使用，建议您开启悬浮窗权限。\n未开启可能会影响部分场景下的体验。", "去设置", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isConfirm) {
                        isRequestingFloatPermission = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        // 10086 is matched in onActivityResult, which clears the flag and brings
                        // this screen back.
                        startActivityForResult(intent, 10086);
                    }
                });
            }
        }
        LogUtil.i(TAG, "TeamAVChatActivity onCreate, savedInstanceState=" + savedInstanceState);
        // The window flags let a call show over the lock screen; from O_MR1 on, setShowWhenLocked
        // is set as well.
        dismissKeyguard();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        }
        TeamAVChatHelper.sharedInstance().activityLaunched();
        setContentView(R.layout.team_avchat_activity);
        // The handler must exist before showViews, which posts the auto-close task. onIntent must
        // run before initNotification and findLayouts, which read teamId, teamName and issubei,
        // and findLayouts must run before showViews.
        onInit();
        onIntent();
        initNotification();
        findLayouts();
        showViews();

        // Runs after onIntent so the helper records the room id; onDestroy clears it with an empty
        // name.
        setChatting(true);

        // 在线状态监听
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);

        // The observer acts only on notices whose room or actionid equals roomId; it is
        // unregistered in onDestroy.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        EventBus.getDefault().register(this);
        service= RetrofitManager.getInstance().getService();

        // While this listener is registered, sending this screen to the background opens the
        // floating window.
        Foreback.registerListener(mListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.i(TAG, "TeamAVChatActivity onDestroy");

        // 关闭通知栏小窗
        FloatVideoBean bean = new FloatVideoBean();
        bean.setCode(3);
        bean.setIsshowToast(true);
        EventBus.getDefault().post(bean);

        Foreback.unregisterListener(mListener);

        // Reset so that a later creation not going through a starter finishes at once.
        needFinish = true;
        if (timer != null) {
            timer.cancel();
        }
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }
        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        // When a PC client took the call, the CALL_PC branch has already stopped media and leaves
        // the room itself, so hangup and its status 2 report are skipped.
        if (!isPcCalled) {
            hangup();
        }
        activeCallingNotifier(false);

        setChatting(false);

        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LogUtil.i(TAG, "TeamAVChatActivity onSaveInstanceState");
    }

    /**
     * ****************************** 初始化 ****************************************
     */
    private void dismissKeyguard() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | // 解锁
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | // 显示在keyguard上面
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | // 唤醒屏幕
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
    }

    private void onInit() {
        mainHandler = new Handler(this.getMainLooper());
    }

    /**
     * Missing extras fall back to false or null, so isAudio is false when launched through
     * startActivity. Later steps iterate accounts without a null check, so every starter must pass
     * it.
     */
    private void onIntent() {
        Intent intent = getIntent();
        receivedCall = intent.getBooleanExtra(KEY_RECEIVED_CALL, false);
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        teamId = intent.getStringExtra(KEY_TEAM_ID);
        accounts = (ArrayList<String>) intent.getSerializableExtra(KEY_ACCOUNTS);
        teamName = intent.getStringExtra(KEY_TNAME);
        isAudio = intent.getBooleanExtra(KEY_ISAUDIO, false);
        isjoin = intent.getBooleanExtra(KEY_ISJOIN, false);
        issubei = intent.getBooleanExtra(KEY_ISSUBEI, false);
        showsubeititle = intent.getStringExtra(KEY_SUBEITILTE);
        taskid = intent.getStringExtra(KEY_TASK_ID);
        accid = DemoCache.getAccount();
    }

    private void findLayouts() {
        /**
         * 呼叫、被叫界面
         */
        callLayout = findView(R.id.team_avchat_call_layout);
        top_holdview = findView(R.id.top_holdview);
        tvRoomName = (TextView) findViewById(R.id.tv_room_name);
        tv_add_member_button = (RelativeLayout) findViewById(R.id.tv_add_member_button);
        mFloatwindow= (ImageView) findViewById(R.id.iv_floatwindow);
        if(issubei){
            tv_add_member_button.setVisibility(View.GONE);
        }
        /**
         * 音视频通话界面
         */
        surfaceLayout = findView(R.id.team_avchat_surface_layout);
        voiceMuteButton = findView(R.id.avchat_shield_user);
        surfaceView = surfaceLayout.findViewById(R.id.my_surface);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the enlarged stream to its tile. The stream is unbound from the large
                // view, the views are swapped, then it is bound to the tile view saved when it was
                // enlarged. The own account uses the local renderer and restarts the preview.
                // Nothing happens when no tile is enlarged.
                if (currentCount != null) {
                    if (DemoCache.getAccount().equals(currentCount)) {
                        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                    } else {
                        AVChatManager.getInstance().setupRemoteVideoRender(currentCount, null, false, 0);
                    }
                    surfaceView.setVisibility( View.GONE);
                    recyclerView.setVisibility( View.VISIBLE);
                    if (currentCount.equals(DemoCache.getAccount())) {
                        AVChatManager.getInstance().setupLocalVideoRender(itemsurfaceView, false, 0);
                        AVChatManager.getInstance().startVideoPreview();
                    } else {
                        AVChatManager.getInstance().setupRemoteVideoRender(currentCount, itemsurfaceView, false, 0);
                    }
                }
            }
        });
        tv_add_member_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells onRestart that the screen is coming back from the picker, so it does not
                // close the floating window.
                isAddMermbers = true;
                // 最多能添加的人数
                int size = MAX_SUPPORT_ROOM_USERS_COUNT - data.size();
                // 创建联系人选择Option
                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                // 选择模式为 群联系人选择
                option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                // 群ID
                option.teamId = teamId;
                // 最多可选择人数
                option.maxSelectNum = size;
                // 显示最多可选择人数
                option.maxSelectNumVisible = true;
                option.title = getString(R.string.invite_member);
                option.maxSelectedTip = NimUIKit.getContext().getString(R.string.reach_capacity);

                ArrayList<String> selects = new ArrayList<>();
                selects.add(DemoCache.getAccount());
                // The own account is left out of the list; members already on a tile are shown but
                // cannot be picked.
                option.itemFilter = new ContactIdFilter(selects);

                ArrayList<String> disableAccounts = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        disableAccounts.add(data.get(i).account);
                    }
                    ContactIdFilter mItemDisableFilter = new ContactIdFilter(disableAccounts);
                    // 当账号在与联系人ID相同列表中不然选中，也不可点击
                    option.itemDisableFilter = mItemDisableFilter;
                }


                Intent intent = new Intent();
                intent.putExtra(ContactSelectActivity.EXTRA_DATA, option);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(TeamAVChatActivity.this, ContactSelectActivity.class);
                startActivity(intent);
                TeamAVChatActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                // While selecting, the calling notification stays off, and joins whose tile view
                // is not ready are queued for onNewIntent.
                TeamAVChatHelper.sharedInstance().setTeamAVSelecting(true);
            }
        });

        mFloatwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFloatVideoWindow();
            }
        });
    }
    private void initNotification() {
        notifier = new TeamAVChatNotification(this);
        notifier.init(teamId, teamName);
    }

    private void showViews() {
        // Only a received call that is not a rejoin waits for the user to answer; every other
        // launch joins the room at once.
        if (receivedCall && !isjoin) {
            // 被叫
            showReceivedCallLayout();
        } else {
            // 主叫
            showSurfaceLayout();
        }
    }

    /**
     * 主叫方向服务器上报channelId
     */
    private void addChannelIdToCall() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a pool thread; chatId is sent as its decimal string and failures are
                    // only printed.
                    NetTool.getInstance().addChannelIdToCall(roomId, "" + chatId);
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        });
    }

    //增加接听状态
    private void setCallSatus(final int status, final String setCallSatusaccid) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a pool thread and failures are only printed. Status 1 is sent after
                    // joining, and 2 on refusal, hang-up and member timeout.
                    NetTool.getInstance().setCallStatus(roomId, setCallSatusaccid, status);
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void setChatting(boolean isChatting) {
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(isChatting);
        // The room name is cleared to an empty string when the call ends.
        TeamAVChatHelper.sharedInstance().setTeamAVroomName(isChatting ? roomId : "");
    }

    /**
     * 被叫视频聊天界面初始化
     */
    private void showReceivedCallLayout() {
        callLayout.setVisibility( View.VISIBLE);
        final TextView callType = (TextView) callLayout.findViewById(R.id.received_call_tip);
        // Names come from the remote user service; on failure or when no name is found, the title
        // is left unchanged. Text is appended to teamNameStr, which starts empty.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(accounts, new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                String names = obtainMemberName(param);
                if (!TextUtils.isEmpty(names)) {
                    if (issubei) {
                        // When issubei is set, the subtitle from the intent is shown instead of
                        // member names.
                        teamNameStr += showsubeititle;
                    } else {
                        teamNameStr += names;
                    }
                    if (isAudio) {
                        teamNameStr += getString(R.string.teamav_name1);
                    } else {
                        teamNameStr += getString(R.string.teamav_name2);
                    }
                    tvRoomName.setText(teamNameStr);
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
        if (isAudio) {
            callType.setText(R.string.connecting1);
        } else {
            callType.setText(R.string.connecting2);
        }
        //播放来电响铃
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        // 拒绝
        callLayout.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports status 2, marks the refusal so the calling notification stays off, and
                // tells the other members. finish does not end this method, so the notice is still
                // sent after it.
                setCallSatus(2, accid);
                callRefuse = true;
                AVChatSoundPlayer.instance().stop();
                cancelAutoRejectTask();
                finish();
                setRefusCustomNotification();
            }
        });

        // 接听
        receive = (LinearLayout) callLayout.findViewById(R.id.receive);
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ringing and the 45 s auto-close stop as soon as the user answers. The button
                // stays disabled until netHandler gets a reply or the 10 s timeout fires.
                AVChatSoundPlayer.instance().stop();
                cancelAutoRejectTask();

                receive.setClickable(false);

                netHandler.sendEmptyMessageDelayed(TIME_OUT,10000);
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        NetTool.getInstance().getCallInfo(DemoCache.getAccount(),teamId,netHandler,true);
                    }
                });

            }
        });

        // If nobody answers within 45 s, the screen closes without the refusal notice; onDestroy
        // still reports status 2 through hangup.
        startAutoRejectTask();
        //更新订单状态
        if (issubei) {
            CommonUtils.getToken( new CommonUtils.TokenValidate() {
                @Override
                public void onTokenSuccess(String token) {
                    DemoCache.setToken(token);
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            // Joins accounts with commas and drops the last one, e.g. [a, b] gives
                            // "a,b".
                            StringBuilder sb = new StringBuilder();
                            for ( String s : accounts) {
                                sb.append(s).append(",");
                            }
                            String str = sb.toString();
                            str = str.substring(0,str.length()-1);
                            NetTool.getInstance().updatasubeidocinfo(TeamAVChatActivity.this, str,netHandler);
                        }
                    });
                }
                @Override
                public void onTokenFail(String result) {
                }
            }, false, false, this, MyApplication.getInstance().accountID, "4.0.30" );
        }
    }

    /**
     * Tells every account in the list, online users only, that this user refused. Receivers in the
     * same room treat the sender as having left.
     */
    private void setRefusCustomNotification() {
        {
            //发自定义通知通知所有人改变连接状态或者改变多人通话讨论组
            CustomNotificationConfig config = new CustomNotificationConfig();
            config.enablePush = true;
            config.enablePushNick = false;
            config.enableUnreadCount = false;
            //自定义通知的ID为音视频聊天自定义ID
            for ( String s : accounts) {
                CustomNotification notification = new CustomNotification();
                notification.setSessionId(s);
                notification.setSessionType(SessionTypeEnum.P2P);
                notification.setConfig(config);
                com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                json.put("room", roomId);
                json.put("id", 4);
                json.put("extraMessage", CALL_REFUSE);
                json.put("comefrom", "android");
                json.put("comefromName", MyApplication.getInstance().trueName);
                notification.setContent(json.toString());
                notification.setSendToOnlineUserOnly(true);
                NIMClient.getService(MsgService.class).sendCustomNotification(notification);

            }
        }

    }

    /**
     * Joins non-empty names with commas. A comma follows every non-empty name not at the last
     * index, so ["A", "", "C"] gives "A,C" and ["A", "B", ""] gives "A,B,".
     */
    private String obtainMemberName(List<NimUserInfo> members) {
        String memberName = "";
        for ( int i = 0; i < members.size(); i++ ) {
            NimUserInfo userInfo = members.get(i);

            if (!TextUtils.isEmpty(userInfo.getName())) {
                memberName += userInfo.getName();
                if (i != (members.size() - 1)) {
                    memberName += ",";
                }
            }
        }
        return memberName;
    }

    /**
     * 视频聊天初始化（主叫初始化）
     */
    private void showSurfaceLayout() {
        surfaceLayout.setVisibility( View.VISIBLE);
        recyclerView = (RecyclerView) surfaceLayout.findViewById(R.id.recycler_view);
        initRecyclerView();
        timerText = (TextView) surfaceLayout.findViewById(R.id.timer_text);
        ViewGroup settingLayout = (ViewGroup) surfaceLayout.findViewById(R.id.avchat_setting_layout);
        // Listeners go only on a RelativeLayout child that has exactly one child; that inner
        // view's id picks the action in settingBtnClickListener.
        for ( int i = 0; i < settingLayout.getChildCount(); i++ ) {
            View v = settingLayout.getChildAt(i);

            if (v instanceof RelativeLayout) {
                ViewGroup group = (ViewGroup) v;

                if (group.getChildCount() == 1) {
                    group.getChildAt(0).setOnClickListener(settingBtnClickListener);
                }
            }
        }
        recyclerView.addOnItemTouchListener(new OnItemClickListener<TeamAVChatAdapter>() {

            @Override
            public void onItemClick(TeamAVChatAdapter adapter, View view, int position) {
                TeamAVChatItem item = adapter.getItem(position);

                // 仅通话中的成员可以放大
                if (1 != item.state) {
                    return;
                }

                if (!item.videoLive) {
                    return;
                }
                currentCount = item.account;
                itemsurfaceView = (AVChatTextureViewRenderer) adapter.getViewHolderSurfaceView(item);
                if (DemoCache.getAccount().equals(item.account)) {
                    AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                } else {
                    AVChatManager.getInstance().setupRemoteVideoRender(item.account, null, false, 0);
                }
                recyclerView.setVisibility( View.GONE);
                surfaceView.setVisibility( View.VISIBLE);
                if (item.account.equals(DemoCache.getAccount())) {
                    AVChatManager.getInstance().setupLocalVideoRender(surfaceView, false, 0);
                    AVChatManager.getInstance().startVideoPreview();
                } else {
                    AVChatManager.getInstance().setupRemoteVideoRender(item.account, surfaceView, false, 0);
                }
            }
        });

        // RTC starts after the permission result, whether or not it was granted.
        checkPermission();
    }

    private void onPermissionChecked() {
        startRtc();
    }

    /**
     * ************************************ RTC *********************************************
     */
    private void startRtc() {
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        LogUtil.i(TAG, "start rtc done");

        mVideoCapturer = AVChatVideoCapturerFactory
                .createCameraCapturer(true);

        AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);

        // Earlier observers are removed before new ones are made, so a second startRtc does not
        // leave two registered.
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }
        stateObserver = new SimpleAVChatStateObserver() {

            @Override
            public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {
                // 网络通话成功加入房间
                if (code == 200) {
                    onJoinRoomSuccess();
                } else {
                    onJoinRoomFailed(code, null);
                }
                // 失败也会走这里
                if (isAudio) {
                    // 强制关闭摄像头
                    AVChatManager.getInstance().muteLocalVideo(true);
                    findViewById(R.id.avchat_enable_video).setBackgroundResource(R.drawable.t_avchat_camera_mute_selector);
                    updateSelfItemVideoState(false);
                    videoMute = true;
                    AVChatManager.getInstance().sendControlCommand(chatId, (byte) 4, null);
                }
            }

            @Override
            public void onUserJoined(String account) {

                onAVChatUserJoined(account);
                // The caller starts the call timer at the first remote join; the callee starts it
                // in onJoinRoomSuccess. timerisSet keeps the caller from starting it twice.
                if (!receivedCall && !timerisSet) {
                    startTimer();
                    timerisSet = true;
                }
            }

            @Override
            public void onUserLeave(String account, int event) {
                Log.e("aaaaa", "111有人离开了" + account);
                onAVChatUserLeave(account);
            }
            @Override
            public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
                onAudioVolume(speakers);
            }

            @Override
            public void onCallEstablished() {
                isCallEstablished = true;
            }
        };
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);

        LogUtil.i(TAG, "observe rtc state done");

        // control
        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }
        notificationObserver = new Observer<AVChatControlEvent>() {
            @Override
            public void onEvent(AVChatControlEvent event) {
                String account = event.getAccount();
                // 3：打开视频，4：关闭视频
                if (3 == event.getControlCommand()) {
                    onVideoLive(account);
                } else if (4 == event.getControlCommand()) {
                   onVideoLiveEnd(account);
                } else if (event.getControlCommand() == 10) {
                   onVideoLiveEnd(account);
                }
            }
        };

        AVChatManager.getInstance().observeControlNotification(notificationObserver, true);
        // These parameters are set before joinRoom2. Server-side audio and video recording is on
        // only when issubei is set.
        if (issubei) {
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true);
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true);
        }
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 4);
        // join
        AVChatManager.getInstance().joinRoom2(roomId, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                // chatId is used by the control commands and is sent to the server only by the
                // caller.
                chatId = data.getChatId();
                LogUtil.i(TAG, "join room success, roomId=" + roomId + ", chatId=" + chatId);

                if (!receivedCall) {
                    addChannelIdToCall();
                }
                // Only an issubei caller saves the chat id with the task id; a non-zero code shows
                // the server message.
                if (issubei && !receivedCall) {
                    RetrofitManager.getInstance().getService().subeiVideoSave(taskid, chatId + "")
                            .compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately())
                            .subscribe(new Subscriber<ResponseBase>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError( final Throwable e ) {
                                    HttpExceptionUtil.retrofitException( e, TeamAVChatActivity.this, new HttpExceptionUtil.IReconnect() {
                                        @Override
                                        public void sure() {

                                        }

                                        @Override
                                        public void cancel() {
                                            CommonUtils.showToast( TeamAVChatActivity.this, e.getMessage() );
                                        }
                                    } );
                                }

                                @Override
                                public void onNext( ResponseBase responseBase ) {
                                    if (responseBase.getCode() != 0) {
                                        CommonUtils.showToast( TeamAVChatActivity.this, responseBase.getMsg() );
                                    }
                                }
                            } );
                }
                // Both sides report status 1 for themselves once joined.
                setCallSatus(1, accid);

            }
            @Override
            public void onFailed(int code) {
                onJoinRoomFailed(code, null);
                LogUtil.i(TAG, "join room failed, code=" + code + ", roomId=" + roomId);
            }

            @Override
            public void onException(Throwable exception) {
                onJoinRoomFailed(-1, exception);
                LogUtil.i(TAG, "join room failed, e=" + exception.getMessage() + ", roomId=" + roomId);
            }
        });
        LogUtil.i(TAG, "start join room, roomId=" + roomId);
    }

    private void onJoinRoomSuccess() {
        if (receivedCall) {
            // The callee starts counting at join; the caller waits for the first remote member.
            startTimer();
        }

        startLocalPreview();
        // Starts the 45 s check for every account of the call; those still waiting or not
        // connected by then are removed.
        startTimerForCheckReceivedCall(accounts);
        LogUtil.i(TAG, "team avchat running..., roomId=" + roomId);
    }

    private void onJoinRoomFailed(int code, Throwable e) {
        // Codes 404 and 9 both show the room-missing text; for 9 it is a long toast.
        if (code == 404) {
            showToast(getString(R.string.t_avchat_join_fail_not_exist));
        } else if (code == 9) {
            Toast.makeText(this, R.string.t_avchat_join_fail_not_exist, Toast.LENGTH_LONG).show();
        } else {
            showToast("join room failed, code=" + code + ", e=" + (e == null ? "" : e.getMessage()));
        }
    }

    public void onAVChatUserJoined(String account) {
        int index = getItemIndex(account);

        // An existing tile becomes connected. If its view holder has no view yet while the picker
        // is open, the account is queued and replayed from onNewIntent.
        if (index >= 0) {
            TeamAVChatItem item = data.get(index);
            item.state = 1;
            IVideoRender surfaceView = adapter.getViewHolderSurfaceView(item);
            if (surfaceView != null) {
                // In audio calls, the first join seen for an account keeps its video off and
                // records the account. A further join while it is still recorded marks video live.
                // Leaving removes the record.
                if (isAudio) {
                    if (joinedCachSet.contains(item.account)) {
                        item.videoLive = true;
                    } else {
                        item.videoLive = false;
                        joinedCachSet.add(item.account);
                    }
                } else {
                    item.videoLive = true;
                }
                adapter.notifyItemChanged(index);
                AVChatManager.getInstance().setupRemoteVideoRender(account, surfaceView, false, 0);
            } else if (TeamAVChatHelper.sharedInstance().isTeamAVSelecting()) {
                waitjoinedAccounts.add(account);
            }
        } else {
            final TeamAVChatItem addChatItem = new TeamAVChatItem(1, teamId, account);
            addChatItem.state = 1;
            addChatItem.videoLive = !isAudio;
            int itemCount = adapter.getItemCount();
            adapter.add(itemCount, addChatItem);
            // The renderer is bound 300 ms after the tile is added, since the new tile's view
            // holder may not exist yet; a null view skips binding. The Handler uses the current
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final IVideoRender surfaceView = adapter.getViewHolderSurfaceView(addChatItem);
                    try {
                        if (surfaceView != null) {
                            AVChatManager.getInstance().setupRemoteVideoRender(account, surfaceView, false, 0);
                        }
                    } catch ( Exception e ) {
                        // A bind failure is shown as the member being offline.
                        showToast(TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, account) + getString(R.string.user_offline));
                        e.printStackTrace();
                    }
                }
            }, 300);

        }

        updateAudioMuteButtonState();
        refreshRecyclerviewConut();
        LogUtil.i(TAG, "on user joined, account=" + account);
    }

    public void onAVChatUserLeave(String account) {
        int index = getItemIndex(account);

        if (index >= 0) {
            Log.e("aaaaa", "222有人离开了" + account);
            // Removes the tile and the audio-join record. The leaver is named from the current
            // group list when found, otherwise with the generic word.
            adapter.remove(index);
            joinedCachSet.remove(account);
            if (!account.equals(DemoCache.getAccount())) {
               String memberName = TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, account);
               memberName = "成员";
                if (TeamMessageActivity.currentGroupMember != null) {
                    for ( DoctorInfo p : TeamMessageActivity.currentGroupMember) {
                        if (TextUtils.equals(account, p.getAccid())) {
                            memberName = p.getTrueName();
                            break;
                        }
                    }
                }
                Log.e("aaaaa", "333有人离开了" + account);
                showToast(memberName + getString(R.string.user_hangup));
            }
        }
        // If the leaver was enlarged, the grid is shown again and the saved views are cleared.
        if (surfaceView.getVisibility() == View.VISIBLE && currentCount != null && currentCount.equals(account)) {
            showToast(getString(R.string.user_hangup));
            surfaceView.setVisibility( View.GONE);
            recyclerView.setVisibility( View.VISIBLE);
            currentCount = null;
            itemsurfaceView = null;
        }
        updateAudioMuteButtonState();
        refreshRecyclerviewConut();
        LogUtil.i(TAG, "on user leave, account=" + account);
        // Recorded even without a tile, so pending timeout checks skip this account.
        halfwayRemoveaccids.add(account);
        // Fewer than 2 tiles means at most the own tile is left.
        if (data.size() < 2) {
            checkAllHangUp();
        }
    }

    public void onAVChatUserBusy(String account) {
        int index = getItemIndex(account);

        if (index >= 0) {
            // The busy member's tile is dropped; an account without a tile only refreshes the
            // grid.
            adapter.remove(index);
            showToast(TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, account) + getString(R.string.user_busying));
        }
        refreshRecyclerviewConut();
    }

    public void onAVChatUserWaiting(String account) {

        int index = getItemIndex(account);

        // A known tile goes back to state 0; a new one is appended with video live unless this is
        // an audio call.
        if (index >= 0) {
            TeamAVChatItem item = data.get(index);
            item.state = 0;
            adapter.notifyItemChanged(index);
        } else {
            TeamAVChatItem item = new TeamAVChatItem(1, teamId, account);
            item.videoLive = !isAudio;
            int itemCount = adapter.getItemCount();
            adapter.add(itemCount, item);
        }
        refreshRecyclerviewConut();
    }

    private void startLocalPreview() {
        // Only runs when the own tile is first and at least one other tile exists;
        // initRecyclerView puts the own tile at index 0. If its view is not ready, nothing
        // changes.
        if (data.size() > 1 && data.get(0).account.equals(DemoCache.getAccount())) {
            IVideoRender surfaceView = adapter.getViewHolderSurfaceView(data.get(0));

            if (surfaceView != null) {
                AVChatManager.getInstance().setupLocalVideoRender(surfaceView, false, 0);
                AVChatManager.getInstance().startVideoPreview();
                data.get(0).state = 1;
                data.get(0).videoLive = true;
                adapter.notifyItemChanged(0);
            }
        }
    }

    private void onVideoLive(String account) {
        // The own video state is set by updateSelfItemVideoState, not by control events.
        if (account.equals(DemoCache.getAccount())) {
            return;
        }
        notifyVideoLiveChanged(account, true);
    }

    private void onVideoLiveEnd(String account) {
        if (account.equals(DemoCache.getAccount())) {
            return;
        }
        notifyVideoLiveChanged(account, false);
    }

    private void notifyVideoLiveChanged(String account, boolean isLive) {
        int index = getItemIndex(account);

        if (index >= 0) {
            TeamAVChatItem item = data.get(index);

            item.videoLive = isLive;
            adapter.notifyItemChanged(index);
        }
    }

    private void onAudioVolume(Map<String, Integer> speakers) {
        for ( TeamAVChatItem item : data) {
            // Only tiles named in the report get a new volume; the others keep their last value.
            if (speakers.containsKey(item.account)) {
                item.volume = speakers.get(item.account);
                adapter.updateVolumeBar(item);
            }
        }
    }

    private void updateSelfItemVideoState(boolean isLive) {
        int index = getItemIndex(DemoCache.getAccount());

        if (index >= 0) {
            TeamAVChatItem item = data.get(index);

            item.videoLive = isLive;
            adapter.notifyItemChanged(index);
        }
    }

    private void hangup() {
        // Runs at most once. destroyRTC is set even when a step throws, and the PC-answer branch
        // sets it too, so later calls from onDestroy, the logout event or checkAllHangUp do
        // nothing.
        if (destroyRTC) {
            return;
        }

        try {
            // Teardown runs in the reverse order of startRtc: preview, video, room, then RTC.
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().leaveRoom2(roomId, null);
            AVChatManager.getInstance().disableRtc();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        destroyRTC = true;
        LogUtil.i(TAG, "destroy rtc & leave room, roomId=" + roomId);
        //更新状态
        setCallSatus(2, accid);
    }
    /**
     * *********************************** Timer ********************************************
     */
    private Timer timer;
    private int seconds;
    /**
     * There is a single TimerTask instance, and java.util.Timer rejects a task that was already
     * scheduled, so startTimer must run only once per screen.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            seconds += 1;
            // Shows elapsed whole seconds as mm:ss, e.g. 125 gives "02:05". Minutes are not capped
            // at 59, so 3725 gives "62:05". The text is posted from the timer thread to the UI
            // thread.
            final int minutes = (seconds / 60);
            final int seconds2 = (seconds % 60);
            final String time = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds2);

            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  timerText.setText(time);
                              }
                          });
        }

    };

    private void startTimer() {
        // startTime is set one second before now; the floating window receives it once the call is
        // established.
        startTime = SystemClock.elapsedRealtime() - 1000;
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
        timerText.setText("00:00");

    }

    private long busyTime = 1500;
    private void startTimerForCheckReceivedCall(final List<String> checklists) {
        // Resets the busy stagger that the busy notices in customNotificationObserver keep raising
        // by 2000 ms, so a fresh check starts from 1.5 s again.
        if (busyTime > 2000) {
            busyTime = 1500;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final List<String> newchecklists = new ArrayList<>();
                newchecklists.addAll(checklists);

                Log.i(TAG, "startTimerForCheckReceivedCall检查超时_before=" + newchecklists.toString());
                // Accounts that left or refused since this check was scheduled are dropped here,
                // so they are not counted as timed out. The list is cleared at the end of every
                // check, which also empties it for any other check still pending.
                if (halfwayRemoveaccids.size() > 0) {
                    for ( Iterator<String> iterator = newchecklists.iterator(); iterator.hasNext(); ) {
                        String next = iterator.next();
                        if (halfwayRemoveaccids.contains(next)) {
                            iterator.remove();
                        }
                    }
                }
                Log.i(TAG, "startTimerForCheckReceivedCall检查超时_after=" + newchecklists.toString());
                timeoutRemoveaccids = new ArrayList<>();
                for ( TeamAVChatItem item : data) {
                    // 仍在等待或未接通的成员视为超时
                    if ((newchecklists.contains(item.account)) && item.type == 1 && (item.state == 0 || item.state == 2)) {
                        timeoutRemoveaccids.add(item.account);

                    }
                }
                if (timeoutRemoveaccids != null && timeoutRemoveaccids.size() > 0) {
                    StringBuilder names = new StringBuilder();
                    for ( String e : timeoutRemoveaccids) {
                        Log.i(TAG, "startTimerForCheckReceivedCall超时删除了removeAccid=" + e);
                        int i = getItemIndex(e);
                        adapter.remove(i);
                        setCallSatus(2, e);
                        names.append(TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, e)).append(",");
                    }
                    // Drops the trailing comma, e.g. "A,B," becomes "A,B", before the timeout text
                    // is appended.
                    names.deleteCharAt(names.length() - 1);
                    showToast(names + getString(R.string.call_timeout_str));
                }

                updateAudioMuteButtonState();
                refreshRecyclerviewConut();
                // Runs even when nobody timed out, so a call left with only the own tile ends
                // here.
                checkAllHangUp();
                halfwayRemoveaccids.clear();
            }
        }, CHECK_RECEIVED_CALL_TIMEOUT);
    }
    //超時自動挂断
    private void startAutoRejectTask() {
        // The runnable is created once, so cancelAutoRejectTask removes the same instance. After
        // 45 s it stops the ring and closes the screen.
        if (autoRejectTask == null) {
            autoRejectTask = new Runnable() {
                @Override
                public void run() {
                    AVChatSoundPlayer.instance().stop(); // 停止响铃
                    TeamAVChatActivity.this.finish();
                }
            };
        }

        mainHandler.postDelayed(autoRejectTask, AUTO_REJECT_CALL_TIMEOUT);
    }

    private void cancelAutoRejectTask() {
        if (autoRejectTask != null) {
            mainHandler.removeCallbacks(autoRejectTask);
        }
    }

    private void checkAllHangUp() {
        for ( TeamAVChatItem item : data) {
            // Tiles without an account are skipped. The call ends only when every other member is
            // in state 2, 3 or 4; any member in state 0 or 1 keeps it open. With only the own
            // tile, or no tiles at all, the loop passes and hang-up follows.
            if (item.account == null) {
                continue;
            }
            // 其他成员都处于状态 2、3、4 时才结束通话
            if (!item.account.equals(DemoCache.getAccount()) && item.state != 2 && item.state != 3 && item.state != 4) {
                return;
            }
        }

        // Posted 200 ms later on the main handler; onDestroy removes it if the screen closes
        // first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hangup();
                TeamAVChatActivity.this.finish();
            }
        }, 200);
    }

    private void activeCallingNotifier(boolean active) {
        if (notifier != null) {
            // Whatever is requested, the notification stays off after hang-up, a refusal, a PC
            // answer, or while the picker is open.
            if (destroyRTC) {
                active = false;
            }
            if (callRefuse) {
                active = false;
            }
            if (isPcCalled) {
                active = false;
            }

            if (TeamAVChatHelper.sharedInstance().isTeamAVSelecting()) {
                active = false;
            }

            notifier.activeCallingNotification(active);
        }
    }

    private void updateAudioMuteButtonState() {
        try {
            // Voice-mute is enabled only while another member is connected. The add button hides
            // at 9 tiles and comes back below that only when issubei is false.
            boolean mute = true;
            for ( TeamAVChatItem item : data) {
                if (item.state == 1 && !DemoCache.getAccount().equals(item.account)) {
                    mute = false;
                    break;
                }
            }

            voiceMuteButton.setEnabled(!mute);
            voiceMuteButton.invalidate();
            if (data.size() >= MAX_SUPPORT_ROOM_USERS_COUNT) {
                tv_add_member_button.setVisibility(View.GONE);
            } else {
                if (tv_add_member_button.getVisibility() == View.GONE && !isIssubei()) {
                    tv_add_member_button.setVisibility(View.VISIBLE);
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private void disableUserAudio() {
        // Lists only connected other members with their current remote mute state; the dialog's
        // result is applied per account.
        List<Pair<String, Boolean>> audioState = new ArrayList<>();
        for ( TeamAVChatItem item : data) {
            if (item.state == 1 && !DemoCache.getAccount().equals(item.account)) {
                audioState.add(new Pair<String, Boolean>(item.account, AVChatManager.getInstance().isRemoteAudioMuted(item.account)));
            }
        }
        TeamAVChatVoiceMuteDialog dialog = new TeamAVChatVoiceMuteDialog(this, teamId, audioState);
        dialog.setTeamVoiceMuteListener(new TeamAVChatVoiceMuteDialog.TeamVoiceMuteListener() {

            @Override
            public void onVoiceMuteChange(List<Pair<String, Boolean>> audioState) {
                if (audioState != null) {
                    for ( Pair<String, Boolean> pair : audioState) {
                        AVChatManager.getInstance().muteRemoteAudio(pair.first, pair.second);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * ************************************* UI *************************************************
     */
    private void initRecyclerView() {
        // The own account is skipped in accounts and inserted at index 0 as connected. E.g. 2
        // other accounts give 3 tiles and 2 columns; 4 others give 5 tiles and 3 columns.
        data = new ArrayList<>(accounts.size() + 1);
        for ( String account : accounts) {
            if (account.equals(DemoCache.getAccount())) {
                continue;
            }
            TeamAVChatItem item = new TeamAVChatItem(1, teamId, account);
            data.add(item);
        }

        TeamAVChatItem item = new TeamAVChatItem(1, teamId, DemoCache.getAccount());
        item.state = 1;
        data.add(0, item);
        if (data.size() >= MAX_SUPPORT_ROOM_USERS_COUNT) {
            tv_add_member_button.setVisibility(View.GONE);
        }
        if (data.size() <= 2) {
            top_holdview.setVisibility( View.VISIBLE);
        }
        adapter = new TeamAVChatAdapter(recyclerView, data);
        recyclerView.setAdapter(adapter);

        if (data.size() <= 4) {
            gridLayoutManager = new GridLayoutManager(this, 2);
        } else {
            gridLayoutManager = new GridLayoutManager(this, 3);
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(ScreenUtil.dip2px(1), ScreenUtil.dip2px(1), true));
    }

    private void refreshRecyclerviewConut() {
        // Uses the same thresholds as initRecyclerView: up to 4 tiles use 2 columns and more use
        // 3; up to 2 tiles show the top spacer. The manager is set again after a span change.
        if(data.size() <= 4){
            if (gridLayoutManager.getSpanCount() != 2) {
                gridLayoutManager.setSpanCount(2); // 每行显示为 2 列
                recyclerView.setLayoutManager(gridLayoutManager); // 设置recyclerView的布局方式为GridLayoutManager
            }
        } else {
            if (gridLayoutManager.getSpanCount() != 3) {
                gridLayoutManager.setSpanCount(3); // 每行显示为 3 列
                recyclerView.setLayoutManager(gridLayoutManager); // 设置recyclerView的布局方式为GridLayoutManager
            }
        }
        if (data.size() <= 2) {
            if (top_holdview.getVisibility() == View.GONE) {
                top_holdview.setVisibility( View.VISIBLE);
            }
        } else {
            if (top_holdview.getVisibility() == View.VISIBLE) {
                top_holdview.setVisibility(View.GONE);
            }
        }
    }

    private  boolean isAddMermbers=false;
    /**
     * ************************************* misc *************************************************
     */
    private int getItemIndex(String account) {
        // Returns the index of the first tile with this account, or -1.
        int index = 0;
        boolean find = false;
        for ( TeamAVChatItem item : data) {
            if (item.account.equals(account)) {
                find = true;
                break;
            }

            index++;
        }

        return !find ? -1 : index;
    }

    /**
     * ************************************* 音视频权限检测 *****************************************
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 0x100;

    private void checkPermission() {
        List<String> lackPermissions = AVChatManager.checkPermission(TeamAVChatActivity.this);

        if (lackPermissions.isEmpty()) {
            onBasicPermissionSuccess();
        } else {
            // Missing permissions are copied into an array for the request; results come back
            // through onRequestPermissionsResult to the annotated methods below.
            String[] permissions = new String[lackPermissions.size()];
            for ( int i = 0; i < lackPermissions.size(); i++ )
                permissions[i] = lackPermissions.get(i);

            MPermission.with(this)
                    .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .permissions(permissions)
                    .request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        onPermissionChecked();
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, R.string.camera_Permission_denied, Toast.LENGTH_SHORT).show();

        onPermissionChecked(); // 无论授权是否成功，都继续走接下来的流程
    }

    /**
     * Back does nothing; the call ends only through hang-up, refusal, timeouts or notices.
     */
    @Override
    public void onBackPressed() {
        //阻止后退
    }

    /**
     * ***************************************************************
     */
    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * ************************************* 添加成员EventBus回调 **************
     */
    private String selectsStr;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event( final List<String> selects) {
        //通过该方法将返回的选择的成员加入到video表当中 然后通知添加的人广播更新视频聊天
        selectsStr = "";
        // Joins picked accounts with commas, e.g. [a, b] gives "a,b"; an empty pick sends an empty
        // string. Tiles and notices follow only when the server returns code 0.
        if (selects.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for ( int j = 0; j < selects.size(); j++ ) {
                sb.append(selects.get(j));
                if (j < selects.size() - 1) {
                    sb.append(",");
                }
            }
            selectsStr = sb.toString();
        }
        service.addMembersToCall(roomId,DemoCache.getAccount(),selectsStr)
                .compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError( final Throwable e ) {
                HttpExceptionUtil.retrofitException( e, TeamAVChatActivity.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        CommonUtils.showToast( TeamAVChatActivity.this, e.getMessage() );
                    }
                } );
            }

            @Override
            public void onNext( ResponseBase responseBase ) {
                if (responseBase!=null){
                    if (responseBase.getCode()==0){
                        //接口返回成功之后做自定义通知
                        addMembersToCallsuccess(selects);
                    }else{
                        CommonUtils.showToast( TeamAVChatActivity.this, responseBase.getMsg() );
                    }
                }
            }
        });
    }
    /**
     * ************************************* 后台操作回调关闭视频聊天 **************
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String name) {
        // A "logout" event hangs up and closes; other strings are ignored.
        if (name.equals("logout")) {
            hangup();
            finish();
        }
    }

    private void addMembersToCallsuccess( List<String> selects) {
        List<String> accids = new ArrayList<>();
        for ( TeamAVChatItem item : data) {
            if (!item.account.equals(DemoCache.getAccount())) {
                accids.add(item.account);
            }
        }
        // Removes accounts already on a tile from selects itself; if none are left, nothing is
        // sent.
        for ( Iterator<String> iterator = selects.iterator(); iterator.hasNext(); ) {
            String next = iterator.next();
            if (accids.contains(next)) {
                iterator.remove();
            }
        }
        if (selects.size() == 0) {
            return;
        }

        for ( int i = 0; i < selects.size(); i++ ) {
            onAVChatUserWaiting(selects.get(i));
        }
        //遍历数组 发通知告诉原有成员视频人数更改
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        config.enablePushNick = false;
        config.enableUnreadCount = false;
        //自定义通知的ID为音视频聊天自定义ID
        for ( String s : accids) {
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(s);
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setConfig(config);
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("room", roomId);
            json.put("id", 4);
            json.put("extraMessage", CALL_ACK_WAITING);
            json.put("waiting_accounts", selectsStr);
            json.put("comefrom", "android");
            json.put("comefromName", MyApplication.getInstance().trueName);
            notification.setContent(json.toString());
            notification.setSendToOnlineUserOnly(false);
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
        // The invite content lists every other member plus the new ones.
        accids.addAll(selects);
        //通知 新成员
        String content = isAudio ? TeamAVChatHelper.sharedInstance().buildContentForGroupAudio(roomId, teamId, accids, teamName) : TeamAVChatHelper.sharedInstance().buildContent(roomId, teamId, accids, teamName);

        String extra = TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, DemoCache.getAccount());
        for ( String name : selects) {
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(name);
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setConfig(config);
            notification.setContent(content);
            notification.setApnsText(extra + getString(R.string.t_avchat_push_content));
            Map<String, Object> payload = new HashMap<>();
            // The push payload sets the sound for delivery by push.
            payload.put("sound", "video_chat_push.mp3");
            notification.setPushPayload(payload);
            // 如果对方在线，优先在线发送，否则走推送
            notification.setSendToOnlineUserOnly(false);
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
        sendTipstoSelectot(selects);
        // This 45 s timeout covers only the new accounts.
        startTimerForCheckReceivedCall(selects);
        updateAudioMuteButtonState();
    }

    private void sendTipstoSelectot( List<String> selects) {
        // A team tip records the invitation: local history only, with no roaming, push or unread
        // count. The remote extension lists the invitees, comma-separated.
        IMMessage message = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = true;//存历史记录
        config.enableRoaming = false;//不存雲端
        config.enablePush = false;//不推送
        config.enableUnreadCount = false;
        message.setContent(isAudio ? MyApplication.getInstance().trueName + "邀请了你加入多人语音聊天" : MyApplication.getInstance().trueName + "邀请了你加入多人视频聊天");
        message.setConfig(config);
        String userid = "";
        if (selects.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for ( int j = 0; j < selects.size(); j++ ) {
                sb.append(selects.get(j));
                if (j < selects.size() - 1) {
                    sb.append(",");
                }
            }
            userid = sb.toString();
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("members", userid);
        map.put("action", "media");
        map.put("enDesc", isAudio ? MyApplication.getInstance().trueName + "invite you to join the audio call" : MyApplication.getInstance().trueName + "invite you to join the video call");
        message.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * 自定义通知
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        CustomNotificationConfig config;
        @Override
        public void onEvent(CustomNotification customNotification) {
            // Empty content is ignored and unparseable JSON is caught below. Every branch requires
            // room or actionid to equal roomId.
            if (TextUtils.isEmpty(customNotification.getContent())) {
                return;
            }
            Log.i(TAG, customNotification.getContent());
            try {
                String content = customNotification.getContent();
                JSONObject json = new JSONObject(content);
                String action = json.optString("action");
                String actionid = json.optString("actionid");
                String extaMessage = json.optString("extraMessage");
                String room = json.optString("room");

                // A refusal is handled as a leave by the sender.
                if (extaMessage.equals(CALL_REFUSE) && room.equals(roomId)) {
                    String fromAccount = customNotification.getFromAccount();
                    onAVChatUserLeave(fromAccount);
                    return;
                }
                // For a busy notice sent to the owner, the busy account is forwarded after 2 s as
                // CALL_ACK_BUSY to every other account, and its tile goes after busyTime.
                // Observable.timer without a scheduler runs on RxJava's computation scheduler, so
                // the forward is sent from there.
                if (extaMessage.equals(CALL_ACK_BUSY_OWNER) && room.equals(roomId)) {
                    config = new CustomNotificationConfig();
                    config.enablePush = true;
                    config.enablePushNick = false;
                    config.enableUnreadCount = false;
                    final ArrayList<String> sendAccs = new ArrayList<>();
                    sendAccs.addAll(accounts);
                    for ( Iterator<String> iterator = sendAccs.iterator(); iterator.hasNext(); ) {
                        String next = iterator.next();
                        if (next.equals(customNotification.getFromAccount())) {
                            iterator.remove();
                        }
                    }
                    Observable.timer(2, TimeUnit.SECONDS)
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    for ( String s : sendAccs) {
                                        CustomNotification notification = new CustomNotification();
                                        notification.setSessionId(s);
                                        notification.setSessionType(SessionTypeEnum.P2P);
                                        notification.setConfig(config);
                                        com.alibaba.fastjson.JSONObject json2 = new com.alibaba.fastjson.JSONObject();
                                        json2.put("room", roomId);
                                        json2.put("id", 4);
                                        json2.put("extraMessage", CALL_ACK_BUSY);
                                        json2.put("busy_Account", customNotification.getFromAccount());
                                        json2.put("comefrom", "android");
                                        json2.put("comefromName", MyApplication.getInstance().trueName);
                                        notification.setContent(json2.toString());
                                        notification.setSendToOnlineUserOnly(false);
                                        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
                                    }
                                }
                            });
                    Observable.timer(busyTime, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    onAVChatUserBusy(customNotification.getFromAccount());
                                }
                            });

                    // Each busy notice pushes the next busy tile removal 2 s later, so removals
                    // are staggered. With busyTime at 1500, the first goes after 1.5 s, the next
                    // after 3.5 s, then after 5.5 s.
                    busyTime += 2000;
                    return;
                }
                // Other members drop the named busy account's tile after busyTime; busyTime rises
                // even when there are no tiles.
                if (extaMessage.equals(CALL_ACK_BUSY) && room.equals(roomId)) {
                    final String busyAccount = json.optString("busy_Account");
                    if (data != null && data.size() > 0) {
                        Observable.timer(busyTime, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        onAVChatUserBusy(busyAccount);
                                    }
                                });
                    }
                    busyTime += 2000;
                    return;
                }
                // The call ended elsewhere for this room, so the screen closes 1.2 s later.
                if (action.equals("callstatus") && actionid.equals(roomId)) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hangup();
                            finish();
                            AVChatSoundPlayer.instance().stop();
                        }
                    }, 1200);
                }
                // The call was answered on a PC, so media stops here. If the call screen is
                // already showing, the room is left 1 s later before closing; from the incoming
                // layout the screen closes at once. isPcCalled and destroyRTC keep onDestroy and
                // hangup from leaving or reporting status again.
                if (action.equals(CALL_PC) && actionid.equals(roomId)) {
                    showToast(getString(R.string.accept_by_pc));
                    isPcCalled = true;
                    AVChatSoundPlayer.instance().stop();
                    try {
                        AVChatManager.getInstance().stopVideoPreview();
                        AVChatManager.getInstance().disableVideo();
                        AVChatManager.getInstance().disableRtc();
                        if (callLayout.getVisibility()!= View.VISIBLE){
                            mainHandler.postDelayed( new Runnable() {
                                @Override
                                public void run() {
                                    AVChatManager.getInstance().leaveRoom2(roomId, null);
                                    finish();
                                }
                            }, 1000);
                        }else{
                            finish();
                        }
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    destroyRTC = true;
                }
                if (extaMessage.equals(CALL_ACK_WAITING) && room.equals(roomId)) {
                    String waitAccounts = json.optString("waiting_accounts");
                    // e.g. "a,b" gives [a, b], and an empty string gives one empty entry. The list
                    // always holds at least one entry, so accounts always grows.
                    List<String> wtAccid = Arrays.asList(waitAccounts.split(",", -1));//split会过滤掉后面的空引号
                    if (wtAccid.size() > 0) {
                        accounts.addAll(wtAccid);
                    }
                    for ( int i = 0; i < wtAccid.size(); i++ ) {
                        onAVChatUserWaiting(wtAccid.get(i));
                    }

                    startTimerForCheckReceivedCall(wtAccid);
                    updateAudioMuteButtonState();
                }


            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    };

    // 后台监听器
    private Foreback.Listener mListener = new Foreback.Listener() {
        @Override
        public void onApplicationEnterForeground(Activity activity) {
            Log.i(TAG, "后台恢复到前台");
        }

        @Override
        public void onApplicationEnterBackground(Activity activity) {
            String name = activity.getClass().getSimpleName();
            Log.i(TAG, "前台进入到后台=" + name);
            // Acts only when this screen itself goes to the background. It is skipped while
            // overlay settings are open, while finishing, or with the screen off.
            if (!TextUtils.isEmpty(name) && name.equals("TeamAVChatActivity")) {
                // 权限请求过程中不需要弹出oa弹窗，我们应该持续使用activity进行显示
                if (isRequestingFloatPermission) return;
                // 后台退后逻辑，申请通知栏小窗
                if (isFinishing() || !SysInfoUtil.isScreenOn(TeamAVChatActivity.this)) return;
                openFloatVideoWindow();
            }
        }
    };

    private List<TeamAVChatItem> data;
    private TeamAVChatAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private List<String> waitjoinedAccounts=new ArrayList<>();
    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        // Joins queued while the picker was open are replayed 1 s later on the main thread; the
        // queue is cleared afterwards.
        if (waitjoinedAccounts!=null && waitjoinedAccounts.size()>0){
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            for (int i=0;i<waitjoinedAccounts.size();i++){
                                onAVChatUserJoined(waitjoinedAccounts.get(i));
                            }
                            waitjoinedAccounts.clear();
                        }
                    });
        }

    }

    private void openFloatVideoWindow() {
        FloatVideoBean bean = new FloatVideoBean();
        bean.setCode(1);
        bean.setmSessionTypeEnum( SessionTypeEnum.Team);
        // The start time is -1 before the call is established. Code 1 asks for the floating
        // window, then the task moves to the back.
        if (isCallEstablished) {
            bean.setStartTime(startTime);
        } else {
            bean.setStartTime(-1);
        }
        EventBus.getDefault().post(bean);
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            // Brings this screen back after the overlay settings and redraws the tiles if the
            // permission was granted.
            isRequestingFloatPermission = false;
            moveTaskToFront();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canDrawOverlays = Settings.canDrawOverlays(this);
                if (canDrawOverlays) {
                    refreshAVChatUI();
                }
            }
        }
    }

    private void moveTaskToFront() {
        Intent intent = new Intent(this, TeamAVChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void refreshAVChatUI() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the member picker keeps the floating window; any other restart posts
        // code 3 to close it.
        if (isAddMermbers){
            isAddMermbers=false;
            return;
        }
        FloatVideoBean bean = new FloatVideoBean();
        bean.setCode(3);
        EventBus.getDefault().post(bean);
    }
}
