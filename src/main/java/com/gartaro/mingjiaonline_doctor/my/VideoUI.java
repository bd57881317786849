/*
 * Drives a chat-room video pane on the NetEase AVChat SDK. The constructor enables RTC and video,
 * installs a camera capturer and sets recording and capture parameters. Later calls attach or
 * detach a single IVideoRender view inside the container frame, with oldAccount recording whose
 * stream is shown. Outside teach mode the pane is a small 4:3 window that slides sideways on tap
 * and follows the bottom toolbar's vertical offset; in teach mode it fills the layout. onDestroy
 * leaves the room and sets a flag that stops later remote refreshes.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nrtc.video.render.IVideoRender;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.helper.ChatRoomMemberCache;

/**
 * 视频
 */
public class VideoUI implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener, ChatroomActivity.BottomTranslationYChangeListener, Animator.AnimatorListener {

    private FrameLayout videoViewContainer;
    private ImageView no_Stream;
    /**
     * Holds the account whose stream is attached, or null after clean. render skips a repeat local
     * call for it, and renderIfNoRender re-attaches it when it is remote.
     */
    private String oldAccount;
    private LinearLayout meetingPlaceHolder;
    private String roomId;
    private AVChatCameraCapturer videoCapturer;
    /**
     * True in teach mode, where the pane is full-screen, taps are ignored and toolbar offsets are
     * not applied.
     */
    private boolean videoMode;
    private ConstraintSet resetConstraintSet;
    private int initWidth;
    private ConstraintLayout constraintLayout;
    private View bootomToobar;
    private ImageView expand;
    private ImageView collapse;
    private ValueAnimator valueAnimator;
    /**
     * True while the pane rests in place. Every slide's end flips it, and changeMode resets it to
     * true.
     */
    private boolean currentExpand = true;

    /**
     * The placeholder is found through the container's parent, so the container must already sit
     * in a ViewGroup holding it. view2 is the button that slides the pane back.
     */
    public VideoUI(View view, View view2, String roomId, View botomToobar, ConstraintLayout constraintLayout) {
        this.constraintLayout = constraintLayout;
        resetConstraintSet = new ConstraintSet();
        resetConstraintSet.clone(this.constraintLayout);

        this.bootomToobar = botomToobar;
        videoViewContainer = (FrameLayout) view;
        no_Stream = videoViewContainer.findViewById(R.id.iv_no_stream);
        final ViewParent parent = videoViewContainer.getParent();
        meetingPlaceHolder = ((ViewGroup) parent).findViewById(R.id.ll_meeting_place_holder);
        collapse = view.findViewById(R.id.iv_video_collapse);
        expand = (ImageView) view2;

        this.roomId = roomId;
        view.setOnClickListener(this);
        view2.setOnClickListener(this);

        // RTC and video are enabled before the capturer is installed. onDestroy disables video and
        // then RTC.
        AVChatManager.getInstance().enableRtc();

        AVChatManager.getInstance().enableVideo();

        videoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);

