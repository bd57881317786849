/*
 * Runs the screen for one peer-to-peer audio or video call. The two static launch methods start it
 * either for an outgoing call (peer account and call type) or an incoming one (a serialized
 * AVChatData). onCreate checks the launch source, builds AVChatUI, registers the SDK observers and
 * then takes the incoming or outgoing path. SDK callbacks pass call-state changes to avChatUI;
 * while the screen is paused, they also post FloatVideoBean events on EventBus so a floating video
 * window can mirror the call. Hang-ups lead into showSaveAvDiaolog, which may ask whether to keep
 * the recording and report the answer through setDownVideo before the screen closes.
 */
package com.gartaro.mingjiaonline_doctor.avchat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatNotification;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatProfile;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatSoundPlayer;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatSurface;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatTimeoutObserver;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatUI;
import com.gartaro.mingjiaonline_doctor.avchat.constant.CallStateEnum;
import com.gartaro.mingjiaonline_doctor.avchat.receiver.PhoneCallStateObserver;
import com.gartaro.mingjiaonline_doctor.common.util.sys.SysInfoUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.closeUIBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.FloatVideoBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.session.view.HaoziqunDialog;
import com.takwolf.android.foreback.Foreback;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rx.Subscriber;

/**
 * The activity is the AVChatUI listener, the SDK call-state observer and the surface touch
 * callback at once, so avChatUI and the SDK both call back into this one instance.
 */
public class AVChatActivity2 extends UI implements AVChatUI.AVChatListener, AVChatStateObserver, AVChatSurface.TouchZoneCallback {

    private static final String TAG = "AVChatActivity";

    /**
     * The outgoing launch writes the literal keys "KEY_CALL_TYPE" and "source". These match
     * KEY_CALL_TYPE and KEY_SOURCE, which parseOutgoingIntent and checkSource read, so changing
     * one side alone breaks the lookup.
     */
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    /**
     * KEY_IN_CALLING is false for the account-based launch and true for the AVChatData-based
     * launch. onCreate reads it to choose between the outgoing and incoming paths.
     */
    private static final String KEY_IN_CALLING = "KEY_IN_CALLING";

    // constant
    public static final int FROM_BROADCASTRECEIVER = 0;  //来电
    public static final int FROM_INTERNAL = 1;   //去电
    public static final int FROM_NOTIFICATION = 2; //通知栏

    /**
     * checkSource accepts only FROM_INTERNAL and FROM_BROADCASTRECEIVER. Any other source value,
     * FROM_NOTIFICATION and FROM_UNKNOWN included, makes onCreate finish at once.
     */
    public static final int FROM_UNKNOWN = -1;

    public static final String INTENT_ACTION_AVCHAT = "INTENT_ACTION_AVCHAT";
    /**
     * The incoming launch stores its AVChatData under this key, and parseIncomingIntent casts it
     * back from the serializable extra.
     */
    public static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";
    private static final String KEY_SOURCE = "source";

    /**
     * Built in onCreate before the observers are registered. Every observer below dereferences it
     * without a null check, so registration has to stay after its construction.
     */
    private AVChatUI avChatUI;
    /**
     * Set only on the incoming path and null on the outgoing path. The expressions of the form
     * "receiverId == null ? avChatData.getAccount() : receiverId" rely on exactly one of the two
     * fields being set.
     */
    private AVChatData avChatData;
    private AVChatNotification notifier;

    /**
     * Assigned from RetrofitManager each time setDownVideo runs.
     */
    private APIService mAPIService;
    /**
     * 兄弟群挂断弹窗
     */
    private HaoziqunDialog mHangupDialog;

    /**
     * Comes from the "taskid" field of the incoming extra JSON. When it is null or empty,
     * showSaveAvDiaolog skips the save-recording dialog and closes directly.
     */
    private String taskid;
    /**
     * For an incoming call this is the chat id as a decimal string. Nothing in this file sets it
     * on the outgoing path except the public setter. setDownVideo and the application-level save
     * dialog both receive it.
     */
    private String channelId;

