/*
 * Runs a team audio or video call screen for one room, in the caller or callee role. startActivity
 * clears the static needFinish flag and passes the role, room, team, peer accounts and call type
 * as extras; onCreate reads them, binds views and shows the outgoing or incoming layout. The
 * caller goes straight to checkPermission and then startRtc, while the callee rings until Accept
 * does the same; startRtc registers the state and control observers and joins the room through
 * AVChatManager. Joins drive the UI and timers, while leaves, busy or refuse notices, logout and
 * kick-offs funnel into hangup() and finish(). Minimizing and restoring talk to a floating window
 * through FloatVideoBean events on EventBus.
 */
package com.gartaro.mingjiaonline_doctor.teamavchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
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
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatSoundPlayer;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatSurface;
import com.gartaro.mingjiaonline_doctor.avchat.constant.CallStateEnum;
import com.gartaro.mingjiaonline_doctor.avchat.widgets.ToggleListener;
import com.gartaro.mingjiaonline_doctor.avchat.widgets.ToggleState;
import com.gartaro.mingjiaonline_doctor.avchat.widgets.ToggleView;
import com.gartaro.mingjiaonline_doctor.common.util.sys.SysInfoUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.FloatVideoBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;
import com.gartaro.mingjiaonline_doctor.teamavchat.TeamAVChatNotification;
import com.gartaro.mingjiaonline_doctor.teamavchat.TeamAVChatVoiceMuteDialog;
import com.gartaro.mingjiaonline_doctor.teamavchat.module.SimpleAVChatStateObserver;
import com.takwolf.android.foreback.Foreback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 群视频聊天界面
 */
public class TeamAVChatActivityForShanghai extends UI implements View.OnClickListener, ToggleListener {

    private static final String TAG = "TeamAVChat";

    // constant
    private static final int AUTO_REJECT_CALL_TIMEOUT = 45 * 1000; // 拨打电话无响应超时时间，结束通话
    /**
     * Same 45000 ms as the caller timeout; startAutoRejectTask picks this one when receivedCall is
     * true and AUTO_REJECT_CALL_TIMEOUT otherwise.
     */
    private static final int CHECK_RECEIVED_CALL_TIMEOUT = 45 * 1000; // 接听电话超时时间
    /**
     * Type codes for showNotificationLayout, which picks the cover text from them; any other value
     * makes it return without showing the cover.
     */
    private static final int LOCAL_CLOSE_CAMERA = 1;
    private static final int PEER_CLOSE_CAMERA = 0;
    private static final int AUDIO_TO_VIDEO_WAIT = 2;
    private static final int MAX_SUPPORT_ROOM_USERS_COUNT = 9;
    /**
     * Pixel distance from the ACTION_DOWN point below which a drag of the small preview is
     * ignored; ACTION_UP uses its own threshold of 5 to decide on a tap.
     */
    private static final int TOUCH_SLOP = 10;
    /**
     * Ties the MPermission request in checkPermission to the annotated success and failure
     * callbacks below, which are matched on this same code.
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 0x100;
    /**
     * Static across instances: startActivity sets it false just before launching and onDestroy
     * sets it back to true, so onCreate finishes at once for any instance not started through
     * startActivity since the last one was destroyed.
     */
    private static boolean needFinish = true;

    public static final String CALL_ACK_BUSY = "call_ack_busy";
    /**
     * Matched against the extraMessage field of incoming custom notifications; together with a
     * matching room it makes the observer show the busy toast, hang up, play the busy tone and
     * close.
     */
    public static final String CALL_ACK_BUSY_OWNER = "call_ack_busy_owner";
    public static final String CALL_ACK_WAITING = "call_ack_waiting";
    /**
     * Matched against the action field; with actionid equal to this roomId it means the call was
     * answered on a PC client, and local RTC is released without hangup().
     */
    private static final String CALL_PC = "callpc";
    /**
     * Sent as extraMessage by setRefusCustomNotification and notifyHangup; when received for this
     * room it is handled like the peer leaving.
     */
    private static final String CALL_REFUSE = "call_refuse";

    // constant
    private static final String KEY_TNAME="teamName";
    private static final String KEY_TEAM_ID = "teamid";
    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_RECEIVED_CALL = "call"; // 是否是被叫方
    private static final String KEY_ISAUDIO="isAudio";
    /**
     * startActivity does not put this extra, so onIntent falls back to false for it unless some
     * other launcher sets it.
     */
    private static final String KEY_ISJOIN="isJoin";

    /**
     * 构造启动方法
     *
     * @param context
     * @param receivedCall 是否是被叫方
     * @param teamId       群组id
     * @param roomId       房间id
     * @param accounts     需要一起视频的成员accounts（不包括自己）
     */