        AVChatManager.getInstance().setupVideoCapturer(videoCapturer);


        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_RECORD_SPEAKER, true);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true);

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 3);

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FPS_REPORTED, true);

    }

    public AVChatCameraCapturer getVideoCapturer() {
        return videoCapturer;
    }

    public void setMeetingPlaceHolderVisibility(int visibility) {
        meetingPlaceHolder.setVisibility(visibility);
    }

    public String getAccount() {
        return oldAccount;
    }

    public void render(String account, boolean isLocal) {
        // The placeholder is hidden and the container shown before any early return, so the pane
        // is visible either way.
        setMeetingPlaceHolderVisibility(View.GONE);
        videoViewContainer.setVisibility(View.VISIBLE);
        if (isLocal) {
            //本地
            if (oldAccount != null && oldAccount.equals(account)) {
                return;
            }
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 2);
            // Role 0 is paired with audience role off only here. Every other branch pairs role 1
            // with audience role on.
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
            AVChatManager.getInstance().enableAudienceRole(false);
            AVChatManager.getInstance().setupLocalVideoRender(getRender(), false, 0);
            AVChatManager.getInstance().startVideoPreview();
        } else {
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 1);
            AVChatManager.getInstance().enableAudienceRole(true);
            // Preview stops before the mute check, so a muted remote account leaves no live stream
            // and oldAccount unchanged.
            AVChatManager.getInstance().stopVideoPreview();
            //远程
            if (AVChatManager.getInstance().isRemoteVideoMuted(account)) {
                return;
            }
            AVChatManager.getInstance().setupRemoteVideoRender(account, getRender(),
                    false, 0);
        }
        oldAccount = account;
    }

    /**
     * Example: with isVideoOw false, a null account and a render attached, the render is removed
     * but oldAccount is kept, so renderIfNoRender can later restore that remote stream.
     */
    public void remoteVideoConvert(boolean isVideoOw, final String curRenderAccount) {
        if (isDesdroyed) {
            return;
        }
        // A null account with no render attached leaves nothing to replace, so the call ends here.
        if (null == curRenderAccount) {
            boolean hasRender = false;
            for (int i = 0; i < videoViewContainer.getChildCount(); i++) {
                if (videoViewContainer.getChildAt(i) instanceof IVideoRender) {
                    hasRender = true;
                    break;
                }
            }
            if (!hasRender) {

                return;
            }
        }
        if (isVideoOw) {
            try {
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 1);
                AVChatManager.getInstance().enableAudienceRole(true);
                AVChatManager.getInstance().stopVideoPreview();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Removes only the first IVideoRender child. The break matters because removeViewAt shifts
        // later children down one index.
        for (int i = 0; i < videoViewContainer.getChildCount(); i++) {
            if (videoViewContainer.getChildAt(i) instanceof IVideoRender) {
                videoViewContainer.removeViewAt(i);
                break;
            }
        }
        if (isVideoOw) {
            // 远程
            oldAccount = curRenderAccount;
            AVChatManager.getInstance().setupRemoteVideoRender(curRenderAccount, getRender(), false, 0);
        } else {
            if (null != curRenderAccount) {
                oldAccount = null;
            }
        }
    }

    public void change() {
        // Follows the local mute state: muted drops the render and stops preview, and unmuted
        // builds a fresh render and restarts preview.
        boolean localVideoMuted = AVChatManager.getInstance().isLocalVideoMuted();
        if (localVideoMuted) {
            for (int i = 0; i < videoViewContainer.getChildCount(); i++) {
                if (videoViewContainer.getChildAt(i) instanceof IVideoRender) {
                    videoViewContainer.removeViewAt(i);
                    break;
                }
            }
            AVChatManager.getInstance().stopVideoPreview();
        } else {
            AVChatManager.getInstance().setupLocalVideoRender(getRender(), false, 0);
            AVChatManager.getInstance().startVideoPreview();
        }
    }

    public void clean() {
        if (!getTeachMode())
            setMeetingPlaceHolderVisibility(View.VISIBLE);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 1);
        AVChatManager.getInstance().enableAudienceRole(true);
        AVChatManager.getInstance().stopVideoPreview();
        for (int i = 0; i < videoViewContainer.getChildCount(); i++) {
            if (videoViewContainer.getChildAt(i) instanceof IVideoRender) {
                videoViewContainer.removeViewAt(i);
                break;
            }
        }
        // A collapsed pane keeps the expand button visible so it can slide back, while an expanded
        // pane hides it.
        if (currentExpand) expand.setVisibility(View.INVISIBLE);
        else expand.setVisibility(View.VISIBLE);
        // Clearing the account makes renderIfNoRender do nothing until render or
        // remoteVideoConvert sets one again.
        oldAccount = null;
    }

    public void renderIfNoRender() {
        boolean hasRender;
        // Acts only for an account other than DemoCache's logged-in one, before onDestroy, and
        // only while no render is attached.
        if (null != oldAccount && !oldAccount.equals(DemoCache.getAccount()) && !isDesdroyed) {
            hasRender = false;
            for (int i = 0; i < videoViewContainer.getChildCount(); i++) {
                if (videoViewContainer.getChildAt(i) instanceof IVideoRender) {
                    hasRender = true;
                    break;
                }
            }
            if (hasRender) {
                return;
            }
            AVChatManager.getInstance().setupRemoteVideoRender(oldAccount, getRender(), false, 0);
        }
    }

    /**
     * Every render passes through here, so the container holds at most one render made by this
     * class at a time.
     */
    private IVideoRender getRender() {
        //清除之前的render
        for (int i = 0; i < videoViewContainer.getChildCount(); i++) {
            if (videoViewContainer.getChildAt(i) instanceof IVideoRender) {
                videoViewContainer.removeViewAt(i);
                break;
            }
        }
        IVideoRender surfaceView;
        surfaceView = new AVChatTextureViewRenderer(videoViewContainer.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        // Index 1 places the render after the first child, so the container must already hold at
        // least one child or addView throws.
        videoViewContainer.addView((View) surfaceView, 1, params);
        return surfaceView;
    }

    @Override
    public void onClick(View v) {
        if (videoMode) return;
        if (v.getVisibility() == View.VISIBLE) {
            if (valueAnimator == null) {
                // The animator is built once, on the first tap, from a single value, so it runs
                // from 0 to the width of the view clicked then. Later size changes are not picked
                // up.
                valueAnimator = ValueAnimator.ofFloat(v.getWidth());
                valueAnimator.setDuration(250);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(this);
                valueAnimator.addListener(this);
            } else if (valueAnimator.isRunning()) return;
            // Tapping the pane slides it right by that width, and tapping the expand button plays
            // the same animator backwards to 0.
            if (v == videoViewContainer) {
                valueAnimator.start();
            } else {
                valueAnimator.reverse();
            }
        }
    }

    private boolean isDesdroyed;

    public void onDestroy() {
        // The flag is set first so remoteVideoConvert and renderIfNoRender ignore later calls.
        // leaveRoom2's outcome is ignored, and RTC is disabled without waiting for it.
        isDesdroyed = true;
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().leaveRoom2(roomId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
        AVChatManager.getInstance().disableRtc();
    }

    public void changeTeachMode(boolean videoMode) {
        // Any permitted member in this room keeps the placeholder hidden in both modes.
        if (ChatRoomMemberCache.getInstance().getPermissionMems(roomId) != null && ChatRoomMemberCache.getInstance().getPermissionMems(roomId).size() != 0)
            setMeetingPlaceHolderVisibility(View.GONE);
        else {
            if (!videoMode)
                setMeetingPlaceHolderVisibility(View.VISIBLE);
            else setMeetingPlaceHolderVisibility(View.GONE);
        }
        // Asking for the current mode again only re-shows the container and skips the layout
        // rebuild.
        if (this.videoMode == videoMode) {
            videoViewContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.videoMode = videoMode;
        changeMode();
    }

    public boolean getTeachMode() {
        return videoMode;
    }

    private void changeMode() {
        videoViewContainer.setVisibility(View.VISIBLE);
        // Every mode change returns a slid-out pane to its resting, expanded position.
        currentExpand = true;
        videoViewContainer.setTranslationX(0);
        if (videoMode) {
            if (initWidth == 0) {
                initWidth = videoViewContainer.getWidth();
            }
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            // Clearing view3 first drops the small layout's anchors before the match-parent sizes
            // apply.
            constraintSet.clear(R.id.view3);
            constraintSet.constrainWidth(R.id.view3, ViewGroup.LayoutParams.MATCH_PARENT);
            constraintSet.constrainHeight(R.id.view3, ViewGroup.LayoutParams.MATCH_PARENT);
            constraintSet.applyTo(constraintLayout);
            videoViewContainer.setClickable(false);
            collapse.setVisibility(View.INVISIBLE);
            expand.setVisibility(View.INVISIBLE);
            no_Stream.setScaleX(2.5f);
            no_Stream.setScaleY(2.5f);
        } else {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.clear(R.id.view3);
            constraintSet.constrainWidth(R.id.view3, 0);
            constraintSet.constrainHeight(R.id.view3, 0);
            // Zero sizes with 30% height and ratio "W,4:3" make the width 4/3 of the height. For
            // example, a 1200 px tall parent gives a 360 px high and 480 px wide pane.
            constraintSet.constrainPercentHeight(R.id.view3, 0.3f);
            constraintSet.setDimensionRatio(R.id.view3, "W,4:3");
            constraintSet.connect(R.id.view3, ConstraintSet.BOTTOM, R.id.rl_Bottom, ConstraintSet.TOP);
            constraintSet.connect(R.id.view3, ConstraintSet.RIGHT, R.id.cl, ConstraintSet.RIGHT);
            constraintSet.applyTo(constraintLayout);
            videoViewContainer.setClickable(true);
            collapse.setVisibility(View.VISIBLE);
            expand.setVisibility(View.INVISIBLE);
            no_Stream.setScaleX(1f);
            no_Stream.setScaleY(1f);
            // The small pane starts at the toolbar's current offset so it lines up before the next
            // onTranslationYChange.
            expand.setTranslationY(bootomToobar.getTranslationY());
            videoViewContainer.setTranslationY(bootomToobar.getTranslationY());
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float x = (float) animation.getAnimatedValue();
        videoViewContainer.setTranslationX(x);
    }

    @Override
    public void onTranslationYChange(float y) {
        // Full-screen teach mode ignores toolbar movement.
        if (!videoMode) {
            videoViewContainer.setTranslationY(y);
            expand.setTranslationY(y);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // When the reverse slide starts the pane is collapsed, so the expand button hides while
        // the pane returns.
        if (!currentExpand)
            expand.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Example: a forward slide ends with currentExpand going from true to false and the expand
        // button shown, and the reverse slide flips it back to true.
        currentExpand = !currentExpand;
        if (!currentExpand)
            expand.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