    // state
    private boolean isUserFinish = false;
    /**
     * Read from KEY_IN_CALLING and passed on to the timeout observer each time it is registered or
     * unregistered.
     */
    private boolean mIsInComingCall = false; // is incoming call or outgoing call
    /**
     * Becomes true only in onCallEstablished. It gates the peer-hangup dialog, touch handling, the
     * surface rebuild in onRestart and opening the floating window when the app goes to the
     * background.
     */
    private boolean isCallEstablished = false; // 电话是否接通
    /**
     * True from onPause until the next onResume. While it is true, control commands are mirrored
     * to the floating window, and onDestroy posts a code 3 event.
     */
    private boolean hasOnPause = false;

    // data
    private int state; // 音视频模式
    private String receiverId; // 对方的account
    /**
     * The raw extra string of the incoming AVChatData. parseIncomingIntent parses it as JSON.
     */
    private String parseEtra;

    // 被叫方的应答
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(final AVChatCalleeAckEvent ackInfo) {
            // Acks for any chat other than the current one are ignored, and so is every ack that
            // arrives before avChatUI holds call data.
            if (avChatUI.getAvChatData() == null || avChatUI.getAvChatData().getChatId() != ackInfo.getChatId()) {
                return;
            }
            AVChatSoundPlayer.instance().stop();

            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                // 对方正在忙
                AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                AVChatManager.getInstance().hangUp2(ackInfo.getChatId(), null);
                // 延时关闭并通知对方自己正忙
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        avChatUI.closeSessions(6);

                        CustomNotificationConfig config = new CustomNotificationConfig();
                        config.enablePush = true; // 推送
                        config.enablePushNick = false; // 推送不带昵称
                        config.enableUnreadCount = false; // 不需要计入未读
                        CustomNotification notification = new CustomNotification();
                        notification.setSessionId(ackInfo.getAccount());
                        notification.setSessionType(SessionTypeEnum.P2P);
                        notification.setConfig(config);
                        // The content becomes {"extraMessage":"i_am_busy"}.
                        // customNotificationObserver on the receiving side looks up the same key
                        // and value, so both sides must agree on them.
                        JSONObject object = new JSONObject();
                        object.put("extraMessage", I_AM_BUSY);
                        notification.setContent(object.toString());
                        // The notification is delivered only if the peer is online when it is
                        // sent, so it is not kept for later delivery.
                        notification.setSendToOnlineUserOnly(true);
                        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
                    }
                }, 1000);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                // 接听拒绝
                avChatUI.closeRtc();
                avChatUI.closeSessions(5);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                avChatUI.isCallEstablish.set(true);
                avChatUI.canSwitchCamera = true; //音视频连接之后才允许切换摄像头
            }

        }
    };
    // 呼叫超时
    Observer<Integer> timeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            boolean caller = mIsInComingCall;
            avChatUI.onHangUp();
            AVChatSoundPlayer.instance().stop();
        }
    };
    // 本地来电时自动挂断
    Observer<Integer> autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            AVChatSoundPlayer.instance().stop();
            avChatUI.closeSessions(6);
        }
    };
    // 通话过程中，收到对方的控制命令
    Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            // handleCallControl drops commands whose chat id differs from the SDK's current chat.
            handleCallControl(netCallControlNotification);  //控制
        }
    };
    //  对方挂断
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {

            if (avChatUI.getAvChatData() == null || avChatUI.getAvChatData().getChatId() != avChatHangUpInfo.getChatId()) {
                return;
            }
            AVChatSoundPlayer.instance().stop();
            avChatUI.closeRtc();
            cancelCallingNotifier();
            avChatUI.closeSessionswithoutExit(2);
            showSaveAvDiaolog(2);

        }
    };
    // 通话已被其他端接听或拒绝
    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            if (avChatUI.getAvChatData() == null || avChatUI.getAvChatData().getChatId() != ackInfo.getChatId()) {
                return;
            }
            AVChatSoundPlayer.instance().stop();

            String client = null;
            // Maps the SDK client type code to a label. For example, 16 gives "Web", and together
            // with an agree event the toast shows the "taken by other" text followed by the pickup
            // text. Codes not listed leave client null, so the toast is skipped but the session
            // still closes.
            switch (ackInfo.getClientType()) {
                case 4:
                    client = "Windows";
                    break;
                case 16:
                    client = "Web";
                    break;
                case 64:
                    client = "Mac";
                    break;
                case 1:
                    client = "Android";
                    break;
                case 2:
                    client = "iOS";
                    break;
                default:
                    break;
            }
            if (client != null) {
                String option = ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? getString(R.string.avchat_pickup) : getString(R.string.avchat_refuse);
                Toast.makeText(AVChatActivity2.this, getString(R.string.call_has_take_by_other) + option, Toast.LENGTH_SHORT).show();
            }
            avChatUI.closeSessions(-1);
        }
    };
    /**
     * Checked only on the incoming path, before the call UI is shown.
     */
    private final String[] REQUEST_PERMISSIONS =  {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO};

    /**
     * Updated by control commands 3 and 4. After onRestart rebuilds the surfaces, it is used to
     * apply peerVideoOff again.
     */
    private boolean isPeerVideoOff = false;

    /**
     * Set by showSaveAvDiaolog: true for way 1 and false for way 2. setDownVideo reads it to
     * choose between avChatUI.onHangUp and uiExit once the server call returns.
     */
    private boolean ismyselfclose=false;
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getIncomingDoctorName() {
        return incomingDoctorName;
    }

    public void setIncomingDoctorName(String incomingDoctorName) {
        this.incomingDoctorName = incomingDoctorName;
    }

    /**
     * Taken from the "doctorname" field of the incoming extra JSON.
     */
    private String incomingDoctorName;


    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }


    public boolean isCallEstablished() {
        return isCallEstablished;
    }

    public String getParseEtra() {
        return parseEtra;
    }

    public void setParseEtra(String parseEtra) {
        this.parseEtra = parseEtra;
    }

    // 音视频启动器，供外部调用
    public static void launch(Context context, String account, int callType, int source) {
        needFinish = false;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AVChatActivity2.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_IN_CALLING, false);
        intent.putExtra("KEY_CALL_TYPE", callType);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for an incoming call. The AVChatData travels as a serializable extra, and
     * KEY_IN_CALLING is true.
     */
    public static void launch(Context context, AVChatData config, int source) {
        needFinish = false;

        Intent intent = new Intent();
        intent.setClass(context, AVChatActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_CALL_CONFIG, config);
        intent.putExtra(KEY_IN_CALLING, true);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // needFinish stays true from any instance's onDestroy until the next launch call. An
        // activity recreated without going through launch therefore finishes here. Short-circuit
        // evaluation skips checkSource, and the intent parsing inside it, when needFinish is true.
        if (needFinish || !checkSource()) {
            finish();
            return;
        }
        // Set to 2 while this screen exists; onDestroy sets it back to 1.
        MainActivity.currentFloatType = 2;
        AVChatProfile.getInstance().activityLaunched();

        dismissKeyguard();

        View root = LayoutInflater.from(this).inflate(R.layout.avchat_activity2, null);
        setContentView(root);
        findView(R.id.iv_floatwindow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before the window opens. onResume clears it again. While it
                // is set, showSaveAvDiaolog hands the dialog to the application and finishes.
                isInWindow = true;
                openFloatVideoWindow();
            }
        });
        // This has to be read before registerNetCallObserver, because the timeout observer is
        // registered together with this flag.
        mIsInComingCall = getIntent().getBooleanExtra(KEY_IN_CALLING, false);
        avChatUI = new AVChatUI(this, root, this);

        // If init fails, the activity finishes before any SDK, EventBus or Foreback registration.
        // onDestroy still runs its full teardown, and the EventBus part is guarded by
        // isRegistered.
        if (!avChatUI.init(this)) {
            finish();
            return;
        }

        registerNetCallObserver(true);

        if (mIsInComingCall) {
            inComingCalling();
        } else {
            outgoingCalling();
        }

        notifier = new AVChatNotification(this);
        // The peer account is receiverId on the outgoing path and the caller's account from
        // avChatData on the incoming path.
        notifier.init(receiverId == null ? avChatData.getAccount() : receiverId);
        AVChatProfile.getInstance().setAVChattinAccId(receiverId == null ? avChatData.getAccount() : receiverId);

        isCallEstablished = false;
        // 监听在线登录状态
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        // 监听接收到的消息
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        // The EventBus registration delivers closeUIBean events to Event.
        EventBus.getDefault().register(this);
        Foreback.registerListener(mListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The window flags keep the screen on and let the call show over the lock screen, dismiss the
     * keyguard and wake the display.
     */
    private void dismissKeyguard() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                //解除锁屏
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                //允许在锁屏的时候展示
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                //允许点亮屏幕
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }



    @Override
    protected void onPause() {
        super.onPause();

        hasOnPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activeCallingNotifier();
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        cancelCallingNotifier();
        isInWindow = false;
        if (hasOnPause) {
            avChatUI.resumeVideo();
            hasOnPause = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasOnPause) {
            //如果onPause了才发EventBus Code==3
            FloatVideoBean floatVideo = new FloatVideoBean();
            floatVideo.setCode(3);
            floatVideo.setIsshowToast(true);
            EventBus.getDefault().post(floatVideo);
        }
        Foreback.unregisterListener(mListener);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        AVChatProfile.getInstance().setAVChatting(false);
        AVChatProfile.getInstance().setAVChattinAccId("");
        registerNetCallObserver(false);
        cancelCallingNotifier();

        needFinish = true;
        // The isRegistered check is needed because onCreate can return before EventBus.register
        // runs.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MainActivity.currentFloatType = 1;

    }

    /**
     * Parses the intent for the given source and decides whether the screen may open. For example,
     * source 1 with no KEY_CALL_TYPE leaves state at -1, which is neither a video nor an audio
     * value, so the result is false and onCreate finishes. Source 0 always returns true after
     * parsing.
     */
    private boolean checkSource() {
        int code = getIntent().getIntExtra(KEY_SOURCE, FROM_UNKNOWN);
        switch (code) {
            case FROM_INTERNAL:
                parseOutgoingIntent();
                return state == AVChatType.VIDEO.getValue() || state == AVChatType.AUDIO.getValue();
            case FROM_BROADCASTRECEIVER:
                parseIncomingIntent();
                return true;
        }
        return false;
    }

    /**
     * Precondition: KEY_CALL_CONFIG holds an AVChatData, because its methods are called directly.
     * For example, a chat id of 12345 gives the channelId "12345". optString returns "" for a
     * missing key, so an extra without "taskid" leaves taskid empty. Invalid JSON is only logged
     * and leaves both fields unset.
     */
    private void parseIncomingIntent() {
        avChatData = (AVChatData) getIntent().getSerializableExtra(KEY_CALL_CONFIG);
        parseEtra=avChatData.getExtra();
        state = avChatData.getChatType().getValue();
        channelId = avChatData.getChatId() + "";
        if (!TextUtils.isEmpty(parseEtra)) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(parseEtra);
                incomingDoctorName = jsonObject.optString("doctorname");
                taskid = jsonObject.optString("taskid");


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Missing extras give a null receiverId and a state of -1.
     */
    private void parseOutgoingIntent() {
        receiverId = getIntent().getStringExtra(KEY_ACCOUNT);
        state = getIntent().getIntExtra(KEY_CALL_TYPE, -1);
    }

    /**
     * One flag registers or unregisters all seven observers together. It is called with true in
     * onCreate and with false in onDestroy, and the timeout observer also receives the call
     * direction.
     */
    private void registerNetCallObserver(boolean register) {
        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register);
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register, mIsInComingCall);
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register);
    }

    /**
     * Requests camera and microphone permissions that are not yet granted.
     * avChatUI.inComingCalling runs right after the request is made and does not wait for the
     * result, so the call UI appears whatever the user answers.
     */
    private void inComingCalling() {
        List<String> requestList = new ArrayList<>();
        //6.0运行时权限处理
        for (String permission : REQUEST_PERMISSIONS) {
            int curPermission = ContextCompat.checkSelfPermission(this, permission);
            if (curPermission != PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission);
            }
        }
        if (requestList.size() > 0) {
            // requestEachCombined emits a single combined Permission. It is granted only if all
            // requested permissions are granted, and shouldShowRequestPermissionRationale is set
            // if any of them was denied without "never ask again".
            new RxPermissions(this).requestEachCombined(requestList.toArray(new String[requestList.size()]))
                    .subscribe(new io.reactivex.Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Permission permission) {
                            if (permission.granted) {
                                // `permission.name` is granted !
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Denied permission without ask never again
                                Toast.makeText(AVChatActivity2.this, R.string.confirm_authorization_video, Toast.LENGTH_SHORT).show();
                            } else {
                                // Denied permission with ask never again
                                // Need to go to the settings
                                final UIAlertDialog dialog = new UIAlertDialog.DividerIOSBuilder(AVChatActivity2.this)
                                        .setMinHeight(ScreenUtil.dip2px(150)).setMessage("您已禁用权限~请手动设置授权").setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // The "package:" URI opens this app's details page
                                                // in system settings, where the user can grant the
                                                // permissions by hand.
                                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                startActivity(intent);
                                            }
                                        }).setPositiveButtonTextColorResource(R.color.blue_redpacket).create();
                                dialog.setDimAmount(0.6f);
                                dialog.show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        avChatUI.inComingCalling(avChatData);
    }

    /**
     * With no network, the screen shows a toast and finishes before any call is placed. Otherwise
     * the outgoing call starts with the parsed account and call type.
     */
    private void outgoingCalling() {
        if (!NetworkUtil.isNetAvailable(AVChatActivity2.this)) {
            Toast.makeText(AVChatActivity2.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //  账号,模式（视频，音频）
        avChatUI.outGoingCalling(receiverId, AVChatType.typeOfValue(state), false, "", "");
    }

    @Override
    public void uiExit() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
        if (avChatUI != null) {
            avChatUI.resetRecordTip();
        }
    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {
        if (avChatUI != null) {
            avChatUI.resetRecordTip();
        }
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {
        if (avChatUI != null) {
            avChatUI.showRecordWarning();
        }
    }

    /**
     * Maps the result of joining the channel to a close code. 200 only logs. 101, 401 and 417
     * close with 19, 10 and 14. Any other value, such as 500, falls through to closeSessions(10),
     * the same as 401.
     */
    protected void handleWithConnectServerResult(int res) {
        LogUtil.i(TAG, "result code->" + res);
        if (res == 200) {
            Log.d(TAG, "onConnectServer success");
        } else if (res == 101) {
            avChatUI.closeSessions(19);
        } else if (res == 401) {
            avChatUI.closeSessions(10);
        } else if (res == 417) {
            avChatUI.closeSessions(14);
        } else {
            avChatUI.closeSessions(10);
        }
    }

    @Override
    public void onJoinedChannel(int codeOk, String audioFile, String videoFile, int i) {
        handleWithConnectServerResult(codeOk);
    }

    //对方进入
    @Override
    public void onUserJoined(String account) {
        Log.d(TAG, "onUserJoin -> " + account);
        //对方进入显示图像
        avChatUI.setVideoAccount(account);

        avChatUI.initLargeSurfaceView(avChatUI.getVideoAccount());
    }

    @Override
    public void onUserLeave(String account, int event) {
        Log.d(TAG, "onUserLeave -> " + account);
        avChatUI.hangUpwithoutfinish(2);
        showSaveAvDiaolog(2);
    }

    //  初始化弹窗
    public void showSaveAvDiaolog(int way) {
        // 没有任务的通话（聊天入口 AVChatActivity 打开的）不问是否保存录像，结束后关闭界面
        if (TextUtils.isEmpty(taskid)) {
            if (way == 1) {
                avChatUI.onHangUp();
            } else {
                uiExit();
            }
            return;
        }
        // "Save" reports "1" and "drop" reports "0" through setDownVideo, which then closes the
        // call. The close callback does nothing.
        mHangupDialog = new HaoziqunDialog(AVChatActivity2.this) {

            @Override
            public void sureClickcallBack() {
                setDownVideo("1");
            }

            @Override
            public void closeClickcallBack() {
            }

            @Override
            public void canceClickcallBack() {
                setDownVideo("0");
            }
        };
        // In floating-window mode, the application shows the save dialog with this call's taskid
        // and channelId, and this screen finishes.
        if (isInWindow) {
            MyApplication.getInstance().showSaveDialog(this, taskid, channelId);
            finish();
            return;
        }
        switch (way) {
            case 1:
                //自己挂断
                ismyselfclose=true;
                // The dialog cannot be cancelled by touching outside or by pressing back, so it is
                // left through its buttons.
                mHangupDialog.setCanceledOnTouchOutside(false);
                mHangupDialog.setCancelable(false);
                mHangupDialog.show();
                mHangupDialog.setCancelText(R.string.drop);
                mHangupDialog.setSureText(R.string.save);
                mHangupDialog.setInfoText(R.string.sure_save_recod);
                break;
            case 2:
                //对方挂断
                ismyselfclose=false;
                if (isCallEstablished) {
                    mHangupDialog.setCanceledOnTouchOutside(false);
                    mHangupDialog.setCancelable(false);
                    mHangupDialog.show();
                    mHangupDialog.setCancelText(R.string.drop);
                    mHangupDialog.setSureText(R.string.save);
                    mHangupDialog.setInfoText(R.string.sure_save_recod2);
                    // When the peer hung up, the close icon is hidden, leaving only save and drop.
                    mHangupDialog.setCloseImageViewGone();
                } else {
                    uiExit();
                }
                break;
        }
    }

    @Override
    public void onCallEstablished() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        LogUtil.d(TAG, "onCallEstablished");
        //可强制停止超时没有接听来电的人的事件
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, mIsInComingCall);

        if (avChatUI.getTimeBase() == 0) {
            avChatUI.setTimeBase(SystemClock.elapsedRealtime());
        }
        if (avStartTime == 0) {
            avStartTime = SystemClock.elapsedRealtime();
        }
        //  设置模式（视频，音频）
        if (state == AVChatType.AUDIO.getValue()) {
            avChatUI.onCallStateChange(CallStateEnum.AUDIO);
        } else {
            avChatUI.initSmallSurfaceView();
            avChatUI.onCallStateChange(CallStateEnum.VIDEO);
        }
        isCallEstablished = true;
        avChatUI.setBackgRoudViewBack();
        avChatUI.autohideBotoom();

    }

    /**
     * The SystemClock.elapsedRealtime value in milliseconds at the first connect. It is sent to
     * the floating window with codes 1 and 6.
     */
    private long avStartTime;

    @Override
    public void onAudioDeviceChanged(int deviceType, Set<Integer> set, boolean shouldSelect) {
        if (shouldSelect) {
            AVChatManager.getInstance().selectAudioDevice(1);
        } else {
            AVChatManager.getInstance().selectAudioDevice(0);
        }
    }

    @Override
    public void onTouch() {
        Log.e(TAG, "onTouch!!!!!!!!!!!!!!=!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        if (!isCallEstablished) {
            return;
        }
        avChatUI.hideBottomControlView();
    }

    @Override
    public void onAVRecordingStart(String account, String filePath) {

    }

    @Override
    public void onAudioEffectPlayEvent(int effectId, int event) {

    }

    @Override
    public void onAudioEffectPreload(int effectId, int result) {

    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return true;
    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long progressMs, long durationMs) {

    }

    @Override
    public void onAudioRecordingStart(String filePath) {

    }

    /**
     * Overriding without calling super makes the back key do nothing, so the screen is left
     * through the call and floating-window paths instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDisconnectServer(int code) {

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onPublishVideoResult(int result) {

    }

    @Override
    public void onRemotePublishVideo(String account, int[] videoTypes) {

    }

    @Override
    public void onRemoteUnpublishVideo(String account) {

    }

    @Override
    public void onSubscribeAudioResult(int result) {

    }

    @Override
    public void onSubscribeVideoResult(String account, int videoType, int result) {

    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onUnpublishVideoResult(int result) {

    }

    @Override
    public void onUnsubscribeAudioResult(int result) {

    }

    @Override
    public void onUnsubscribeVideoResult(String account, int videoType, int result) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {
        // do nothing
    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame videoFrame, boolean maybeDualInput) {
        return true;
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] bufferPool, VideoFilterParameter videoFilterParameter) {
        return false;
    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onLiveEvent(int unKnown) {
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        if (noNeedFloatVideoWindow) {
            noNeedFloatVideoWindow = false;
            return;
        }
        FloatVideoBean floatVideo = new FloatVideoBean();
        floatVideo.setCode(3);
        EventBus.getDefault().post(floatVideo);
        if (isCallEstablished) { //接通
            // On an established call, the surfaces are cleared now and rebuilt 1300 ms later, but
            // only if the activity is not finishing by then. A camera the peer switched off stays
            // shown as off.
            avChatUI.clearAllSurfaceView(avChatUI.getAccount());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        avChatUI.initAllSurfaceView(avChatUI.getAccount());
                        //对方已关闭摄像头时保持关闭状态
                        if (isPeerVideoOff) {
                            avChatUI.peerVideoOff();
                        }
                    }
                }
            }, 1300);
        } else { //未接通
            // Before the call connects, only the large surface is bound, to the current video
            // account.
            avChatUI.initLargeSurfaceView(avChatUI.getVideoAccount());
        }
    }

    /**
     * While it is true, the background listener does not open the floating window, and onRestart
     * skips its rebuild once, clearing the flag as it does.
     */
    private boolean noNeedFloatVideoWindow;  //不需要打开浮窗的时候置为true

    //点击悬浮窗
    private void openFloatVideoWindow() {
        FloatVideoBean floatVideo = new FloatVideoBean();
        floatVideo.setAccount(avChatUI.getVideoAccount());
        floatVideo.setCode(1);
        floatVideo.setCallStateEnum(avChatUI.getCallingState());
        floatVideo.setStartTime(avStartTime);
        EventBus.getDefault().post(floatVideo);
        moveTaskToBack(true);  //将整个任务移到后台
    }

    /**
     * Reports the save choice ("1" or "0") for this taskid and channelId. The call ends whatever
     * the outcome. On error, and in the finally block after any response, it uses onHangUp when
     * this side hung up and uiExit otherwise. A response with a non-zero code shows its message
     * first, if there is one.
     */
    private void setDownVideo(String type) {
        mAPIService = RetrofitManager.getInstance().getService();
        mAPIService.setDownVideo(taskid, "7", type,channelId)
                .compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                Log.e("AVChatVideo","error" + e.getMessage());

                if(ismyselfclose){
                    avChatUI.onHangUp();
                }else{
                    uiExit();
                }
            }
            @Override
            public void onNext(ResponseBase response) {
                try {
                    if (response!=null&&response.getCode()!= 0) {
                        String msg = response.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            CommonUtils.showToast(AVChatActivity2.this, msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(ismyselfclose){
                        avChatUI.onHangUp();
                    }else{
                        uiExit();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        isUserFinish = true;
        super.finish();
        moveToTop();
    }

    // 华为手机上将本应用的任务移到前台
    private void moveToTop() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.toLowerCase().equals("huawei")) {
            ActivityManager objAM = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = objAM.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.topActivity.getPackageName().equals(getPackageName())) {
                    objAM.moveTaskToFront(taskInfo.id, 0);
                    return;
                }
            }
        }
    }

    /**
     * Applies the peer's control commands for the current chat only. While paused, commands 3, 4,
     * 5 and 8 are also passed to the floating window as codes 5, 4, 7 and 6; code 6 also carries
     * the connect time. For example, the peer switching its camera off while the floating window
     * shows posts code 4 with the video account. Commands 6 and 7 are not mirrored.
     */
    private void handleCallControl(AVChatControlEvent netCallControlNotification) {
        if (AVChatManager.getInstance().getCurrentChatId() != netCallControlNotification.getChatId()) {
            return;
        }
        switch (netCallControlNotification.getControlCommand()) {
            case 3:  //对方开启了摄像头
                avChatUI.peerVideoOn();
                isPeerVideoOff = false;

                if (hasOnPause) {
                    FloatVideoBean floatVideo = new FloatVideoBean();
                    floatVideo.setAccount(avChatUI.getVideoAccount());
                    floatVideo.setCode(5);
                    EventBus.getDefault().post(floatVideo); //对方开启
                }
                break;
            case 4: //对方关闭了摄像头
                avChatUI.peerVideoOff();
                isPeerVideoOff = true;
                if (hasOnPause) {
                    FloatVideoBean floatVideo = new FloatVideoBean();
                    floatVideo.setAccount(avChatUI.getVideoAccount());
                    floatVideo.setCode(4);
                    EventBus.getDefault().post(floatVideo);  //对方关闭
                }
                break;
            case 5:  //对方请求切换为视频通话
                avChatUI.incomingAudioToVideo();
                if (hasOnPause) {
                    FloatVideoBean floatVideo = new FloatVideoBean();
                    floatVideo.setCode(7);
                    EventBus.getDefault().post(floatVideo);
                }
                break;
            case 6: //对方同意切换为视频通话
                onAudioToVideo();
                break;
            case 7: //对方拒绝切换为视频通话
                avChatUI.onCallStateChange(CallStateEnum.AUDIO);
                Toast.makeText(this, R.string.avchat_switch_video_reject, Toast.LENGTH_SHORT).show();
                break;
            case 8:  //切换为音频通话
                onVideoToAudio();
                if (hasOnPause) {
                    FloatVideoBean floatVideo = new FloatVideoBean();
                    floatVideo.setStartTime(avStartTime);
                    floatVideo.setCode(6);
                    EventBus.getDefault().post(floatVideo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the UI to video, then binds all surfaces to the video account.
     */
    private void onAudioToVideo() {
        avChatUI.onAudioToVideo();
        avChatUI.initAllSurfaceView(avChatUI.getVideoAccount());
    }


    /**
     * The call state is set to audio before the UI performs the video-to-audio switch.
     */
    private void onVideoToAudio() {
        avChatUI.onCallStateChange(CallStateEnum.AUDIO);
        avChatUI.onVideoToAudio();
    }

    /**
     * *************************** 未接来电、未拨电话 **************************
     */
    private void activeMissCallNotifier() {
        if (notifier != null) {
            notifier.activeMissCallNotification(true);
        }
    }

    private void activeCallingNotifier() {
    }

    private void cancelCallingNotifier() {
    }

    /**
     * 对方正在忙 开关
     */
    public static final String I_AM_BUSY = "i_am_busy";
    /**
     * Static, so it is shared across instances. onDestroy sets it true and each launch call sets
     * it false. Starting at true makes any start that does not go through launch finish in
     * onCreate.
     */
    private static boolean needFinish = true;

    /**
     * Public and static. It is raised when the floating-window button is pressed and cleared in
     * onResume.
     */
    public static boolean isInWindow = false;
    /**
     * 监听在线、离线状态
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                AVChatSoundPlayer.instance().stop();

                finish();
            }
        }
    };
    /**
     * 收到对方正忙的通知时结束通话界面
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            try {
                String account = notification.getFromAccount();
                String data = notification.getContent();
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                String extraMessage = jsonObject.optString("extraMessage");
                if (extraMessage.equals(I_AM_BUSY) && account.equals(receiverId != null ? receiverId : avChatData.getAccount())) {
                    AVChatSoundPlayer.instance().stop();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * When the app goes to the background, the floating window opens only if all of these hold:
     * the call is established, the window is not suppressed, the backgrounded activity is this
     * class, the screen is not finishing and the display is on.
     */
    private Foreback.Listener mListener = new Foreback.Listener() {
        @Override
        public void onApplicationEnterForeground(Activity activity) {
            Log.i(TAG, "后台恢复到前台");
        }

        @Override
        public void onApplicationEnterBackground(Activity activity) {
            if (noNeedFloatVideoWindow) { //不需要显示浮窗
                return;
            }
            if (!isCallEstablished) {  //未接通不显示浮窗
                return;
            }
            String className = activity.getClass().getSimpleName();
            Log.i(TAG, "前台进入到后台=" + className);
            if (!TextUtils.isEmpty(className) && className.equals(AVChatActivity2.class.getSimpleName())) {
                if (!isUserFinish && !AVChatActivity2.this.isFinishing()) {
                    if (SysInfoUtil.isScreenOn(AVChatActivity2.this)) { //是否亮屏
                        openFloatVideoWindow();
                    }
                }
            }
        }
    };

    /**
     * 收到关闭界面事件时向对方发送控制命令
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(closeUIBean bean) {
        if (bean != null) {
            AVChatManager.getInstance().sendControlCommand(bean.getChatId(), (byte) 9, null);
        }
    }
}
