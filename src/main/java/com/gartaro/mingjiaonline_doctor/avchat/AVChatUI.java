/*
 * Builds the call screen in code inside the given root and drives one one-to-one NetEase AVChat
 * call through outgoing or incoming ringing, accepting, audio or video talk, switches between the
 * two, and hang-up. init must run first, because it creates the views every other method touches.
 * Each state change rebuilds the bottom buttons, whose actions send SDK control commands and feed
 * back into onCallStateChange. Teardown goes through closeSessionswithoutExit, which stops sound,
 * timer and RTC once per instance; closeSessions then asks the listener to leave the screen.
 */
package com.gartaro.mingjiaonline_doctor.avchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.avchat.constant.CallStateEnum;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单人通话界面的画面与按钮：呼叫、接听、通话中、音视频切换、挂断
 */
public class AVChatUI {

    /**
     * Implemented by the host screen. uiExit follows the first teardown, and showSaveAvDiaolog
     * replaces direct hang-up once the call is established.
     */
    public interface AVChatListener {
        void uiExit();

        /**
         * 通话接通后自己挂断：先询问是否保存记录
         */
        void showSaveAvDiaolog(int way);
    }

    // 关闭原因：自己挂断，不提示
    private static final int CLOSE_BY_SELF = 20;
    // 控制命令，与通话界面 handleCallControl 收到的一致
    private static final byte CMD_TO_VIDEO = 5, CMD_TO_VIDEO_AGREE = 6, CMD_TO_VIDEO_REJECT = 7, CMD_TO_AUDIO = 8;

    private final Context context;
    private final View root;
    private final AVChatListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by the incoming call data or by call2's success, so it is null while an outgoing call is
     * still unacknowledged; currentChatId covers that gap.
     */
    private AVChatData avChatData;
    private String account; // 对方帐号
    /**
     * Whose video fills the large view. The audio-to-video and video-to-audio paths read it, and
     * the host may change it through the setter.
     */
    private String videoAccount; // 大画面显示的帐号
    private CallStateEnum callingState = CallStateEnum.OUTGOING_CALLING;
    /**
     * Chronometer base supplied by the host; while it stays 0 the call timer is never shown.
     */
    private long timeBase = 0;
    /**
     * Once true, any further teardown is skipped; this class never resets it.
     */
    private boolean isClosed = false;
    /**
     * Lets closeRtc act only when startRtc has run, and only once.
     */
    private boolean rtcOn = false;
    private AVChatCameraCapturer videoCapturer;

    public boolean canSwitchCamera = false;
    /**
     * Set true here when accept2 succeeds; it is public, so the host can also set it for outgoing
     * calls.
     */
    public AtomicBoolean isCallEstablish = new AtomicBoolean(false);

    private FrameLayout stage, largeLayout, smallLayout;
    private AVChatSurfaceViewRenderer largeRender, smallRender;
    private TextView tvInfo, tvRecordTip;
    private Chronometer time;
    private LinearLayout bottomBar;

    /**
     * Checks the state when it runs, so a switch to audio within the 5 s delay keeps the bar
     * visible.
     */
    private final Runnable hideBottom = new Runnable() {
        @Override
        public void run() {
            if (callingState == CallStateEnum.VIDEO) {
                bottomBar.setVisibility(View.GONE);
            }
        }
    };

    public AVChatUI(Context context, View root, AVChatListener listener) {
        this.context = context;
        this.root = root;
        this.listener = listener;
    }

    /**
     * root must be a ViewGroup. The stage gets a height of 0 and a weight of 1, so it fills
     * whatever the bottom bar leaves.
     */
    public boolean init(Activity activity) {
        ViewGroup parent = (ViewGroup) root;
        stage = new FrameLayout(context);
        stage.setBackgroundColor(Color.DKGRAY);
        parent.addView(stage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        largeLayout = new FrameLayout(context);
        stage.addView(largeLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        smallLayout = new FrameLayout(context);
        // Picture-in-picture slot of 90 × 120 dp in the top end corner.
        stage.addView(smallLayout, new FrameLayout.LayoutParams(ScreenUtil.dip2px(90), ScreenUtil.dip2px(120), Gravity.TOP | Gravity.END));
        tvInfo = text(18);
        stage.addView(tvInfo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        time = new Chronometer(context);
        time.setTextColor(Color.WHITE);
        time.setVisibility(View.GONE);
        stage.addView(time, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        tvRecordTip = text(14);
        tvRecordTip.setVisibility(View.GONE);
        stage.addView(tvRecordTip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER);
        bottomBar.setBackgroundColor(Color.BLACK);
        parent.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps are forwarded only when the context implements TouchZoneCallback.
        stage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof AVChatSurface.TouchZoneCallback) {
                    ((AVChatSurface.TouchZoneCallback) context).onTouch();
                }
            }
        });
        // Each renderer is created once and then moved between layouts by place.
        largeRender = new AVChatSurfaceViewRenderer(context);
        smallRender = new AVChatSurfaceViewRenderer(context);
        return true;
    }