    public static void startActivity(boolean isAudio, Context context, boolean receivedCall, String teamId,
                                     String roomId, ArrayList<String> accounts, String teamName) {
        // Must be cleared before startActivity so the new instance's onCreate does not finish
        // itself immediately.
        needFinish = false;
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context such as a service or the application start this
        // screen; SINGLE_TOP reuses an instance already on top of the task instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatActivityForShanghai.class);
        intent.putExtra(KEY_RECEIVED_CALL, receivedCall);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        // Sent as a Serializable ArrayList and read back in onIntent; showProfile, notifyHangup,
        // openFloatVideoWindow and onRestart all use accounts.get(0) as the peer, so the list must
        // not be empty.
        intent.putExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TNAME, teamName);
        intent.putExtra(KEY_ISAUDIO, isAudio);
        context.startActivity(intent);
    }

    // data

    private AVChatStateObserver stateObserver;
    /**
     * Receives control commands from other members; created in startRtc and unregistered in
     * onDestroy.
     */
    private Observer<AVChatControlEvent> notificationObserver;
    private Timer timer;
    /**
     * Built in onInit on the main looper; it carries the auto-reject task and the delayed hangup
     * and finish runnables, all of which onDestroy removes.
     */
    private Handler mainHandler;
    private boolean receivedCall;
    private NimUserInfo userInfo;

    private ArrayList<String> accounts;
    private String teamId;
    private String teamName = "";
    private String roomId;
    /**
     * Set from AVChatData in the joinRoom2 success callback and used by every sendControlCommand;
     * it stays 0 until that callback runs.
     */
    private long chatId;

    // state
    private boolean destroyRTC = false; // 销毁rtc
    /**
     * Set on the first remote join; decides whether the hangup buttons also send notifyHangup and
     * whether onRestart rebinds the video renders.
     */
    private boolean isCallEstablished = false; // 被叫方是否接听
    /**
     * Created once and then reused, so cancelAutoRejectTask can remove every pending post of the
     * same instance.
     */
    private Runnable autoRejectTask;    // 自动挂断任务。发起方无响应超时，接收方拒绝来电超时

    // view holder
    private View root;
    private View rootView;
    private View surfaceRoot;
    private HeadImageView headImg;
    private TextView nickNameTV;
    private TextView departmentNameTv;
    private TextView hospitalNameTv;
    private TextView notifyTV;
    private TextView wifiUnavailableNotifyTV;
    private Chronometer time;

    private View hangup;

    private View mute_speaker_hangup;
    private ToggleView speakerToggle;
    private ToggleView muteToggle;

    private TextView tvRoomName;

    private View refuse_receive;
    private LinearLayout refuseTV;
    private ImageView ivReject;
    private TextView tvReject;
    private LinearLayout receiveTV;
    private ImageView ivReceive;
    private TextView tvReceive;
    private View bottomRoot;
    private View middleRoot;
    ToggleView muteToggle2;
    private Context context;


    /**
     * Local mirrors of the mute and speaker state used by settingBtnClickListener; speakerMode
     * starts true, and videoMute is also forced true when an audio call joins its channel.
     */
    boolean videoMute = false;
    boolean microphoneMute = false;
    boolean speakerMode = true;


    private ImageView hangUpImg;
    ToggleView switchCameraToggle;
    ToggleView closeCameraToggle;


    /**
     * Makes startTimer run only for the first user who joins, so startTime keeps the start of the
     * whole call.
     */
    private boolean timerisSet = false;
    private boolean callRefuse = false;
    /**
     * Set when a callpc notice arrives for this room; onDestroy then skips hangup() and
     * activeCallingNotifier keeps the calling notification off.
     */
    private boolean isPcCalled = false;
    /**
     * True between onPause and onResume; while it is true, control commands are also forwarded on
     * EventBus so the floating window can follow the peer's camera state.
     */
    private boolean hasOnPause = false;


    private View touchLayout;
    private AVChatSurface.TouchZoneCallback touchZoneCallback;

    /**
     * Accounts currently bound to the small and large renderers; the small-preview tap swaps them,
     * and it only does so when both are non-null.
     */
    private String smallAccount;
    private String largeAccount;

    // surface view
    private AVChatSurfaceViewRenderer smallRender;
    private AVChatSurfaceViewRenderer largeRender;
    private FrameLayout smallSizePreviewFrameLayout;
    private LinearLayout smallSizePreviewLayout;
    private ImageView smallSizePreviewCoverImg;
    private LinearLayout largeSizePreviewLayout;
    private View largeSizePreviewCoverLayout;

    private boolean isPeerVideoOff = false;     // 对方视频关闭
    private boolean isLocalVideoOff = false;    // 本地视频关闭
    /**
     * Decides where the camera-off covers go: while true, the peer's state shows on the large
     * cover layout and the local state on the small cover image, and the reverse once swapped.
     */
    private boolean localPreviewInSmallSize = true; // 本地预览窗口是否是小窗口

    /**
     * Consumes every touch on the touch zone, returning true so nothing behind it receives the
     * event, and fires touchZoneCallback on ACTION_UP only when one is set.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    && touchZoneCallback != null) {

                touchZoneCallback.onTouch();
            }
            return true;
        }
    };

    /**
     * Dispatches by view id: each toggle flips its local flag, applies it through AVChatManager
     * and swaps the background; the camera toggle also sends control command 4 when muting and 3
     * when unmuting, the same codes the control observer maps to peer video off and on.
     */
    private View.OnClickListener settingBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avchat_enable_audio:
                    microphoneMute = !microphoneMute;
                    AVChatManager.getInstance().muteLocalAudio(microphoneMute);
                    v.setBackgroundResource(microphoneMute ? R.drawable.t_avchat_microphone_mute_selector
                            : R.drawable.t_avchat_microphone_selector);
                    break;
                case R.id.avchat_enable_video:
                    videoMute = !videoMute;
                    AVChatManager.getInstance().muteLocalVideo(videoMute);
                    byte command = videoMute ? (byte) 4 : (byte) 3;
                    AVChatManager.getInstance().sendControlCommand(chatId,
                            command, null);
                    v.setBackgroundResource(videoMute ? R.drawable.t_avchat_camera_mute_selector
                            : R.drawable.t_avchat_camera_selector);
                    break;
                case R.id.avchat_switch_camera:
                    mVideoCapturer.switchCamera();
                    break;
                case R.id.avchat_volume:
                    speakerMode = !speakerMode;
                    AVChatManager.getInstance().setSpeaker(speakerMode);
                    v.setBackgroundResource(speakerMode ? R.drawable.t_avchat_speaker_selector
                            : R.drawable.t_avchat_speaker_mute_selector);
                    break;
                case R.id.avchat_shield_user: // 屏蔽某人音频
                    disableUserAudio();
                    break;
                // Leaves the room first, then tells every account in accounts that the call was
                // refused, then closes the screen.
                case R.id.hangup:
                    hangup();
                    setRefusCustomNotification();
                    finish();
                    break;
            }
        }
    };
    /**
     * Guards findViews so the surface views are looked up and their touch listeners attached only
     * once.
     */
    private boolean init = false; // 是否已经初始化
    /**
     * Flipped by closeCamera on every press to pick between muting and unmuting local video.
     */
    private boolean isClosedCamera = false; // 是否关闭自己的摄像头
    /**
     * Own account from DemoCache; it is reported with setCallSatus after the room is joined.
     */
    private String accid;
    private boolean isAudio, isjoin;

    /**
     * ************************************* 生命周期 ********************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that did not go through startActivity finds needFinish still true and closes
        // before any state, observer or view is set up.
        if (needFinish) {
            finish();
            return;
        }

        context = this;

        // The window flags are added first; on API 27 and above the activity-level
        // setShowWhenLocked is applied as well.
        dismissKeyguard();
        // 在锁屏上显示
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
        }

        TeamAVChatHelper.sharedInstance().activityLaunched();
        setContentView(R.layout.team_avchat_activity_for_shanghai);

        // The order matters: mainHandler must exist before showViews can post the auto-reject
        // task, onIntent must fill teamId and teamName before initNotification and the role and
        // accounts before showViews, and findLayouts must bind the views that showViews touches.
        onInit();
        onIntent();
        initNotification();
        findLayouts();
        showViews();  // 根据主叫或被叫显示界面
        // Marks the shared helper as busy in this room; onDestroy calls setChatting(false), which
        // clears the room name again.
        setChatting(true);
        this.isCallEstablished = false;
        // Registered with true here and removed with false in onDestroy; both observers end the
        // call in response to certain events.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);

        // The EventBus registration delivers the "logout" String event; the Foreback listener
        // minimizes to the floating window when the app goes to the background with this screen on
        // top.
        EventBus.getDefault().register(this);
        Foreback.registerListener(mListener);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Read by the control observer to decide whether to forward camera on/off changes to the
        // floating window.
        hasOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the screen stays awake for the whole call, not just at
        // creation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
        hasOnPause = false;
    }

    @Override
    protected void onDestroy() {
        // Tears down in a fixed order: tells listeners through a FloatVideoBean, unregisters
        // listeners and observers, clears pending handler work, hangs up and resets the shared
        // flags.
        super.onDestroy();
        LogUtil.i(TAG, "TeamAVChatActivity onDestroy");
        FloatVideoBean bean = new FloatVideoBean();
        bean.setCode(3);
        bean.setIsshowToast(true);
        EventBus.getDefault().post(bean);

        Foreback.unregisterListener(mListener);

        // Re-armed so that only the next startActivity call can create a usable instance.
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
            // A null token removes every pending runnable, so the auto-reject task and any delayed
            // hangup or finish cannot run against the destroyed activity.
            mainHandler.removeCallbacksAndMessages(null);
        }

        // When the call was taken on a PC client, RTC was already disabled and destroyRTC set, so
        // leaving the room from here is skipped.
        if (!isPcCalled) {
            hangup();
        }

        // With false as the argument, both branches inside activeCallingNotifier end up calling
        // activeCallingNotification(false).
        activeCallingNotifier(false);
        setChatting(false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        // The check lets onDestroy run even when onCreate returned early before registering, which
        // happens when needFinish was still true.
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
     * Left empty, so Back does nothing; the call can only end through the on-screen controls, the
     * timeouts or remote events.
     */
    @Override
    public void onBackPressed() {
        // 禁掉返回键
    }

    /**
     * ************************************* 启动这个界面后，马上dismiss keyguard，以免来电在keyguard看见 ********************************
     */

    private void dismissKeyguard() {
        // All four window flags are added together so an incoming call wakes the device, shows
        // over the lock screen and keeps the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | // 解锁
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | // 显示在锁屏之上
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | // 唤醒屏幕
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持唤醒
    }

    /**
     * ************************************* 初始化 ********************************
     */

    private void onInit() {
        // Bound to the main looper so posted runnables can touch views and call finish().
        mainHandler = new Handler(getMainLooper());
    }

    private void onIntent() {
        Intent intent = getIntent();
        // Missing extras fall back to false, so a launch without them takes the caller path with
        // video.
        receivedCall = intent.getBooleanExtra(KEY_RECEIVED_CALL, false);
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        teamId = intent.getStringExtra(KEY_TEAM_ID);
        // Unchecked cast of the Serializable extra; it is null when the extra is missing.
        accounts = (ArrayList<String>) intent.getSerializableExtra(KEY_ACCOUNTS);
        teamName = intent.getStringExtra(KEY_TNAME);
        isAudio = intent.getBooleanExtra(KEY_ISAUDIO, false);
        isjoin = intent.getBooleanExtra(KEY_ISJOIN, false);

        // Own account, used later when reporting call status.
        accid = DemoCache.getAccount();
    }

    private ImageView mFloatwindow;

    /**
     * Binds the audio-layout views and the video control bars and creates the two video renderers;
     * the bottom-bar toggles start disabled and enableToggle turns them on once a user joins.
     */
    private void findLayouts() {
        mFloatwindow = (ImageView) findViewById(R.id.iv_floatwindow);
        largeSizePreviewCoverLayout = findViewById(R.id.notificationLayout);

        // notify
        wifiUnavailableNotifyTV = (TextView) findViewById(R.id.avchat_audio_wifi_unavailable);
        notifyTV = (TextView) findViewById(R.id.avchat_audio_notify);
        // cancel & audio recorder
        mute_speaker_hangup = findViewById(R.id.avchat_audio_mute_speaker_huangup);

        View mute = mute_speaker_hangup.findViewById(R.id.avchat_audio_mute);
        // Each ToggleView reports to this activity, whose toggleOn and toggleOff both route to
        // onClick with the view id.
        muteToggle = new ToggleView(mute, ToggleState.OFF, this);

        View speaker = mute_speaker_hangup.findViewById(R.id.avchat_audio_speaker);
        speakerToggle = new ToggleView(speaker, ToggleState.OFF, this);


        // 头像
        headImg = (HeadImageView) findViewById(R.id.avchat_audio_head);
        // 昵称
        nickNameTV = (TextView) findViewById(R.id.avchat_audio_nickname);
        departmentNameTv = (TextView) findViewById(R.id.tv_department);
        hospitalNameTv = (TextView) findViewById(R.id.tv_hospital);
        // 计时
        time = (Chronometer) findViewById(R.id.avchat_audio_time);


        // 挂断
        hangup = mute_speaker_hangup.findViewById(R.id.avchat_audio_hangup);
        hangup.setOnClickListener(this);

        // 开始视频
        root = findViewById(R.id.avchat_video_layout);
        surfaceRoot = findViewById(R.id.avchat_surface_layout);
        // Created once and kept for the whole call; the addInto...PreviewLayout methods move them
        // between the small and large containers.
        smallRender = new AVChatSurfaceViewRenderer(context);
        largeRender = new AVChatSurfaceViewRenderer(context);

        rootView = findViewById(R.id.avchat_audio_layout);

        // 通话中最小化
        mFloatwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFloatVideoWindow();
            }
        });


        refuse_receive = findViewById(R.id.avchat_audio_refuse_receive);
        refuseTV = (LinearLayout) findViewById(R.id.refuse);
        ivReject = (ImageView) findViewById(R.id.iv_reject);
        // The reject and accept icons and labels are set in code rather than taken from the
        // layout.
        ivReject.setImageResource(R.drawable.voice_hangup);
        tvReject = (TextView) findViewById(R.id.tv_reject);
        tvReject.setText(R.string.avchat_hangout);
        receiveTV = (LinearLayout) findViewById(R.id.receive);
        ivReceive = (ImageView) findViewById(R.id.iv_receive);
        ivReceive.setImageResource(R.drawable.voice_receivebg);
        tvReceive = (TextView) findViewById(R.id.tv_receive);
        tvReceive.setText(R.string.avchat_pickup);
        refuseTV.setOnClickListener(this);
        receiveTV.setOnClickListener(this);



        middleRoot = findViewById(R.id.avchat_video_middle_control);
        bottomRoot = findViewById(R.id.avchat_video_bottom_control);

        hangUpImg = (ImageView) bottomRoot.findViewById(R.id.avchat_video_logout);
        hangUpImg.setOnClickListener(this);

        View switchCameraView = bottomRoot.findViewById(R.id.avchat_switch_camera);
        // Starts disabled; enableToggle enables it after a join, and only on devices with more
        // than one camera.
        switchCameraToggle = new ToggleView(switchCameraView, ToggleState.DISABLE, this);

        View closeCameraView = bottomRoot.findViewById(R.id.avchat_close_camera);
        closeCameraToggle = new ToggleView(closeCameraView, ToggleState.DISABLE, this);

        View voiceModelView = bottomRoot.findViewById(R.id.avchat_video_mute);
        muteToggle2 = new ToggleView(voiceModelView, ToggleState.DISABLE, this);

    }

    /**
     * ************************************* 通知栏 ********************************
     */
    private TeamAVChatNotification notifier;
    private String teamNameStr = "";

    /**
     * Needs teamId and teamName from onIntent, so it must run after it.
     */
    private void initNotification() {
        // 配置通知
        notifier = new TeamAVChatNotification(TeamAVChatActivityForShanghai.this);
        notifier.init(teamId, teamName);

    }

    /**
     * ************************************* 音视频通话业务 ********************************
     */

    private void showViews() {
        // The callee waits for Accept before any RTC work, while outgoingCalling runs
        // checkPermission straight away and so joins the room at once.
        if (receivedCall) {
            inComingCalling();
        } else {
            outgoingCalling();
        }
    }

    // 设置正在通话通知
    private void setChatting(boolean isChatting) {
        // The room name is stored only while chatting and cleared to an empty string when the call
        // ends.
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(isChatting);
        TeamAVChatHelper.sharedInstance().setTeamAVroomName(isChatting ? roomId : "");
    }


    // 被叫方来电
    private void inComingCalling() {
        // 播放来电铃声
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        // Because receivedCall is true here, the task fires after CHECK_RECEIVED_CALL_TIMEOUT; it
        // stops the ringtone and finishes, and Accept or Reject cancels it first.
        startAutoRejectTask();

        // Both branches set up the same audio-style layout and differ only in the request text
        // shown.
        if (isAudio) {
            surfaceRoot.setVisibility(View.GONE);
            showProfile();
            showNotify(R.string.avchat_audio_call_request);
            setMuteSpeakerHangupControl(false);
            setRefuseReceive(true);
            setRoot(true);

        } else {
            surfaceRoot.setVisibility(View.GONE);
            showProfile();
            showNotify(R.string.avchat_video_call_request);
            setMuteSpeakerHangupControl(false);
            setRefuseReceive(true);
            setRoot(true);

        }


    }

    /**
     * Sends one P2P notification to each account in accounts, so an empty list sends nothing; the
     * JSON carries the room, id 4, the refuse marker and the sender's origin and real name, with
     * push on but no nickname and no unread count.
     */
    private void setRefusCustomNotification() {
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        config.enablePushNick = false;
        config.enableUnreadCount = false;
        for (String sendAcc : accounts) {
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(sendAcc);
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setConfig(config);
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("room", roomId);
            json.put("id", 4);
            json.put("extraMessage", CALL_REFUSE);
            json.put("comefrom", "android");
            json.put("comefromName", MyApplication.getInstance().trueName);
            notification.setContent(json.toString());
            // Only members online right now receive it; nothing is stored for offline ones.
            notification.setSendToOnlineUserOnly(true);
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
    }

    // 主叫方播出
    private void outgoingCalling() {
        // Audio calls use the profile layout with mute, speaker and hangup controls, while video
        // calls show the profile in the middle bar above the bottom toggles; both then move
        // straight on to the permission check.
        if (isAudio) {
            surfaceRoot.setVisibility(View.GONE);
            showProfile();
            showNotify(R.string.avchat_wait_recieve);
            // The warning is shown only when show is true and the device is not on Wi-Fi.
            setWifiUnavailableNotifyTV(true);
            setMuteSpeakerHangupControl(true);
            setRefuseReceive(false);
            setRoot(true);
        } else {
            surfaceRoot.setVisibility(View.GONE);
            // Rebinds headImg, notifyTV and the name fields to the middle-bar views, so the
            // showNotify call that follows writes into the video layout.
            showProfileVideo();
            showNotify(R.string.avchat_wait_recieve);
            setRefuseReceive(false);
            setMiddleRoot(true);
            setBottomRoot(true);
            root.setVisibility(View.VISIBLE);
        }
        checkPermission();
    }


    // 权限检查

    private void onPermissionChecked() {
        Log.e("video", "VIDEO====================");

        // Runs after a permission grant and also after a denial, so the room is joined either way.
        startRtc();
    }


    private AVChatCameraCapturer mVideoCapturer;

    /**
     * Enables RTC and video for every call type, installs the camera capturer, registers the state
     * and control observers, sets the session parameters and then joins the room.
     */
    private void startRtc() {
        AVChatManager.getInstance().enableRtc();

        AVChatManager.getInstance().enableVideo();

        LogUtil.i(TAG, "start rtc done");

        // 开启视频预览
        mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);
        AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);


        // resgiter notification receiver
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }

        stateObserver = new SimpleAVChatStateObserver() {

            @Override
            public void onUserJoined(String account) {
                // A caller stops its no-answer timeout as soon as anyone joins; a callee already
                // cancelled its task when it pressed Accept.
                if (!receivedCall) {
                    cancelAutoRejectTask();
                }

                mFloatwindow.setVisibility(View.VISIBLE);

                onAVChatUserJoined(account);
                // Only the first join records startTime; later joins keep the original start of
                // the call.
                if (!timerisSet) {
                    startTimer();
                    timerisSet = true;
                }
                TeamAVChatActivityForShanghai.this.isCallEstablished = true;
            }

            @Override
            public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
                // Only code 200 counts as success; every other code goes to onJoinRoomFailed,
                // which only shows a toast.
                if (code == 200) {
                    onJoinRoomSuccess();
                } else {
                    onJoinRoomFailed(code, null);
                }

                // 语音通话视频默认关闭
                if (isAudio) {
                    AVChatManager.getInstance().muteLocalVideo(true);
                    videoMute = true;
                    AVChatManager.getInstance().sendControlCommand(chatId, (byte) 4, null);
                }
            }

            @Override
            public void onUserLeave(String account, int event) {
                // Any member leaving ends the call for this device through checkAllHangUp,
                // whatever the number of people left in the room.
                onAVChatUserLeave();
            }

            @Override
            public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
            }
        };
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);

        LogUtil.i(TAG, "observe rtc state done");

        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }

        // Maps command 4 to peerVideoOff and 3 to peerVideoOn; while paused it also posts a
        // FloatVideoBean with code 5 for command 3 and code 4 for any other command.
        notificationObserver = new Observer<AVChatControlEvent>() {
            @Override
            public void onEvent(AVChatControlEvent event) {
                //通过account来判断是哪个用户发来的广播
                String account = event.getAccount();

                // 3: 对方打开视频，4: 对方关闭视频
                if (4 == event.getControlCommand()) {
                    peerVideoOff();
                } else if (3 == event.getControlCommand()) {
                    peerVideoOn();
                }

                if (hasOnPause) {
                    FloatVideoBean bean = new FloatVideoBean();
                    bean.setAccount(account);
                    bean.setCode((3 == event.getControlCommand()) ? 5 : 4);

                    EventBus.getDefault().post(bean);
                }

            }
        };

        AVChatManager.getInstance().observeControlNotification(notificationObserver, true);
        // Set after both observers are registered and before joinRoom2, so they apply to this
        // join.
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 0);

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 2);
        // Always joins as VIDEO, even for audio calls; on success it stores chatId, the caller
        // also reports the channel id, and both roles report status 1 with their own account.
        AVChatManager.getInstance().joinRoom2(roomId, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                chatId = data.getChatId();
                LogUtil.i(TAG, "join room success, roomId=" + roomId + ", chatId=" + chatId);
                if (!receivedCall) {
                    addChannelIdToCall();
                }
                setCallSatus(1, accid);
            }

            @Override
            public void onFailed(int code) {
                onJoinRoomFailed(code, null);
                LogUtil.i(TAG, "join room failed, code=" + code + ", roomId=" + roomId);
            }

            @Override
            public void onException(Throwable exception) {
                // An exception is reported as code -1, which onJoinRoomFailed shows as the generic
                // toast with the exception message.
                onJoinRoomFailed(-1, exception);
                LogUtil.i(TAG, "join room failed, e=" + exception.getMessage() + ", roomId=" + roomId);
            }
        });

        LogUtil.i(TAG, "start join room, roomId=" + roomId);
    }

    // 房间连接建立
    private void onJoinRoomSuccess() {
        // 发起方拨打接听超时处理
        if (!receivedCall) {
            // The caller's 45-second no-answer window starts only once the channel join succeeds,
            // not when the screen opens.
            startAutoRejectTask();
        }
        LogUtil.i(TAG, "team avchat running..., roomId=" + roomId);
    }

    // 房间连接建立失败
    private void onJoinRoomFailed(int code, Throwable e) {
        // 404 shows the room-missing message, 9 shows nothing, and any other code, including -1,
        // shows the raw code with the exception message if there is one.
        if (code == 404) {
            showToast(getString(R.string.t_avchat_join_fail_not_exist));
        } else if (code != 9) {
            showToast("join room failed, code=" + code + ", e=" + (e == null ? "" : e.getMessage()));
        }


    }

    // 用户进入房间
    public void onAVChatUserJoined(String account) {
        // Audio mode swaps the waiting prompt for the running timer and the in-call controls;
        // video mode shows the surfaces, hides the middle profile, binds the renderers and enables
        // the bottom toggles.
        if (isAudio) {
            setWifiUnavailableNotifyTV(false);
            showProfile();
            // setTime resets the chronometer base to now, so in audio mode the displayed time
            // starts again from zero on every join.
            setTime(true);
            hideNotify();
            setMuteSpeakerHangupControl(true);
            setRefuseReceive(false);
        } else {
            surfaceRoot.setVisibility(View.VISIBLE);
            root.setVisibility(View.VISIBLE);
            middleRoot.setVisibility(View.GONE);
            LogUtil.i(TAG, "on user joined, account=" + account);
            // 画面
            if (!account.equals(DemoCache.getAccount())) {
                initLargeSurfaceView(account);
                initSmallSurfaceView(DemoCache.getAccount());
            }
            enableToggle();
        }
    }

    // 用户离开房间
    public void onAVChatUserLeave() {
        checkAllHangUp();
    }

    // 记录通话开始时间
    private void startTimer() {
        // Stored for openFloatVideoWindow; it stays 0 until someone joins.
        startTime = SystemClock.elapsedRealtime();
    }

    // 启动自动挂断
    private void startAutoRejectTask() {
        // Created once and reused, because removeCallbacks removes only pending posts of this same
        // Runnable instance.
        if (autoRejectTask == null) {
            autoRejectTask = new Runnable() {
                @Override
                public void run() {
                    AVChatSoundPlayer.instance().stop();
                    finish();
                }
            };
        }

        // Both branches wait 45000 ms.
        mainHandler.postDelayed(autoRejectTask, receivedCall ? CHECK_RECEIVED_CALL_TIMEOUT : AUTO_REJECT_CALL_TIMEOUT);
    }

    // 取消自动挂断
    private void cancelAutoRejectTask() {
        if (autoRejectTask != null) {
            mainHandler.removeCallbacks(autoRejectTask);
        }
    }

    private void checkAllHangUp() {
        // 延迟挂断并关闭界面
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hangup();
                finish();
            }
        }, 200);
    }

    /**
     * The notification is shown only when active is true, RTC is still up, the call was not
     * refused or taken on PC, and the helper is not in its selecting state; in every other case it
     * is turned off.
     */
    private void activeCallingNotifier(boolean active) {
        if (notifier != null) {
            if ((!destroyRTC && !callRefuse && !isPcCalled) && !TeamAVChatHelper.sharedInstance().isTeamAVSelecting()) {
                notifier.activeCallingNotification(active);
            } else {
                notifier.activeCallingNotification(false);
            }
        }
    }

    // 屏蔽成员语音
    private void disableUserAudio() {
        // The dialog starts with an empty selection; each changed pair it reports is applied as
        // muteRemoteAudio(account, muted).
        ArrayList<Pair<String, Boolean>> selectedMembers = new ArrayList<>();
        TeamAVChatVoiceMuteDialog dialog = new TeamAVChatVoiceMuteDialog(this, teamId, selectedMembers);
        dialog.setTeamVoiceMuteListener(new TeamAVChatVoiceMuteDialog.TeamVoiceMuteListener() {
            @Override
            public void onVoiceMuteChange(List<Pair<String, Boolean>> changedSet) {
                if (changedSet != null) {
                    for (Pair<String, Boolean> c : changedSet) {
                        AVChatManager.getInstance().muteRemoteAudio(c.first, c.second.booleanValue());
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 音视频功能初始化检查
     */

    private void checkPermission() {
        // 检查拍摄视频权限
        List<String> deniedPermissions = AVChatManager.checkPermission(TeamAVChatActivityForShanghai.this);
        if (deniedPermissions.isEmpty()) {
            onBasicPermissionSuccess();
        } else {
            String[] permissions = new String[deniedPermissions.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = deniedPermissions.get(i);
            }
            MPermission.with(TeamAVChatActivityForShanghai.this)
                    .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .permissions(permissions)
                    .request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermission.onRequestPermissionsResult(TeamAVChatActivityForShanghai.this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        onPermissionChecked();
    }

    /**
     * Denial and never-ask-again both show a toast and still call onPermissionChecked, so RTC
     * starts without the missing permissions.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, R.string.camera_Permission_denied, Toast.LENGTH_SHORT).show();
        onPermissionChecked();

    }


    /**
     * 该监听用来监听在线状态
     */
    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            // When the SDK reports a state from which it will not log in again by itself, the
            // ringtone stops and the call is left and closed.
            if (code.wontAutoLogin()) {
                AVChatSoundPlayer.instance().stop();
                hangup();
                finish();
            }

        }
    };

    /**
     * 自定义消息通知，根据角色处理不同的操作
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        CustomNotificationConfig config;
        ArrayList<String> sendAccs;

        @Override
        public void onEvent(CustomNotification notification) {
            // Empty notifications are ignored before any JSON parsing is attempted.
            if (TextUtils.isEmpty(notification.getContent())) {
                return;
            }

            Log.i(TAG, notification.getContent());
            try {
                String content = notification.getContent();
                // optString returns an empty string for missing keys, so the equals checks below
                // never see null.
                JSONObject obj = new JSONObject(content);
                String action = obj.optString("action");
                String actionId = obj.optString("actionid");
                String extraMessage = obj.optString("extraMessage");
                String room = obj.optString("room");

                //  对方忙线
                if (extraMessage.equals(CALL_ACK_BUSY_OWNER) && room.equals(roomId)) {
                    Toast.makeText(context, R.string.avchat_peer_busy, Toast.LENGTH_LONG).show();
                    hangup();
                    AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                    return;
                }
                //  对方挂断
                if (extraMessage.equals(CALL_REFUSE) && room.equals(roomId)) {
                    AVChatSoundPlayer.instance().stop();
                    onAVChatUserLeave();
                    return;
                }


                // Matches actionid rather than the room field; after 1200 ms it hangs up, closes
                // and stops any sound.
                if (action.equals("callstatus") && actionId.equals(roomId)) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            hangup();

                            finish();
                            AVChatSoundPlayer.instance().stop();
                        }
                    }, 1200);
                }

                // Answered on a PC client: RTC is released directly without leaving the room, and
                // destroyRTC and isPcCalled make later hangup() calls and onDestroy skip the
                // leave.
                if (action.equals(CALL_PC) && actionId.equals(roomId)) {
                    showToast(getString(R.string.accept_by_pc));
                    TeamAVChatActivityForShanghai.this.isPcCalled = true;
                    AVChatSoundPlayer.instance().stop();
                    //  已在pc端接听，释放本端通话资源
                    try {
                        AVChatManager.getInstance().stopVideoPreview();
                        AVChatManager.getInstance().disableVideo();
                        AVChatManager.getInstance().disableRtc();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TeamAVChatActivityForShanghai.this.destroyRTC = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };


    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Only the "logout" String ends the call; any other String event posted on EventBus is
        // ignored.
        if (event.equals("logout")) {
            hangup();
            finish();
        }

    }


    /**
     * 最小化
     */
    private void openFloatVideoWindow() {
        // Posts code 1 with the first account, the team session type, the call start time and
        // audio or video, then moveTaskToBack keeps this activity alive behind the floating
        // window.
        FloatVideoBean bean = new FloatVideoBean();

        bean.setAccount(accounts.get(0));
        bean.setFamousDoctor(true);
        bean.setCode(1);
        bean.setmSessionTypeEnum(SessionTypeEnum.Team);

        bean.setStartTime(startTime);
        bean.setCallStateEnum(isAudio ? CallStateEnum.AUDIO : CallStateEnum.VIDEO);

        EventBus.getDefault().post(bean);
        moveTaskToBack(true);
    }


    /**
     * 从后台返回时关闭悬浮窗并恢复画面
     */

    @Override
    protected void onRestart() {
        // Tells the floating window to close with code 3; if a call is up, the renders are
        // unbound, then rebound after 1300 ms with the peer large and self small.
        super.onRestart();

        FloatVideoBean bean = new FloatVideoBean();
        bean.setCode(3);
        EventBus.getDefault().post(bean);

        if (isCallEstablished) {
            clearAllSurfaceView(accounts.get(0));
            // Uses its own Handler rather than mainHandler, so onDestroy's
            // removeCallbacksAndMessages does not reach this post.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAllSurfaceView(accounts.get(0));
                    if (!localPreviewInSmallSize) {
                        // initAllSurfaceView always restores the default arrangement, so a flag
                        // left false by an earlier swap is flipped back to true here, and the
                        // covers are hidden and reapplied to match.
                        switchAndSetLayout();
                    }

                    if (isPeerVideoOff) {
                        peerVideoOff();
                    }
                }
            }, 1300);
        }


    }

    // 切换sdk的渲染画布
    private void switchRender(String user1, String user2) {
        // Both streams are unbound first, so each renderer is free before it is attached to the
        // other account below.
        if (DemoCache.getAccount().equals(user1)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);

        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(user1, null, false, 0);
        }

        if (DemoCache.getAccount().equals(user2)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(user2, null, false, 0);
        }

        // 再绑定

        // 大画面和小画面对换
        AVChatSurfaceViewRenderer smallSizeRenderTemp;
        AVChatSurfaceViewRenderer SurfaceViewRenderTemp;
        Log.e("TeamAVChat", "smallAccount=" + smallAccount);
        // Called as switchRender(small, large): user1 moves to largeRender and user2 to
        // smallRender. For example, with self A small and peer B large, A's local render ends in
        // largeRender and B's remote render in smallRender.
        if (user1.equals(smallAccount)) {
            SurfaceViewRenderTemp = largeRender;
            smallSizeRenderTemp = smallRender;
        } else {
            SurfaceViewRenderTemp = smallRender;
            smallSizeRenderTemp = largeRender;
        }

        Log.e("TeamAVChat", "user1=" + user1);
        Log.e("TeamAVChat", "user2=" + user2);
        //更换画布
        if (user1.equals(DemoCache.getAccount())) {
            Log.e("TeamAVChat", "1111111111");
            AVChatManager.getInstance().setupLocalVideoRender(SurfaceViewRenderTemp, false, 0);
        } else {
            Log.e("TeamAVChat", "22222222222");
            AVChatManager.getInstance().setupRemoteVideoRender(user1, SurfaceViewRenderTemp, false, 0);
        }

        if (user2.equals(DemoCache.getAccount())) {
            Log.e("TeamAVChat", "333333333");
            AVChatManager.getInstance().setupLocalVideoRender(smallSizeRenderTemp, false, 2);
        } else {
            Log.e("TeamAVChat", "444444444");
            AVChatManager.getInstance().setupRemoteVideoRender(user2, smallSizeRenderTemp, false, 2);
        }

    }

    /**
     * Flips the flag, hides both covers, then reapplies the saved peer and local camera-off states
     * so each cover shows in its new position.
     */
    private void switchAndSetLayout() {
        // 大小画面切换
        localPreviewInSmallSize = !localPreviewInSmallSize;
        largeSizePreviewCoverLayout.setVisibility(View.GONE);
        smallSizePreviewCoverImg.setVisibility(View.GONE);

        // 恢复
        if (isPeerVideoOff) {
            peerVideoOff();
        }
        if (isLocalVideoOff) {
            localVideoOff();
        }
    }

    public void initAllSurfaceView(String account) {
        // Always puts the given account large and this device small.
        initLargeSurfaceView(account);
        initSmallSurfaceView(DemoCache.getAccount());
    }


    public void initLargeSurfaceView(String account) {
        // Records which account is large, binds it as the local or remote render and moves
        // largeRender into the large container.
        largeAccount = account;
        findViews();
        if (DemoCache.getAccount().equals(account)) {
            AVChatManager.getInstance().setupLocalVideoRender(largeRender, false, 0);

        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, largeRender, false, 0);
        }
        addIntoLargeSizePreviewLayout(largeRender);
    }

    // 把指定账号的画面设置到小窗口
    public void initSmallSurfaceView(String account) {
        //小窗口保存自己的
        smallAccount = account;
        findViews();
        smallSizePreviewFrameLayout.setVisibility(View.VISIBLE);
        if (DemoCache.getAccount().equals(account)) {
            AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
            // Only the local stream starts the camera preview here; the small frame is brought to
            // the front so it floats above the large view.
            AVChatManager.getInstance().startVideoPreview();
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, smallRender, false, 2);
        }
        addIntoSmallSizePreviewLayout(smallRender);

        smallSizePreviewFrameLayout.bringToFront();
    }

    // 初始化视频画面相关控件
    private void findViews() {
        // Looks the views up only once; init is set only when surfaceRoot exists, so a missing
        // root means a later call tries again.
        if (init) {
            return;
        }

        if (surfaceRoot != null) {
            touchLayout = surfaceRoot.findViewById(R.id.touch_zone);
            touchLayout.setOnTouchListener(touchListener);
            smallSizePreviewFrameLayout = (FrameLayout) surfaceRoot.findViewById(R.id.small_size_preview_layout);
            smallSizePreviewLayout = (LinearLayout) surfaceRoot.findViewById(R.id.small_size_preview);
            smallSizePreviewCoverImg = (ImageView) surfaceRoot.findViewById(R.id.smallSizePreviewCoverImg);
            smallSizePreviewFrameLayout.setOnTouchListener(smallPreviewTouchListener);
            largeSizePreviewLayout = (LinearLayout) surfaceRoot.findViewById(R.id.large_size_preview);
            largeSizePreviewLayout.setBackgroundColor(context.getResources().getColor(R.color.black));
            // Rebinds the cover to the one inside surfaceRoot, replacing the view that findLayouts
            // looked up from the whole activity.
            largeSizePreviewCoverLayout = surfaceRoot.findViewById(R.id.notificationLayout);

            init = true;
        }
    }

    //进去小窗口
    private void addIntoSmallSizePreviewLayout(SurfaceView surfaceView) {
        smallSizePreviewCoverImg.setVisibility(View.GONE);

        // A View can have only one parent, so the renderer is detached from its current container
        // before addView, which would throw otherwise.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        smallSizePreviewLayout.addView(surfaceView);
        // Media-overlay Z order lets this SurfaceView draw above the large one, which is set to
        // false below.
        surfaceView.setZOrderMediaOverlay(true);

        smallSizePreviewLayout.setVisibility(View.VISIBLE);

    }


    // 占满根布局
    private void addIntoLargeSizePreviewLayout(SurfaceView surfaceView) {
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        largeSizePreviewLayout.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(false);

        largeSizePreviewCoverLayout.setVisibility(View.GONE);

    }

    /**
     * ************************************* 对方资料初始化 ********************************
     */

    private void showProfile() {
        // Shows only the first account; a missing user record or an empty name both fall back to
        // the fixed unknown-patient label.
        String account = accounts.get(0);

        headImg.loadBuddyAvatar(account);


        userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getName())) {
                nickNameTV.setText(userInfo.getName());
            } else {
                nickNameTV.setText("未知患者用户");
            }
        } else {
            nickNameTV.setText("未知患者用户");
        }

    }

    private void showProfileVideo() {
        // Rebinds the shared fields to the middle-bar views, so showNotify, hideNotify and later
        // showProfile calls act on the video layout from then on.
        headImg = (HeadImageView) middleRoot.findViewById(R.id.avchat_video_head);
        notifyTV = (TextView) middleRoot.findViewById(R.id.avchat_video_notify);
        departmentNameTv = (TextView) middleRoot.findViewById(R.id.tv_department);
        hospitalNameTv = (TextView) middleRoot.findViewById(R.id.tv_hospital);
        nickNameTV = (TextView) middleRoot.findViewById(R.id.avchat_video_nickname);
        String account = accounts.get(0);
        headImg.loadBuddyAvatar(account);


        userInfo = NimUserInfoCache.getInstance().getUserInfo(account);

        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getName())) {
                nickNameTV.setText(userInfo.getName());
            } else {
                nickNameTV.setText("未知患者用户");
            }
        } else {
            nickNameTV.setText("未知患者用户");
        }
    }

    private void showNotify(int res) {
        notifyTV.setText(res);

        notifyTV.setVisibility(View.VISIBLE);
    }


    private void setWifiUnavailableNotifyTV(boolean show) {
        wifiUnavailableNotifyTV.setVisibility(show && !NetworkUtil.isWifi(com.gartaro.mingjiaonline_doctor.DemoCache
                .getContext()) ? View.VISIBLE : View.GONE);
    }

    private void setMuteSpeakerHangupControl(boolean visible) {
        mute_speaker_hangup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setRefuseReceive(boolean visible) {
        refuse_receive.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setRoot(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * **************** ToggleListener 切换监听 **************
     */

    @Override
    public void toggleOn(View v) {
        // Both toggle directions route to onClick, which branches on the view id and reads the
        // SDK's current state rather than the toggle state.
        onClick(v);
    }

    @Override
    public void toggleOff(View v) {
        onClick(v);
    }

    @Override
    public void toggleDisable(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both hangup buttons leave the room and close; if nobody ever joined, the first
            // account is also told the call was refused.
            case R.id.avchat_audio_hangup:
            case R.id.avchat_video_logout:
                hangup();
                finish();
                AVChatSoundPlayer.instance().stop();
                if (!isCallEstablished) {
                    notifyHangup();
                }
                break;
            case R.id.refuse:
                notifyHangup();
                AVChatSoundPlayer.instance().stop();
                cancelAutoRejectTask();
                // 拒绝
                finish();
                break;
            // Accept stops the ringtone and the 45-second timeout, then goes through the
            // permission check to startRtc; no timeout is armed for the callee after this.
            case R.id.receive:
                // 同意
                AVChatSoundPlayer.instance().stop();
                cancelAutoRejectTask();
                checkPermission();
                break;
            case R.id.avchat_audio_mute:
                // Mute 切换


                if (!AVChatManager.getInstance().isLocalAudioMuted()) {
                    AVChatManager.getInstance().muteLocalAudio(true);
                } else {
                    AVChatManager.getInstance().muteLocalAudio(false);
                }
                break;

            case R.id.avchat_audio_speaker:
                // 扬声器 切换
                AVChatManager.getInstance().setSpeaker(
                        !AVChatManager.getInstance().speakerEnabled());
                break;
            case R.id.avchat_switch_camera:
                // The toggle is enabled only by onAVChatUserJoined, which is reached through the
                // observer created in startRtc after mVideoCapturer is set.
                mVideoCapturer.switchCamera();
                break;
            case R.id.avchat_close_camera:
                // 关闭摄像头
                closeCamera();

                break;
            case R.id.avchat_video_mute:
                if (!AVChatManager.getInstance().isLocalAudioMuted()) {
                    AVChatManager.getInstance().muteLocalAudio(true);
                } else {
                    AVChatManager.getInstance().muteLocalAudio(false);
                }
                break;
        }
    }

    /**
     * Unlike setRefusCustomNotification, this sends one notice to the first account only, without
     * the origin or name fields.
     */
    private void notifyHangup() {
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        config.enablePushNick = false;
        config.enableUnreadCount = false;
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(accounts.get(0));
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setConfig(config);
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("room", roomId);
        json.put("id", 4);
        json.put("extraMessage", CALL_REFUSE);
        notification.setContent(json.toString());
        notification.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    // 处理离开房间逻辑
    private void hangup() {
        // Once destroyRTC is set this returns at once, so repeated calls from buttons, observers
        // and onDestroy leave the room only once.
        if (destroyRTC) {
            return;
        }

        try {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().leaveRoom2(roomId, null);
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set even when a step above threw, so a failed teardown is not retried.
        destroyRTC = true;
        LogUtil.i(TAG, "destroy rtc & leave room, roomId=" + roomId);
    }

    private void setTime(boolean visible) {
        time.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Setting the base to now makes the display start at zero each time it becomes
            // visible.
            time.setBase(SystemClock.elapsedRealtime());

            time.start();
        }
    }

    private void hideNotify() {
        notifyTV.setVisibility(View.GONE);
    }


    /**
     * ************************************* 视频会话过程中的某些状态处理 ********************************
     */

    // 显示通知栏
    private void showNotificationLayout(int type) {
        if (largeSizePreviewCoverLayout == null) {
            return;
        }
        // The cover view is cast to TextView, so it must be a TextView in the layout.
        TextView tip = (TextView) largeSizePreviewCoverLayout;
        switch (type) {
            case PEER_CLOSE_CAMERA:
                tip.setText(R.string.avchat_peer_close_camera);
                break;
            case LOCAL_CLOSE_CAMERA:
                tip.setText(R.string.avchat_local_close_camera);
                break;
            case AUDIO_TO_VIDEO_WAIT:
                tip.setText(R.string.avchat_audio_to_video_wait);
                break;
            default:
                return;
        }
        largeSizePreviewCoverLayout.setVisibility(View.VISIBLE);
    }

    // 对方打开摄像头
    public void peerVideoOn() {
        // With local preview small, the peer fills the large view, so the large cover is hidden;
        // once swapped, the peer is in the small view and its cover image is hidden.
        isPeerVideoOff = false;
        if (localPreviewInSmallSize) {
            largeSizePreviewCoverLayout.setVisibility(View.GONE);
        } else {
            smallSizePreviewCoverImg.setVisibility(View.GONE);
        }
    }

    // 对方关闭摄像头
    public void peerVideoOff() {
        isPeerVideoOff = true;
        // Puts the peer's camera-off cover on whichever view currently shows the peer.
        if (localPreviewInSmallSize) {
            showNotificationLayout(PEER_CLOSE_CAMERA);
        } else {
            closeSmallSizePreview();
        }
    }

    // 本地打开摄像头
    public void localVideoOn() {
        isLocalVideoOff = false;
        if (localPreviewInSmallSize) {
            smallSizePreviewCoverImg.setVisibility(View.GONE);
        } else {
            largeSizePreviewCoverLayout.setVisibility(View.GONE);
        }
    }

    // 本地关闭摄像头
    public void localVideoOff() {
        isLocalVideoOff = true;
        // Local video is covered on the small image while it is small, and on the large cover
        // layout with its text once swapped.
        if (localPreviewInSmallSize) {
            closeSmallSizePreview();
        } else {
            showNotificationLayout(LOCAL_CLOSE_CAMERA);
        }
    }


    // 小窗口拖动，轻点时交换大小画面
    private View.OnTouchListener smallPreviewTouchListener = new View.OnTouchListener() {
        private int lastX, lastY;
        private int inX, inY;
        private Rect paddingRect;


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            final int currentX = (int) motionEvent.getRawX();
            final int currentY = (int) motionEvent.getRawY();

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = currentX;
                    lastY = currentY;

                    int[] frameLayoutLocation = new int[2];
                    smallSizePreviewFrameLayout.getLocationOnScreen(frameLayoutLocation);
                    inX = currentX - frameLayoutLocation[0];
                    inY = currentY - frameLayoutLocation[1];
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastX and lastY are not updated during moves, so the distance is always
                    // measured from the down point.
                    int movedDistance = Math.max(Math.abs(lastX - currentX), Math.abs(lastY - currentY));
                    if (movedDistance < TOUCH_SLOP) {
                        break;
                    }
                    if (paddingRect == null) {
                        // Keeps the frame 10 dp from the left and right edges, 20 dp from the top
                        // and 70 dp from the bottom.
                        paddingRect = new Rect(ScreenUtil.dip2px(10), ScreenUtil.dip2px(20), ScreenUtil.dip2px(10), ScreenUtil.dip2px(70));
                    }
                    int destX, destY;
                    int width = ScreenUtil.screenWidth;
                    int height = ScreenUtil.screenHeight;
                    // Clamps to the padded screen. For example, on a 1080 px wide screen with a
                    // 300 px view and 30 px right padding, a target left of 800 gives 800 + 300 ≥
                    // 1050, so destX becomes 1080 - 300 - 30 = 750.
                    if (currentX - inX <= paddingRect.left) {
                        destX = paddingRect.left;
                        Log.v(TAG, "11111_destX=" + destX);
                    } else if (currentX - inX + view.getWidth() >= width - paddingRect.right) {
                        destX = ScreenUtil.screenWidth - view.getWidth() - paddingRect.right;
                        Log.v(TAG, "22222_destX=" + destX);
                    } else {
                        destX = currentX - inX;
                        Log.v(TAG, "3333333_destX=" + destX);
                    }
                    if (currentY - inY <= paddingRect.top) {
                        destY = paddingRect.top;
                    } else if (currentY - inY + view.getHeight() >= height - paddingRect.bottom) {
                        destY = ScreenUtil.screenHeight - view.getHeight() - paddingRect.bottom;
                    } else {
                        destY = currentY - inY;
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // NO_GRAVITY makes the margins act as absolute offsets from the top-left
                    // corner of the parent.
                    params.gravity = Gravity.NO_GRAVITY;
                    params.leftMargin = destX;
                    params.topMargin = destY;
                    view.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    int movedDistance2 = Math.max(Math.abs(lastX - currentX), Math.abs(lastY - currentY));
                    // A release between 6 and 9 px from the down point neither swaps nor, unless
                    // an earlier move passed 10 px, moves the frame.
                    if (movedDistance2 > 5) {
                        break;
                    }

                    // 大小画面都有账号时才交换
                    if ((largeAccount == null) || (smallAccount == null)) {
                        break;
                    }
                    // The renderers are swapped before the account names, because switchRender
                    // compares user1 with the current smallAccount.
                    switchRender(smallAccount, largeAccount);
                    String keepTemp = largeAccount;
                    largeAccount = smallAccount;
                    smallAccount = keepTemp;

                    switchAndSetLayout();

                    break;
                default:
                    break;
            }

            // Consumes every event so the drag is not passed to the views underneath.
            return true;
        }
    };

    // 显示小画面遮罩
    private void closeSmallSizePreview() {
        smallSizePreviewCoverImg.setVisibility(View.VISIBLE);
    }

    private void setMiddleRoot(boolean visible) {
        middleRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBottomRoot(boolean visible) {
        bottomRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Elapsed-realtime start of the call, set on the first join; it is 0 before that.
     */
    private long startTime;


    /**
     * 底部Button设置
     */

    private void enableToggle() {
        // The switch-camera control is enabled only on devices with more than one camera.
        if (AVChatCameraCapturer.hasMultipleCameras()) {
            switchCameraToggle.enable();
        }
        closeCameraToggle.enable();
        muteToggle2.enable();

    }

    public void closeCamera() {
        // Each press flips isClosedCamera, mutes or unmutes local video, updates the cover and
        // sends command 4 or 3; the initial 0 is always overwritten.
        byte command = (byte) 0;
        if (!isClosedCamera) {
            AVChatManager.getInstance().muteLocalVideo(true);
            isClosedCamera = true;
            localVideoOff();
            command = (byte) 4;

        } else {
            AVChatManager.getInstance().muteLocalVideo(false);
            isClosedCamera = false;
            localVideoOn();
            command = (byte) 3;

        }
        AVChatManager.getInstance().sendControlCommand(chatId, command, null);
    }


    // 清空当前的surface
    public void clearAllSurfaceView(String remoteUser) {
        // 先清空画面
        AVChatManager.getInstance().setupRemoteVideoRender(remoteUser, null, false, 0);
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
    }

    // 上报房间号与通话id
    private void addChannelIdToCall() {
        // Runs on the pool thread; chatId is sent as a decimal string, and any failure is only
        // printed.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    NetTool.getInstance().addChannelIdToCall(roomId, chatId + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the status for this room and the given account off the main thread; the only call
     * here passes 1 with the own account.
     */
    private void setCallSatus(final int statue, final String accid) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    NetTool.getInstance().setCallStatus(roomId, accid, statue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // 前后台监听
    private Foreback.Listener mListener = new Foreback.Listener() {
        @Override
        public void onApplicationEnterForeground(Activity activity) {
            Log.i(TAG, "后台恢复到前台");


        }

        @Override
        public void onApplicationEnterBackground(Activity activity) {
            // Only acts when the activity going to the background is this class, it is not
            // finishing and the screen is still on, so locking the screen does not open the
            // floating window.
            String topAcName = activity.getClass().getSimpleName();
            Log.i(TAG, "前台进入到后台=" + topAcName);
            if (!TextUtils.isEmpty(topAcName) && topAcName.equals(TeamAVChatActivityForShanghai.class.getSimpleName())) {
                if (!isFinishing() && SysInfoUtil.isScreenOn(TeamAVChatActivityForShanghai.this)) {//后台并且不熄屏
                    openFloatVideoWindow();
                }
            }
        }
    };
}
