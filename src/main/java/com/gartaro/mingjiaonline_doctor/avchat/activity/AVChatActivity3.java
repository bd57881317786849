/*
 * Runs a one-to-one audio or video call screen on top of the AVChat SDK, either for a call this
 * app places or for an incoming call handed over by a broadcast receiver. A static launch method
 * fills the intent; onCreate parses it and registers SDK, login-status, custom-notification,
 * EventBus and foreground/background observers; onDestroy undoes those registrations. Drawing and
 * session control go through one AVChatUI instance, driven by SDK callbacks for acks, control
 * commands, hang-ups, timeouts and channel joins. While the screen is paused or sent to the back,
 * state changes are posted as FloatVideoBean events so a floating window can follow them. When the
 * call ends, a dialog sends status "1" or "0" with the task and channel ids to a remote API, then
 * hangs up or exits.
 */
package com.gartaro.mingjiaonline_doctor.avchat.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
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

public class AVChatActivity3 extends UI implements AVChatUI.AVChatListener, AVChatStateObserver, AVChatSurface.TouchZoneCallback {

    private static final String TAG = "AVChatActivity";
    public static final String INTENT_ACTION_AVCHAT = "INTENT_ACTION_AVCHAT";
    /**
     * Same text as the busy marker that callAckObserver sends and customNotificationObserver
     * matches, though both of them write the literal instead of using this constant.
     */
    public static final String I_AM_BUSY = "i_am_busy";

    // extra
    private static final String KEY_IN_CALLING = "KEY_IN_CALLING";
    /**
     * Intent key for the serialized AVChatData of an incoming call; only the incoming launch
     * overload writes it, and parseIncomingIntent reads it back.
     */
    public static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";
    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    /**
     * Raw extra string taken from the incoming AVChatData; parseIncomingIntent reads the doctor
     * name and the task id from it as JSON.
     */
    private String parseEtra;

    public String getParseEtra() {
        return parseEtra;
    }

    public void setParseEtra(String parseEtra) {
        this.parseEtra = parseEtra;
    }


    private static final String KEY_SOURCE = "source";
    /**
     * Static gate shared by all instances: both launch overloads set it to false and onDestroy
     * sets it back to true. If the system rebuilds this activity without going through launch,
     * onCreate still sees true and finishes at once.
     */
    private static boolean needFinish = true;

    // CALL_TYPE
    private String receiverId; // 对方的accid,主叫时需要
    /**
     * Holds an AVChatType integer value; an outgoing intent without KEY_CALL_TYPE leaves it at -1,
     * so checkSource rejects the launch.
     */
    private int state; // 通话类型

    public String getIncomingDoctorName() {
        return incomingDoctorName;
    }