    private TextView text(int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Arguments alternate between a String label and a Runnable action; an odd count or a wrong
     * type throws when the bar is built. Each button gets an equal share of the width.
     */
    private void buttons(Object... labelsAndActions) {
        bottomBar.removeAllViews();
        bottomBar.setVisibility(View.VISIBLE);
        for (int i = 0; i < labelsAndActions.length; i += 2) {
            Button button = new Button(context);
            button.setText((String) labelsAndActions[i]);
            final Runnable action = (Runnable) labelsAndActions[i + 1];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.run();
                }
            });
            bottomBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private String name(String account) {
        return NimUserInfoCache.getInstance().getUserDisplayName(account);
    }

    /**
     * ************************** 去电、来电 **************************
     */
    public void outGoingCalling(String account, final AVChatType callType, boolean withExtra, String taskid, String doctorname) {
        this.account = account;
        videoAccount = account;
        callingState = CallStateEnum.OUTGOING_CALLING;
        tvInfo.setText("正在呼叫 " + name(account) + " …");
        // Hanging up before the peer answers skips the save dialog and exits at once.
        buttons("挂断", (Runnable) this::onHangUp);
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        // RTC, and for video the local preview, starts before call2, so the caller sees their own
        // camera while it rings.
        startRtc(callType);
        AVChatNotifyOption option = new AVChatNotifyOption();
        // With withExtra, the call carries a JSON string such as {"taskid":…,"doctorname":…} as
        // its extend message.
        if (withExtra) {
            JSONObject extra = new JSONObject();
            extra.put("taskid", taskid);
            extra.put("doctorname", doctorname);
            option.extendMessage = extra.toJSONString();
        }
        AVChatManager.getInstance().call2(account, callType, option, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                avChatData = data;
            }

            @Override
            public void onFailed(int code) {
                // Code 10 shows the server-connection-failure tip and then exits.
                closeSessions(10);
            }

            @Override
            public void onException(Throwable exception) {
                closeSessions(10);
            }
        });
    }

    public void inComingCalling(final AVChatData data) {
        avChatData = data;
        account = data.getAccount();
        videoAccount = account;
        callingState = CallStateEnum.INCOMING_CALLING;
        boolean video = data.getChatType() == AVChatType.VIDEO;
        tvInfo.setText(name(account) + (video ? " 邀请你视频通话" : " 邀请你语音通话"));
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        // Reject hangs up immediately. Accept stops the ring, starts RTC and then accepts, and
        // either failure path closes with code 10.
        buttons("拒绝", (Runnable) this::onHangUp, "接听", (Runnable) () -> {
            AVChatSoundPlayer.instance().stop();
            tvInfo.setText("正在连接 …");
            startRtc(data.getChatType());
            AVChatManager.getInstance().accept2(data.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    isCallEstablish.set(true);
                    // Camera switching is allowed only after a successful accept or an
                    // audio-to-video switch.
                    canSwitchCamera = true;
                }

                @Override
                public void onFailed(int code) {
                    closeSessions(10);
                }

                @Override
                public void onException(Throwable exception) {
                    closeSessions(10);
                }
            });
        });
    }

    private void startRtc(AVChatType callType) {
        AVChatManager.getInstance().enableRtc();
        rtcOn = true;
        if (callType == AVChatType.VIDEO) {
            startVideo();
            // Before the peer joins, the large view shows the user's own camera, since
            // initLargeSurfaceView routes the user's own account to the local render.
            initLargeSurfaceView(DemoCache.getAccount());
        }
    }

    private void startVideo() {
        AVChatManager.getInstance().enableVideo();
        // The camera capturer is created once and reused across later audio-to-video switches.
        if (videoCapturer == null) {
            videoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);
            AVChatManager.getInstance().setupVideoCapturer(videoCapturer);
        }
        AVChatManager.getInstance().startVideoPreview();
    }

    public void closeRtc() {
        if (!rtcOn) {
            return;
        }
        rtcOn = false;
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * ************************** 通话状态 **************************
     */
    public void onCallStateChange(CallStateEnum state) {
        // Each case rebuilds the bottom bar; other states only record callingState.
        callingState = state;
        switch (state) {
            case AUDIO:
                AVChatSoundPlayer.instance().stop();
                startTime();
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(name(account) + " 语音通话中");
                // Detaches both video views so an audio call shows only the text.
                smallLayout.removeAllViews();
                largeLayout.removeAllViews();
                buttons("静音", (Runnable) this::toggleMute, "免提", (Runnable) this::toggleSpeaker, "转视频", (Runnable) () -> {
                    AVChatManager.getInstance().sendControlCommand(currentChatId(), CMD_TO_VIDEO, null);
                    // Keeps the audio buttons and only changes the text until the peer answers
                    // through incomingAudioToVideo or an external state change.
                    onCallStateChange(CallStateEnum.OUTGOING_AUDIO_TO_VIDEO);
                }, "挂断", (Runnable) this::hangUpBySelf);
                break;
            case VIDEO:
                AVChatSoundPlayer.instance().stop();
                startTime();
                tvInfo.setVisibility(View.GONE);
                buttons("静音", (Runnable) this::toggleMute, "切换摄像头", (Runnable) () -> {
                    if (canSwitchCamera && videoCapturer != null) {
                        videoCapturer.switchCamera();
                    }
                }, "转语音", (Runnable) () -> {
                    AVChatManager.getInstance().sendControlCommand(currentChatId(), CMD_TO_AUDIO, null);
                    // The AUDIO state is set first to rebuild the bar, then onVideoToAudio stops
                    // the camera and releases the renders.
                    onCallStateChange(CallStateEnum.AUDIO);
                    onVideoToAudio();
                }, "挂断", (Runnable) this::hangUpBySelf);
                break;
            case INCOMING_AUDIO_TO_VIDEO:
                tvInfo.setText(name(account) + " 请求切换为视频通话");
                buttons("拒绝", (Runnable) () -> {
                    AVChatManager.getInstance().sendControlCommand(currentChatId(), CMD_TO_VIDEO_REJECT, null);
                    // Rejecting returns to AUDIO, which restores the audio buttons.
                    onCallStateChange(CallStateEnum.AUDIO);
                }, "同意", (Runnable) () -> {
                    AVChatManager.getInstance().sendControlCommand(currentChatId(), CMD_TO_VIDEO_AGREE, null);
                    onAudioToVideo();
                    // After agreeing, the peer's video goes large and the user's own video goes
                    // small.
                    initAllSurfaceView(videoAccount);
                });
                break;
            case OUTGOING_AUDIO_TO_VIDEO:
                tvInfo.setText("等待对方同意切换为视频通话 …");
                break;
            default:
                break;
        }
    }

    public CallStateEnum getCallingState() {
        return callingState;
    }

    private void startTime() {
        // Starts only when a base is set and the timer is still hidden, so switching between audio
        // and video keeps the running count.
        if (timeBase != 0 && time.getVisibility() != View.VISIBLE) {
            time.setBase(timeBase);
            time.setVisibility(View.VISIBLE);
            time.start();
        }
    }

    private void toggleMute() {
        // Flips the SDK's current mute state rather than a local flag, so the toast matches the
        // real state.
        boolean mute = !AVChatManager.getInstance().isLocalAudioMuted();
        AVChatManager.getInstance().muteLocalAudio(mute);
        Toast.makeText(context, mute ? "已静音" : "已取消静音", Toast.LENGTH_SHORT).show();
    }

    private void toggleSpeaker() {
        boolean on = !AVChatManager.getInstance().speakerEnabled();
        AVChatManager.getInstance().setSpeaker(on);
        Toast.makeText(context, on ? "免提已打开" : "免提已关闭", Toast.LENGTH_SHORT).show();
    }

    private long currentChatId() {
        // Falls back to the SDK's current chat id when avChatData is still null, e.g. when hanging
        // up before call2 has returned.
        return avChatData != null ? avChatData.getChatId() : AVChatManager.getInstance().getCurrentChatId();
    }

    public void incomingAudioToVideo() {
        onCallStateChange(CallStateEnum.INCOMING_AUDIO_TO_VIDEO);
    }

    public void onAudioToVideo() {
        startVideo();
        canSwitchCamera = true;
        onCallStateChange(CallStateEnum.VIDEO);
    }

    public void onVideoToAudio() {
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        clearAllSurfaceView(videoAccount);
    }

    /**
     * ************************** 画面 **************************
     */
    public void initLargeSurfaceView(String account) {
        // A null account leaves both views untouched.
        if (account == null) {
            return;
        }
        place(largeRender, largeLayout);
        // The user's own account binds the local camera; any other account binds that peer's
        // remote stream.
        if (account.equals(DemoCache.getAccount())) {
            AVChatManager.getInstance().setupLocalVideoRender(largeRender, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, largeRender, false, 0);
        }
    }

    public void initSmallSurfaceView() {
        place(smallRender, smallLayout);
        AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 0);
    }

    public void initAllSurfaceView(String account) {
        initLargeSurfaceView(account);
        initSmallSurfaceView();
    }

    public void clearAllSurfaceView(String account) {
        largeLayout.removeAllViews();
        smallLayout.removeAllViews();
        // Null renders are passed for the user's own video and, when an account is known, for the
        // peer's video, after both layouts are emptied.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        if (account != null) {
            AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
        }
    }

    private void place(View render, FrameLayout layout) {
        // A view that already has a parent cannot be added again without IllegalStateException, so
        // it is detached first; when it already sits in the target layout, nothing changes.
        if (render.getParent() != layout) {
            if (render.getParent() != null) {
                ((ViewGroup) render.getParent()).removeView(render);
            }
            layout.addView(render);
        }
    }

    public void peerVideoOff() {
        // INVISIBLE keeps the layout's space, so the small view does not shift.
        largeLayout.setVisibility(View.INVISIBLE);
        tvInfo.setVisibility(View.VISIBLE);
        tvInfo.setText("对方已关闭摄像头");
    }

    public void peerVideoOn() {
        largeLayout.setVisibility(View.VISIBLE);
        // The info text is hidden again only during video; in any other state it stays visible.
        tvInfo.setVisibility(callingState == CallStateEnum.VIDEO ? View.GONE : View.VISIBLE);
    }

    public void resumeVideo() {
        // Only restarts the preview while in video; an audio call keeps the camera off.
        if (callingState == CallStateEnum.VIDEO) {
            AVChatManager.getInstance().startVideoPreview();
        }
    }

    public void setBackgRoudViewBack() {
        stage.setBackgroundColor(Color.BLACK);
    }

    public void autohideBotoom() {
        handler.removeCallbacks(hideBottom);
        // Removing first means only the most recent request runs, 5 s after the last call.
        handler.postDelayed(hideBottom, 5000);
    }

    /**
     * 视频通话中点击画面：显示或隐藏底部按钮
     */
    public void hideBottomControlView() {
        // Showing the bar also schedules it to hide again after 5 s.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            autohideBotoom();
        }
    }

    public void showRecordWarning() {
        tvRecordTip.setText("存储空间不足，录制已停止");
        tvRecordTip.setVisibility(View.VISIBLE);
    }

    public void resetRecordTip() {
        tvRecordTip.setVisibility(View.GONE);
    }

    /**
     * ************************** 挂断 **************************
     */
    private void hangUpBySelf() {
        // An established call defers to the host's save dialog with way 1; otherwise it hangs up
        // directly.
        if (isCallEstablish.get()) {
            listener.showSaveAvDiaolog(1);
        } else {
            onHangUp();
        }
    }

    public void onHangUp() {
        hangUp();
        // CLOSE_BY_SELF (20) has no tip in exitTip, so hanging up yourself shows no toast.
        closeSessions(CLOSE_BY_SELF);
    }

    public void hangUpwithoutfinish(int exitCode) {
        // Ends the call but leaves the screen open for the host to close.
        hangUp();
        closeSessionswithoutExit(exitCode);
    }

    private void hangUp() {
        AVChatManager.getInstance().hangUp2(currentChatId(), null);
    }

    public void closeSessions(int exitCode) {
        // uiExit runs only on the first successful teardown, so repeated failures or hang-ups exit
        // once.
        if (closeSessionswithoutExit(exitCode)) {
            listener.uiExit();
        }
    }

    /**
     * 结束通话但不关闭界面；已结束过时返回 false
     */
    public boolean closeSessionswithoutExit(int exitCode) {
        // Teardown is once only: a second call returns false and does nothing.
        if (isClosed) {
            return false;
        }
        isClosed = true;
        // Pending auto-hide is cancelled before teardown so it cannot touch the bar afterwards.
        handler.removeCallbacks(hideBottom);
        AVChatSoundPlayer.instance().stop();
        time.stop();
        closeRtc();
        String tip = exitTip(exitCode);
        if (tip != null) {
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private String exitTip(int exitCode) {
        // Maps a close code to a toast, e.g. 2 gives the peer-hung-up tip; any code not listed
        // returns null and shows nothing.
        switch (exitCode) {
            case 2:
                return "对方已挂断";
            case 5:
                return "对方拒绝接听";
            case 6:
                return "对方正忙";
            case 10:
                return "连接服务器失败";
            case 14:
                return "通话已失效";
            case 19:
                return "连接超时";
            default:
                return null;
        }
    }

    /**
     * ************************** 数据 **************************
     */
    public AVChatData getAvChatData() {
        return avChatData;
    }

    public String getAccount() {
        return account;
    }

    public String getVideoAccount() {
        return videoAccount;
    }

    public void setVideoAccount(String videoAccount) {
        this.videoAccount = videoAccount;
    }

    public long getTimeBase() {
        return timeBase;
    }

    public void setTimeBase(long timeBase) {
        this.timeBase = timeBase;
    }
}
