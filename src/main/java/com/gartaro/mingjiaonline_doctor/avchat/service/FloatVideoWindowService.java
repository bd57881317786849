/*
 * Runs a draggable floating overlay window that keeps an ongoing call visible outside its
 * activity. onCreate builds the overlay and adds it to the WindowManager straight away. A bound
 * client gets this instance through MyBinder and calls initSurface, which either shows the remote
 * video in a small renderer or shows the audio view with a timer; switch_video_to_audio later
 * moves a video call to the audio view. A tap on the overlay posts a FloatVideoBean with code 2 on
 * the default EventBus, and onDestroy removes the overlay and clears the remote renderer for the
 * stored account.
 */
package com.gartaro.mingjiaonline_doctor.avchat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.constant.CallStateEnum;
import com.gartaro.mingjiaonline_doctor.http.db.FloatVideoBean;

import org.greenrobot.eventbus.EventBus;

public class FloatVideoWindowService extends Service {
    private final static String TAG = "FloatVideoWindowService";

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private LayoutInflater inflater;

    private View mFloatingLayout;
    /**
     * mTouchStartX/Y hold the last seen pointer position for step-by-step dragging, while the _d
     * pair keeps the original press point for tap detection.
     */
    private int mTouchStartX, mTouchStartY, mTouchCurrentX, mTouchCurrentY,mTouchStartX_d, mTouchStartY_d;
    private LinearLayout smallSizePreviewLayout;
    private ImageView smallSizePreviewCoverImg;
    private AVChatSurfaceViewRenderer smallRender;
    private Chronometer time;
    private FrameLayout fl_video;
    private RelativeLayout fl_audio;