    public void setIncomingDoctorName(String incomingDoctorName) {
        this.incomingDoctorName = incomingDoctorName;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    /**
     * Task id from the incoming extra JSON; sent with channelId to the save-status API in
     * setDownVideo and passed to the application-level save dialog.
     */
    private String taskid;
    private String incomingDoctorName;

    /**
     * String form of the incoming chat id, e.g. chat id 12345 becomes "12345"; it stays null for
     * outgoing calls because only parseIncomingIntent sets it.
     */
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    // config
    private AVChatData avChatData; // config on incoming call

    /**
     * Set by the finish override, so after finish() starts, onStop no longer posts the
     * ongoing-call notification and the background listener no longer opens the floating window.
     */
    private boolean isUserFinish = false;
    private boolean mIsInComingCall = false; // is Incoming Call or outgoing call

    public boolean isCallEstablished() {
        return isCallEstablished;
    }

    private boolean isCallEstablished = false;
    /**
     * True from onPause until the next onResume. While it is set, control commands are also posted
     * as FloatVideoBean events for the floating window, and onDestroy posts a closing event.
     */
    private boolean hasOnPause = false;
    private boolean isPeerVideoOff = false; // 对方是否关闭了摄像头
    /**
     * One-shot skip flag: when set, onRestart clears it and skips rebuilding the surfaces, and the
     * background listener does not open the floating window.
     */
    private boolean noNeedFloatVideoWindow = false;//是否显示小窗口，

    /**
     * Values for the "source" extra. checkSource accepts only FROM_BROADCASTRECEIVER and
     * FROM_INTERNAL; FROM_NOTIFICATION and a missing extra both reach its default branch and make
     * onCreate finish.
     */
    public static final int FROM_UNKNOWN = -1;
    public static final int FROM_BROADCASTRECEIVER = 0;
    public static final int FROM_INTERNAL = 1;
    public static final int FROM_NOTIFICATION = 2;
    /**
     * Static flag set when the floating window is opened from the button and cleared in onResume;
     * showSaveAvDiaolog reads it to choose the application-level dialog over its own.
     */
    public static boolean isInWindow = false;

    // notification
    private AVChatNotification notifier;

    // data
    private AVChatUI avChatUI;

    /**
     * Order matters here: checkSource fills receiverId, avChatData and state before AVChatUI is
     * built, and mIsInComingCall is read before registerNetCallObserver because the timeout
     * observer is registered with that flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 被后台kill时，重启Activity，直接finish
        if (needFinish || !checkSource()) {
            // Covers a rebuild without launch (needFinish still true), as well as an unknown
            // source or an invalid outgoing call type.
            finish();
            return;
        }
        // Marks the floating type as 3 while this screen exists; onDestroy sets it back to 1.
        MainActivity.currentFloatType = 3;
        AVChatProfile.getInstance().activityLaunched();
        dismissKeyguard();
        View rootView = LayoutInflater.from(this).inflate(R.layout.avchat_activity2, null);
        setContentView(rootView);
        // The float-window button marks isInWindow before opening, so that a hang-up seen later
        // goes through the application-level save dialog.
        findView(R.id.iv_floatwindow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInWindow = true;
                openFloatVideoWindow();
            }
        });

        mIsInComingCall = getIntent().getBooleanExtra(KEY_IN_CALLING, false);

        avChatUI = new AVChatUI(this, rootView, this);
        // If AVChatUI cannot initialise, the activity ends before any observer is registered.
        if (!avChatUI.init(this)) {
            finish();
            return;
        }

        // 注册音视频通话的状态观察者，每次音视频通话的状态变更都将触发对应的回调
        registerNetCallObserver(true);

        // 来电或去电
        if (mIsInComingCall) {
            inComingCalling();
        } else {
            outgoingCalling();
        }

        notifier = new AVChatNotification(this);
        // Incoming calls leave receiverId null, so the peer account comes from avChatData;
        // outgoing calls always set receiverId from the intent.
        notifier.init(receiverId != null ? receiverId : avChatData.getAccount());

        //记录当前通话的accid
        AVChatProfile.getInstance().setAVChattinAccId(receiverId != null ? receiverId
                : avChatData.getAccount());
        isCallEstablished = false;
        // Watches login status; userStatusObserver closes the screen once the SDK reports it will
        // not log in again by itself.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        //注册自定义通知，对方忙时退出
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);

        // EventBus registration delivers closeUIBean events to Event(...); onDestroy unregisters
        // only if it is still registered.
        EventBus.getDefault().register(this);

        Foreback.registerListener(mListener);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 根据Intent判断来源 （来电、拨出）
     */
    private boolean checkSource() {
        // Parses the intent by source and tells onCreate whether to go on. An incoming launch is
        // always accepted; an outgoing launch is accepted only when the call type is VIDEO or
        // AUDIO.
        switch (getIntent().getIntExtra(KEY_SOURCE, FROM_UNKNOWN)) {
            case FROM_BROADCASTRECEIVER:
                parseIncomingIntent();
                return true;
            case FROM_INTERNAL:
                parseOutgoingIntent();
                return (state == AVChatType.VIDEO.getValue() || state == AVChatType.AUDIO.getValue());
            default:
                return false;
        }
    }

    /**
     * 来电参数获取
     */
    private void parseIncomingIntent() {
        // Reads the incoming AVChatData and copies its extra, call type and chat id into fields.
        // The extra is parsed as JSON, e.g. {"doctorname":"A","taskid":"7"} gives taskid "7";
        // optString yields "" for a missing key, and malformed JSON is only printed, leaving
        // taskid unset.
        avChatData = (AVChatData) getIntent().getSerializableExtra(KEY_CALL_CONFIG);
        parseEtra = avChatData.getExtra();
        state = avChatData.getChatType().getValue();
        channelId = avChatData.getChatId() + "";

        if (!TextUtils.isEmpty(parseEtra)) {
            try {
                org.json.JSONObject obj = new org.json.JSONObject(parseEtra);
                String incomingDoctorName = obj.optString("doctorname");
                taskid = obj.optString("taskid");
                setIncomingDoctorName(incomingDoctorName);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 拨出参数获取
     */
    private void parseOutgoingIntent() {
        // Reads the peer account and call type for a call this app places; a missing type stays
        // -1.
        receiverId = getIntent().getStringExtra(KEY_ACCOUNT);
        state = getIntent().getIntExtra(KEY_CALL_TYPE, -1);
    }

    /**
     * 注册音视频通话请求观察者，注意要在onDestroy的时候取消注册。
     */
    private void registerNetCallObserver(boolean register) {
        // 音视频通话的状态观察者
        AVChatManager.getInstance().observeAVChatState(this, register);

        // 注册/注销被叫方的响应（接听、拒绝、忙）
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);

        // 注册/注销音视频通话过程中控制消息（音频转视频、接听方提示通话忙等）
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);

        // Registered and unregistered with the same flag as the other observers, so a single call
        // with false in onDestroy removes all of them.
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);

        // 注册/注销同时在线的其他端对主叫方的响应
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register);

        // 超时观察者
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register, mIsInComingCall);
        // 注册来电话广播
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register);
    }

    /**
     * 被叫方来电
     */
    private void inComingCalling() {
        //申请权限
        List<String> needRequest = new ArrayList<>();
        //遍历每一个申请的权限，把没有通过的权限放在集合中
        for (String permission : REQUEST_PERMISSIONS) {
            // Collects only the permissions from REQUEST_PERMISSIONS that are not yet granted;
            // when all are granted, no request is made.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        if (needRequest.size() > 0) {
            // requestEachCombined emits one combined Permission for the whole group. The call UI
            // below is shown right away; it does not wait for this result.
            new RxPermissions(this)
                    .requestEachCombined(needRequest.toArray(new String[needRequest.size()]))
                    .subscribe(new io.reactivex.Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Permission permission) {
                            // A combined result is granted only if every requested permission was
                            // granted; otherwise a rationale flag picks between a short toast and
                            // the settings dialog.
                            if (!permission.granted) {
                                if (permission.shouldShowRequestPermissionRationale) {
                                    Toast.makeText(AVChatActivity3.this, R.string.confirm_authorization_video, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Reached when the rationale flag is false after a refusal;
                                    // the dialog's button opens this app's system settings page so
                                    // permissions can be turned on by hand.
                                    new UIAlertDialog
                                            .DividerIOSBuilder(AVChatActivity3.this)
                                            .setMinHeight(ScreenUtil.dip2px(150))
                                            .setMessage("您已禁用权限~请手动设置授权")
                                            .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The "package:" scheme plus this app's package name
                                                    // is the URI form
                                                    // ACTION_APPLICATION_DETAILS_SETTINGS expects.
                                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                                    //注意就是"package",不用改成自己的包名
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                    startActivity(intent);
                                                }
                                            }).setPositiveButtonTextColorResource(R.color.blue_redpacket)
                                            .create()
                                            .setDimAmount(0.6f)
                                            .show();
                                }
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
        // Shows the incoming-call UI for the parsed avChatData whatever the permission state.
        avChatUI.inComingCalling(avChatData);
    }

    /**
     * Instance field set at construction, so it is ready before onCreate calls inComingCalling
     * even though it is declared further down.
     */
    private final String[] REQUEST_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * 主叫方呼叫
     */
    private void outgoingCalling() {
        // Without a network the call is not placed. finish() does not stop onCreate, which still
        // registers its observers, and onDestroy removes them again.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Places the call to receiverId with the parsed type; the last three arguments are always
        // false, "" and "".
        avChatUI.outGoingCalling(receiverId, AVChatType.typeOfValue(state), false, "", "");
    }

    @Override
    public void uiExit() {
        // Resets the portrait orientation that onCallEstablished changed to landscape, before
        // closing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }

    /**
     * 处理连接服务器的结果
     */
    protected void handleWithConnectServerResult(int result) {
        LogUtil.i(TAG, "result code->" + result);
        // Maps the join result from onJoinedChannel to a closeSessions code: 200 only logs, 101
        // passes 19, 417 passes 14, and 401 or any other code passes 10.
        if (result == 200) {
            Log.d(TAG, "onConnectServer success");
        } else if (result == 101) {
            avChatUI.closeSessions(19);
        } else if (result == 401) {
            avChatUI.closeSessions(10);
        } else if (result == 417) {
            avChatUI.closeSessions(14);
        } else {
            avChatUI.closeSessions(10);
        }
    }

    /**
     * 通话过程中，收到对方挂断电话
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            // Ignores hang-ups for any chat other than the one AVChatUI holds, and does nothing
            // when it holds none yet.
            AVChatData info = avChatUI.getAvChatData();
            if (info == null || info.getChatId() != avChatHangUpInfo.getChatId()) {
                return;
            }
            AVChatSoundPlayer.instance().stop();
            avChatUI.closeRtc();
            cancelCallingNotifier(); // 取消来电提示

            if (mIsInComingCall && !isCallEstablished) {
            }
            // Closes the session without exiting so the save dialog can still be shown. With type
            // 2, that dialog appears only if the call was established; otherwise the screen exits.
            avChatUI.closeSessionswithoutExit(2);
            showSaveAvDiaolog(2);

        }
    };

    /**
     * 被叫方在线时客户端响应通知（是否接听）
     */
    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            // Fires when another device signed in to the same account answers or rejects this
            // call; events for other chat ids are dropped.
            AVChatData info = avChatUI.getAvChatData();
            if (info == null || info.getChatId() != ackInfo.getChatId()) {
                return;
            }

            AVChatSoundPlayer.instance().stop();
            String client = null;
            // 客户端类型
            switch (ackInfo.getClientType()) {
                case 1:
                    client = "Android";
                    break;
                case 4:
                    client = "Windows";
                    break;
                case 2:
                    client = "iOS";
                    break;
                case 64:
                    client = "Mac";
                    break;
                case 16:
                    client = "Web";
                    break;
                default:
                    break;
            }
            // Client codes that are not mapped above (anything besides 1, 2, 4, 16 and 64) skip
            // the toast, but the session is still closed below.
            if (client != null) {
                String option = ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ?
                        getString(R.string.avchat_pickup) : getString(R.string.avchat_refuse);
                String format = getString(R.string.call_has_take_by_other);
                Toast.makeText(AVChatActivity3.this, format + option, Toast.LENGTH_SHORT).show();
            }
            // Closes the session with -1 whether the other device answered or rejected.
            avChatUI.closeSessions(-1);
        }
    };

    /**
     * 被叫方接听、拒绝、忙
     */
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(final AVChatCalleeAckEvent ackInfo) {
            // Handles the callee's answer to an outgoing call; acks for other chat ids, or before
            // AVChatUI holds a chat, are ignored.
            AVChatData info = avChatUI.getAvChatData();
            if (info == null || info.getChatId() != ackInfo.getChatId()) {
                return;
            }

            AVChatSoundPlayer.instance().stop();


            // On busy, plays the busy tone and hangs up at once, then does the rest one second
            // later on the main thread.
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY);
                AVChatManager.getInstance().hangUp2(ackInfo.getChatId(), null); // 挂断
                // After 1000 ms, closes the session with code 6 and sends a P2P custom
                // notification to the acking account with push on, no nickname and no unread
                // count.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        avChatUI.closeSessions(6);
                        //发送提示对方忙的自定义消息
                        CustomNotificationConfig config = new CustomNotificationConfig();
                        config.enablePush = true;
                        config.enablePushNick = false;
                        config.enableUnreadCount = false;
                        CustomNotification notification = new CustomNotification();
                        notification.setSessionId(ackInfo.getAccount());
                        notification.setSessionType(SessionTypeEnum.P2P);
                        notification.setConfig(config);
                        JSONObject conObj = new JSONObject();
                        // Content is {"extraMessage":"i_am_busy"}, the same JSON shape
                        // customNotificationObserver checks on the receiving side.
                        conObj.put("extraMessage", "i_am_busy");
                        notification.setContent(conObj.toString());
                        // Delivered only if the peer is online; nothing is stored for later
                        // delivery.
                        notification.setSendToOnlineUserOnly(true);
                        NIMClient.getService(MsgService.class).sendCustomNotification(notification);

                    }
                }, 1000);

            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                // A rejected call closes RTC first and then the session with code 5.
                avChatUI.closeRtc();
                avChatUI.closeSessions(5);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                // On agree, only AVChatUI flags change here; the UI switch to the established
                // state happens in onCallEstablished.
                avChatUI.isCallEstablish.set(true);
                avChatUI.canSwitchCamera = true;

            }
        }
    };

    /**
     * control command notification
     */
    Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            handleCallControl(netCallControlNotification);
        }
    };

    private void handleCallControl(AVChatControlEvent event) {
        // Compares with the SDK's current chat id rather than AVChatUI's data, so commands from
        // any other chat are dropped.
        if (AVChatManager.getInstance().getCurrentChatId() != event.getChatId()) {
            return;
        }
        switch (event.getControlCommand()) {
            case 4:            // 对方关闭视频
                avChatUI.peerVideoOff();
                isPeerVideoOff = true;
                // While paused, the same change is posted as a FloatVideoBean: code 4 here, 5 for
                // video on, 7 for audio-to-video and 6 for video-to-audio.
                if (hasOnPause) {
                    FloatVideoBean floatVideoBean = new FloatVideoBean();
                    floatVideoBean.setAccount(avChatUI.getVideoAccount());
                    floatVideoBean.setCode(4);
                    EventBus.getDefault().post(floatVideoBean);
                }
                break;

            case 3:            // 对方打开视频
                isPeerVideoOff = false;
                avChatUI.peerVideoOn();
                if (hasOnPause) {
                    FloatVideoBean floatVideoBean = new FloatVideoBean();
                    floatVideoBean.setAccount(avChatUI.getVideoAccount());
                    floatVideoBean.setCode(5);
                    EventBus.getDefault().post(floatVideoBean);
                }
                break;
            case 5:       // 对方音频切换到视频
                avChatUI.incomingAudioToVideo();
                if (hasOnPause) {
                    FloatVideoBean floatVideoBean = new FloatVideoBean();
                    floatVideoBean.setCode(7);
                    EventBus.getDefault().post(floatVideoBean);
                }
                break;
            case 8:       // 对方视频切换到音频
                onVideoToAudio();
                if (hasOnPause) {
                    FloatVideoBean floatVideoBean = new FloatVideoBean();
                    // Video-to-audio also carries a fresh elapsedRealtime start time, like
                    // openFloatVideoWindow, so the floating window gets a time base for audio
                    // mode.
                    floatVideoBean.setStartTime(SystemClock.elapsedRealtime());
                    floatVideoBean.setCode(6);
                    EventBus.getDefault().post(floatVideoBean);
                }
                break;
            // Commands 6 and 7 answer this side's own audio-to-video request; unlike the peer-side
            // commands, they post nothing to the floating window.
            case 6: // 音频切换到视频成功，对方同意
                onAudioToVideo();
                break;
            case 7:// 音频切换到视频失败，对方拒绝
                // On rejection the UI goes back to AUDIO state before the toast.
                avChatUI.onCallStateChange(CallStateEnum.AUDIO);
                Toast.makeText(this, R.string.avchat_switch_video_reject, Toast.LENGTH_SHORT).show();

                break;
            default:
                break;
        }
    }

    /**
     * 切音频到视频
     */
    private void onAudioToVideo() {
        // Switches the UI state first, then rebuilds all video surfaces for the current video
        // account.
        avChatUI.onAudioToVideo();
        avChatUI.initAllSurfaceView(avChatUI.getVideoAccount());
    }

    /**
     * 切视频到音频
     */
    private void onVideoToAudio() {
        // Sets AUDIO state before AVChatUI tears down its video views.
        avChatUI.onCallStateChange(CallStateEnum.AUDIO);
        avChatUI.onVideoToAudio();
    }


    private void activeCallingNotifier() {
        // Skipped once finish() has begun, so closing the screen does not leave an ongoing-call
        // notification behind.
        if (notifier != null && !isUserFinish) {
            notifier.activeCallingNotification(true);
        }
    }

    /**
     * Called from onResume and from the hang-up path, so returning to the screen or ending the
     * call clears the notification posted in onStop.
     */
    private void cancelCallingNotifier() {
        if (notifier != null) {
            notifier.activeCallingNotification(false);
        }
    }

    private void activeMissCallNotifier() {
        if (notifier != null) {
            notifier.activeMissCallNotification(true);
        }
    }

    public static void launch(Context context, String account, int callType, int source) {
        // Clearing the static gate before starting the activity is what lets onCreate continue
        // instead of finishing.
        needFinish = false;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, AVChatActivity3.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_IN_CALLING, false);
        intent.putExtra(KEY_CALL_TYPE, callType);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
    }

    public static void launch(Context context, AVChatData config, int source) {
        needFinish = false;
        Intent intent = new Intent();
        intent.setClass(context, AVChatActivity3.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_CALL_CONFIG, config);
        // Marks the launch as incoming, so onCreate takes the inComingCalling path and the timeout
        // observer is registered for an incoming call.
        intent.putExtra(KEY_IN_CALLING, true);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
    }


    private void dismissKeyguard() {
        // Keeps the screen on and lets the call window turn the screen on and show over or dismiss
        // the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);//保持屏幕常亮
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers the busy-notification observer again, because onStop removed it.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);

        // When the skip flag is set, it is cleared and the surface rebuild below is skipped for
        // this one restart.
        if (noNeedFloatVideoWindow) {
            noNeedFloatVideoWindow = false;
            return;
        }
        // Code 3 goes to the floating window when the full screen returns.
        FloatVideoBean floatVideoBean = new FloatVideoBean();
        floatVideoBean.setCode(3);
        EventBus.getDefault().post(floatVideoBean);
        if (isCallEstablished) {
            avChatUI.clearAllSurfaceView(avChatUI.getAccount());
            // For an established call, surfaces are cleared now and rebuilt after 1300 ms unless
            // the activity is finishing; peer-video-off is applied again because the rebuild would
            // show the peer's view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AVChatActivity3.this.isFinishing()) {
                        avChatUI.initAllSurfaceView(avChatUI.getAccount());
                        if (isPeerVideoOff)
                            avChatUI.peerVideoOff();
                    }
                }
            }, 1300);
        } else {
            // Before the call is established, only the large surface for the video account is set
            // up.
            avChatUI.initLargeSurfaceView(avChatUI.getVideoAccount());
        }

    }

    /**
     * 打开小窗口
     */
    private void openFloatVideoWindow() {
        // Posts code 1 with the video account, call state and current elapsedRealtime so the
        // floating window can take over, then sends the task to the back without finishing.
        FloatVideoBean floatVideoBean = new FloatVideoBean();
        floatVideoBean.setAccount(avChatUI.getVideoAccount());
        floatVideoBean.setCode(1);
        floatVideoBean.setCallStateEnum(avChatUI.getCallingState());
        floatVideoBean.setStartTime(SystemClock.elapsedRealtime());
        EventBus.getDefault().post(floatVideoBean);
        moveTaskToBack(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets control commands and onDestroy know the screen is not in the foreground.
        hasOnPause = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen during a call shows the ongoing-call notification, unless finish()
        // was already called.
        activeCallingNotifier();
        // The busy notification is watched only between onCreate or onRestart and onStop.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelCallingNotifier();
        // Coming back to the full screen ends floating mode, so later hang-ups use this activity's
        // own dialog.
        isInWindow = false;
        // Video is resumed only after a real pause, and the flag is cleared so later commands stop
        // being posted to the floating window.
        if (hasOnPause) {
            avChatUI.resumeVideo();
            hasOnPause = false;
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the screen was left paused, a code 3 event with a toast flag is posted so the
        // floating window closes too.
        if (hasOnPause) {
            FloatVideoBean floatVideoBean = new FloatVideoBean();
            floatVideoBean.setCode(3);
            floatVideoBean.setIsshowToast(true);
            EventBus.getDefault().post(floatVideoBean);
        }
        Foreback.unregisterListener(mListener);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        AVChatProfile.getInstance().setAVChatting(false);
        AVChatProfile.getInstance().setAVChattinAccId("");
        registerNetCallObserver(false);
        cancelCallingNotifier();
        // Restores the static gate, so a later rebuild that does not go through launch finishes at
        // once.
        needFinish = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Undoes the float type 3 set in onCreate.
        MainActivity.currentFloatType = 1;

    }


    /**
     * 本地来电时自动挂断
     */
    Observer<Integer> autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            // A call on the phone line stops any ringing and closes the session with code 6.
            AVChatSoundPlayer.instance().stop();
            avChatUI.closeSessions(6);
        }
    };

    /**
     * 超时未接听(铃声播完后，被叫方未接听超时，主叫方开始倒计时，时间到调用该回调)
     */
    Observer<Integer> timeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            // Reached when nobody answers in time; it hangs up through AVChatUI and silences the
            // ringer.
            avChatUI.onHangUp();
            if (mIsInComingCall) {
            }
            AVChatSoundPlayer.instance().stop();
        }
    };

    /**
     * 已经建立通话(接听方收听通话时回调，主叫方收到接听时回调)
     */
    @Override
    public void onCallEstablished() {
        // The established call runs in landscape; uiExit turns it back to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LogUtil.d(TAG, "onCallEstablished");
        // Once connected, the no-answer timeout must not fire, so its observer is removed with the
        // same incoming flag used when it was registered.
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, mIsInComingCall);

        // The time base is set only when it is still 0, so a second establish callback keeps the
        // original start time.
        if (avChatUI.getTimeBase() == 0) {
            avChatUI.setTimeBase(SystemClock.elapsedRealtime());
        }

        // state comes from the launch intent; any value other than AUDIO takes the video path and
        // sets up the small surface first.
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

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return true;
    }

    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> set, boolean speakerOn) {
        // Selects device 1 when the speaker is reported on, otherwise device 0.
        if (speakerOn) {
            AVChatManager.getInstance().selectAudioDevice(1);
        } else {
            AVChatManager.getInstance().selectAudioDevice(0);
        }
    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return true;
    }


    @Override
    public void onAudioEffectPreload(int effectId, int error) {

    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
        // avChatUI is null when onCreate returned early, so the recording callbacks check it
        // first.
        if (avChatUI != null) {
            avChatUI.resetRecordTip();
        }
    }

    @Override
    public void onAVRecordingStart(String filePath, String className) {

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

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] videoFrames, VideoFilterParameter videoFilterParameter) {
        return false;
    }

    @Override
    public void onUserLeave(String account, int event) {
        Log.d(TAG, "onUserLeave -> " + account);
        // A peer leaving is handled like a hang-up: the session closes without exiting, then the
        // save dialog is shown or the screen exits.
        avChatUI.hangUpwithoutfinish(2);
        showSaveAvDiaolog(2);
    }


    @Override
    public void onUserJoined(String account) {
        Log.d(TAG, "onUserJoin -> " + account);
        // The joined account becomes the video account before the large surface is built for it.
        avChatUI.setVideoAccount(account);
        avChatUI.initLargeSurfaceView(avChatUI.getVideoAccount());

    }


    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        // The join result code decides whether the session continues; see
        // handleWithConnectServerResult.
        handleWithConnectServerResult(code);
    }

    @Override
    public void onDisconnectServer(int event) {

    }

    @Override
    public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {

    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onLiveEvent(int code) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onAudioEffectPlayEvent(int id, int errorCode) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {

    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long progress, long total) {

    }

    @Override
    public void onRemotePublishVideo(String account, int[] videoProfiles) {

    }

    @Override
    public void onRemoteUnpublishVideo(String account) {

    }

    @Override
    public void onPublishVideoResult(int code) {

    }

    @Override
    public void onUnpublishVideoResult(int code) {

    }

    @Override
    public void onSubscribeVideoResult(String account, int streamType, int code) {

    }

    @Override
    public void onUnsubscribeVideoResult(String account, int streamType, int code) {

    }

    @Override
    public void onSubscribeAudioResult(int code) {

    }

    @Override
    public void onUnsubscribeAudioResult(int code) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {

    }

    @Override
    public void onAudioRecordingStart(String filePath) {

    }

    /**
     * Since super is not called, the back key does nothing, and the screen closes only through
     * call controls, hang-up paths or finish().
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onTouch() {
        Log.e(TAG, "onTouch!!!!!!!!!!!!!!=!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Touches before the call is established are ignored; after that, a touch hides the bottom
        // controls.
        if (!isCallEstablished) {
            return;
        }
        avChatUI.hideBottomControlView();
    }


    public void showSaveAvDiaolog(int calltype) {
        // The dialog's confirm sends status "1" and its cancel sends status "0"; the close button
        // does nothing.
        mHangupDialog = new HaoziqunDialog(this) {
            @Override
            public void sureClickcallBack() {
                setDownVideo("1");
            }

            @Override
            public void canceClickcallBack() {
                setDownVideo("0");
            }

            @Override
            public void closeClickcallBack() {
            }
        };
        // While in floating mode, the application shows its own save dialog with taskid and
        // channelId, and this activity finishes without showing its own.
        if (isInWindow) {//点击进入界面时，弹窗
            MyApplication.getInstance().showSaveDialog(this, taskid, channelId);
            finish();
        } else
            switch (calltype) {
                // Type 1 marks the hang-up as this side's own, so the request result leads to
                // onHangUp; the dialog cannot be cancelled by touch or back and keeps its close
                // button.
                case 1:
                    ismyselfclose = true;
                    mHangupDialog.setCanceledOnTouchOutside(false);
                    mHangupDialog.setCancelable(false);
                    mHangupDialog.show();
                    mHangupDialog.setCancelText(R.string.drop);
                    mHangupDialog.setSureText(R.string.save);
                    mHangupDialog.setInfoText(R.string.sure_save_recod3);
                    break;
                // Type 2 marks a hang-up from the peer; the dialog appears only for an established
                // call and hides its close button, otherwise the screen exits. Other type values
                // do nothing.
                case 2:
                    ismyselfclose = false;
                    if (isCallEstablished) {
                        mHangupDialog.setCanceledOnTouchOutside(false);
                        mHangupDialog.setCancelable(false);
                        mHangupDialog.show();
                        mHangupDialog.setCancelText(R.string.drop);
                        mHangupDialog.setSureText(R.string.save);
                        mHangupDialog.setInfoText(R.string.sure_save_recod4);
                        mHangupDialog.setCloseImageViewGone();
                    } else {
                        uiExit();
                    }
                    break;
            }
    }

    /**
     * Chooses what follows the save request: true calls avChatUI.onHangUp, false calls uiExit.
     */
    private boolean ismyselfclose = false;

    private HaoziqunDialog mHangupDialog;

    private APIService mAPIService;

    private void setDownVideo(String status) {
        // Sends the chosen status with taskid and channelId. Both onError and onNext end in the
        // same hang-up or exit step, so the screen always closes whatever the server returns.
        mAPIService = RetrofitManager.getInstance().getService();
        mAPIService.setDownRemoteEndoscopyVideo(taskid, status, channelId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AVChatVideo", "error" + e.getMessage());
                        // A failed request still ends the call the same way a successful one does.
                        if (ismyselfclose) {
                            avChatUI.onHangUp();
                        } else {
                            uiExit();
                        }

                    }

                    @Override
                    public void onNext(ResponseBase response) {

                        try {
                            if (response != null) {
                                // A non-zero code only shows the server's message, if any; the
                                // finally block runs the hang-up or exit step in every case.
                                if (response.getCode() != 0) {
                                    String str = response.getMsg();
                                    if (!TextUtils.isEmpty(str))
                                        CommonUtils.showToast(AVChatActivity3.this, str);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (ismyselfclose) {
                                avChatUI.onHangUp();
                            } else {
                                uiExit();
                            }
                        }

                    }
                });
    }


    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Only states in which the SDK will not log in again by itself close the screen; other
            // status changes are ignored.
            if (code.wontAutoLogin()) {
                AVChatSoundPlayer.instance().stop();
                finish();
            }
        }
    };

    /**
     * 收到对方忙的自定义通知时退出
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            try {
                String fromAccount = notification.getFromAccount();
                String content = notification.getContent();
                // Needs both the busy marker and a sender equal to the peer account (receiverId
                // for outgoing calls, avChatData's account for incoming ones); content that is not
                // JSON throws and is caught below.
                if (new org.json.JSONObject(content).optString("extraMessage").equals("i_am_busy")
                        && fromAccount.equals(receiverId != null ? receiverId : avChatData.getAccount())) {
                    AVChatSoundPlayer.instance().stop();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private Foreback.Listener mListener = new Foreback.Listener() {
        @Override
        public void onApplicationEnterForeground(Activity activity) {
            Log.i(TAG, "后台恢复到前台");

        }


        @Override
        public void onApplicationEnterBackground(Activity activity) {
            // The floating window opens on background only for an established call and only when
            // the skip flag is clear.
            if (noNeedFloatVideoWindow)
                return;
            if (!isCallEstablished) {
                return;
            }
            // Compares the simple class name of the activity that went to the back, so other
            // activities of the app going to the back do not open the window.
            String activityName = activity.getClass().getSimpleName();
            Log.i(TAG, "前台进入到后台" + "=" + activityName);
            if (!TextUtils.isEmpty(activityName)) {
                if (activityName.equals(AVChatActivity3.class.getSimpleName())) {
                    if (!isUserFinish && !isFinishing()) {
                        // Requires the screen to be on, so turning the screen off while on this
                        // screen does not open the floating window.
                        boolean isScreenOn = SysInfoUtil.isScreenOn(AVChatActivity3.this);
                        if (isScreenOn) {
                            openFloatVideoWindow();
                        }
                    }
                }
            }

        }
    };

    @Override
    public void finish() {
        // Marks a finish in progress before delegating, so onStop and the background listener can
        // tell that the screen is closing.
        isUserFinish = true;
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(closeUIBean mcloseUIBean) {
        // Called on the main thread when a closeUIBean arrives; sends control command 9 for the
        // chat id it carries.
        if (mcloseUIBean != null) {
            //小窗口关闭通话时发送控制命令
            AVChatManager.getInstance().sendControlCommand(mcloseUIBean.getChatId(), (byte) 9, null);
        }


    }
}