    private String account;
    private SessionTypeEnum mSessionTypeEnum;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but its getService always returns this same service
        // instance.
        return new MyBinder();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: initWindow inflates and adds mFloatingLayout, and initFloating then looks
        // up child views inside it.
        initWindow();
        initFloating();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the remote render passes a null renderer for the account set by the last
        // initSurface call.
        time.stop();
        if (mFloatingLayout != null) {
            mWindowManager.removeView(mFloatingLayout);
        }
        AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
    }
    private void initWindow() {
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = getParams_2();

        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        Log.v(TAG,"screenWidth="+screenWidth);
        int screenWidth_dip2px = ScreenUtil.dip2px(30);
        Log.v(TAG,"screenWidth_dip2px="+screenWidth_dip2px);
        // The window starts three 30dp widths in from the right edge. For example, on a
        // 1080px-wide screen where dip2px(30) is 90, x = 1080 - 270 = 810. y is a fixed 180 pixels
        // from the top.
        wmParams.x = (screenWidth - screenWidth_dip2px * 3);
        wmParams.y = 180;
        inflater = LayoutInflater.from(getApplicationContext());
        mFloatingLayout = inflater.inflate(R.layout.alert_float_video_layout, null);


        // Adding an overlay of this window type requires the app to hold the draw-over-other-apps
        // permission.
        mWindowManager.addView(mFloatingLayout, wmParams);
    }
    private WindowManager.LayoutParams getParams_2(){
        // The wmParams field is also assigned here, and the caller then assigns the same returned
        // object to it again.
        wmParams = new WindowManager.LayoutParams();
        // From API 26, TYPE_APPLICATION_OVERLAY is the window type apps use for overlays; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE keeps key input, such as back, with the app underneath. NOT_TOUCH_MODAL
        // lets touches outside the small window reach other windows.
        wmParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }
    private void initFloating() {
        smallSizePreviewLayout = (LinearLayout) mFloatingLayout.
                findViewById(R.id.small_size_preview);
        smallSizePreviewCoverImg = (ImageView) mFloatingLayout.
                findViewById(R.id.smallSizePreviewCoverImg);
        fl_audio = (RelativeLayout) mFloatingLayout.
                findViewById(R.id.fl_audio);
        fl_video = (FrameLayout) mFloatingLayout.
                findViewById(R.id.fl_video);
        time = (Chronometer) mFloatingLayout.
                findViewById(R.id.avchat_video_timeaaa);
        // The listener covers the whole overlay and returns true for every event, so child views
        // never receive touches.
        mFloatingLayout.setOnTouchListener(new FloatingListener());
    }
    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartX =  (int) event.getRawX();
                    mTouchStartY =  (int) event.getRawY();
                    mTouchStartX_d =  (int) event.getRawX();
                    mTouchStartY_d =  (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:

                    mTouchCurrentX =  (int) event.getRawX();
                    mTouchCurrentY =  (int) event.getRawY();
                    // Movement is applied in steps relative to the last event. For example, with a
                    // start x of 500 and a move to 510, wmParams.x grows by 10 and the start point
                    // becomes 510.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);

                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;

                case MotionEvent.ACTION_UP:
                    // A release close to the press point counts as a tap
                    int mTouchStartX_dd =  (int) event.getRawX();
                    int mTouchStartY_dd =  (int) event.getRawY();
                    int touch_distance_x = Math.abs(mTouchStartX_d - mTouchStartX_dd);
                    int touch_distance_y = Math.abs(mTouchStartY_d - mTouchStartY_dd);
                    int max_touch_distance = Math.max(touch_distance_x, touch_distance_y);
                    // The distance is the larger of the x and y offsets from the press point. For
                    // example, press at (100,200) and release at (103,206) gives 6, so it counts
                    // as a drag, not a tap.
                    if(max_touch_distance <= 5){
                        BackToAVActivity();
                    }
                    break;
            }
            return true;
        }

    }
    private void BackToAVActivity(){
        FloatVideoBean floatVideoBean = new FloatVideoBean();
        floatVideoBean.setCode(2);
        // The session type comes from the last initSurface call and is null if initSurface has not
        // run yet.
        floatVideoBean.setmSessionTypeEnum(mSessionTypeEnum);
        EventBus.getDefault().post(floatVideoBean);
    }
    /**
     * For VIDEO calls, this binds the remote stream of the account to the small renderer. For
     * other call states, a time_base of -1 shows a fixed waiting text; any other value is used as
     * the chronometer base, on the SystemClock.elapsedRealtime scale, and the timer starts.
     */
    public void initSurface(FloatVideoBean floatVideoBean,long time_base) {
        if(floatVideoBean == null){
            return;
        }
        this.account = floatVideoBean.getAccount();
        this.mSessionTypeEnum = floatVideoBean.getmSessionTypeEnum();
        CallStateEnum callStateEnum = floatVideoBean.getCallStateEnum();
        Log.v(TAG,"callStateEnum="+callStateEnum);
        if (callStateEnum == CallStateEnum.VIDEO) {
            fl_video.setVisibility(View.VISIBLE);
            fl_audio.setVisibility(View.GONE);
            // An existing renderer is reused across calls; switch_video_to_audio sets it to null
            // so the next video call creates a new one.
            if (smallRender == null) {
                smallRender = new AVChatSurfaceViewRenderer(getApplicationContext());
            }
            AVChatManager.getInstance().setupRemoteVideoRender(account, smallRender, false, 2);
            addIntoSmallSizePreviewLayout(smallRender);
        }else{
            if(time_base == -1){
                fl_video.setVisibility(View.GONE);
                fl_audio.setVisibility(View.VISIBLE);
                time.setText("等待接听");
            }else{
                fl_video.setVisibility(View.GONE);
                fl_audio.setVisibility(View.VISIBLE);
                time.setBase(time_base);
                time.start();
            }
        }
    }
    private void addIntoSmallSizePreviewLayout(SurfaceView surfaceView) {
        // A view can have only one parent, so the renderer is detached from any earlier layout
        // before it is added here.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        smallSizePreviewLayout.addView(surfaceView);
        // setZOrderMediaOverlay places this surface above other surfaces in the same window.
        surfaceView.setZOrderMediaOverlay(true);
    }
    public void setsmallSizePreviewCoverImgViewVISIBLE(boolean visible){
        // The cover image is looked up in initFloating; the null check covers calls made before
        // that lookup.
        if(smallSizePreviewCoverImg != null){
            smallSizePreviewCoverImg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    public class MyBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }
    public void switch_video_to_audio(final long time_base){
        // new Handler() binds to the calling thread's looper, so this method must be called on a
        // looper thread such as the main thread. The switch runs 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (smallRender.getParent() != null) {
                    ((ViewGroup) smallRender.getParent()).removeView(smallRender);
                    // The reference is dropped only when the renderer was attached, so a later
                    // VIDEO initSurface creates a new one.
                    smallRender = null;
                }
                fl_video.setVisibility(View.GONE);
                fl_audio.setVisibility(View.VISIBLE);
                time.setBase(time_base);
                time.start();
            }
        }, 1000);
    }
}
