/*
 * Builds the process-wide state of the app as its Android Application. onCreate sets up fonts, the
 * downloaders, the local database, two foreground trackers, the Retrofit service, the chat SDK
 * config, FlutterBoost and the signing SDK. Chat-kit setup in initSdk runs from onCreate only when
 * the saved first-run flag is set. Login and hospital data live in public fields reached through
 * getInstance. A lifecycle callback copies five of these fields and two static values into each
 * activity's saved state and restores them on recreation, so they survive process death. The
 * activity list filled by addActivity and removeActivity drives finishMainActivity and exit.
 */
package com.gartaro.mingjiaonline_doctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.values.EnvType;

import com.alibaba.oss.app.Config;
import com.huawei.hms.support.common.ActivityMgr;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.Utils;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;
import com.netease.nim.uikit.AppForegroundCallback;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity2;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity3;
import com.gartaro.mingjiaonline_doctor.avchat.activity.SaveActivity;
import com.gartaro.mingjiaonline_doctor.config.preference.Preferences;
import com.gartaro.mingjiaonline_doctor.config.preference.UserPreferences;
import com.gartaro.mingjiaonline_doctor.contact.ContactHelper;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.MyDBHelper;
import com.gartaro.mingjiaonline_doctor.event.DemoOnlineStateContentProvider;
import com.gartaro.mingjiaonline_doctor.http.PatientDetailBean;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.login.AppstartActivity;
import com.gartaro.mingjiaonline_doctor.login.NimSdkOptionConfig;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ScreenshotManager;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.tools.PageRouter;
import com.takwolf.android.foreback.Foreback;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.embedding.android.FlutterView;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    public static final String TAG = "MyApplication";

    //界面栈数据
    public List<Activity> activityList = new ArrayList<>();
    /**
     * Starts at -1. A restore from a saved bundle overwrites it only when the key is present.
     */
    public int hospitalMode = -1;//机构模式
    public String accountID = "";//医生id
    public String doctorToken = "";//医生token
    public String accid = "";//医生网易云id
    public String userName = "";//医生网易云账号
    public String hospitalUserName = "";//所合同医院的网易云账号
    public int patientType;//患者类型
    public int comerMark;//进入页面从哪里来
    /**
     * The getter returns the live list, so callers share and mutate the same instance. The setter
     * swaps the reference rather than copying.
     */
    public List<PatientDetailBean> patientDetailBeanList = new ArrayList<>();
    public String hospitalId;//所合同医院的id

    public String mobile;//登录账号
    public LocationService locationService;//定位服务
    public String trueName = "";//医生名字
    /**
     * Written only by the AppForegroundCallback registered in onCreate. It is kept apart from
     * isQianTai, which the Foreback listener updates.
     */
    public boolean isInBack = false;//app是否是后台调用
    public String pdfView = "";//pdf网址
    public String balance = "";
    public String dianZan = "";
    public String webflutterUrl;
    public String doctorUrl;
    public int mOtherSystemStatus; //其他平台账号状态
    public String province = "";
    public String city = "";

    public String areaId;//区域ID

    public List<PatientDetailBean> getPatientDetailBeanList() {
        return patientDetailBeanList;
    }

    public void setPatientDetailBeanList(List<PatientDetailBean> patientDetailBeanList) {
        this.patientDetailBeanList = patientDetailBeanList;
    }

    public void setPatientType(int patientType) {
        this.patientType = patientType;
    }

    public void setComerMark(int comerMark) {
        this.comerMark = comerMark;
    }

    static {
        /**
         * 设置全局默认配置（优先级最低，会被其他设置覆盖）
         * 设置下拉刷新Header和Footer创建器
         */
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Runs on every header creation, so each layout that falls back to this default
                // creator gets these two colour resources set on the layout itself. The static
                // block registers both creators at class load, before onCreate.
                layout.setPrimaryColorsId(R.color.white, R.color.input_panel_text_color_757572);//全局设置主题颜色
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                // setDrawableSize returns the footer, so the chained call yields the configured
                // instance.
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * Set true in onCreate, then flipped only by mListener. volatile makes a write on one thread
     * visible to isQianTai() callers on other threads.
     */
    private volatile boolean isQianTai;
    //设置Activity 堆栈
    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }

    public boolean isQianTai() {
        return isQianTai;
    }

    /**
     * Returns null until onCreate assigns sInstance. Code reached from attachBaseContext or the
     * static block therefore cannot use it.
     */
    public static MyApplication getInstance() {
        return sInstance;
    }
    /**
     * There is no duplicate check. An activity added twice stays listed after one removeActivity,
     * because ArrayList.remove drops only the first match.
     */
    public void  addActivity(Activity activity){
        activityList.add(activity);
    }
    public void  removeActivity(Activity activity){
        activityList.remove(activity);
    }
    private static MyApplication sInstance;
    private  ScreenshotManager screenshotManager;
    //用于切换语言属性
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the stored locale to the application context before the Retrofit manager
        // reset runs.
        LocalManageUtil.onConfigurationChanged(getApplicationContext());
        RetrofitManager.getInstance().RetrofitManagerResetting();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assumed to be in the foreground at startup, before Foreback has reported anything.
        isQianTai = true;
        //开始监听截图事件
        screenshotManager = new ScreenshotManager(this);
        screenshotManager.startListenScreenshotEvent();
        // The hidden-API dialog hook is attempted only on API level 28 and above.
        if (Build.VERSION.SDK_INT >= 28) disableAPIDialog();
        //字体库的配置，切换语言时，有些字体不会随语言的切换而变化，这些字体应使用此配置进行统一配置

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/PingFangSC-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // Any code run before this assignment gets null from getInstance(), including the
        // screenshot listener and font setup above.
        sInstance = this;
        OkDownload.setSingletonInstance(new OkDownload.Builder(this).processFileStrategy(new CustomProcessFileStrategy()).build());
        Foreback.init(this);
        // 注册
        Foreback.registerListener(mListener);
        //百度地图sdk初始化
        initBaiduLocSDk();
        DemoCache.setContext(this);
        MyDBHelper.getInstance(this).getWritableDatabase();
        registerActivityLifecycleCallbacks(new AppForegroundCallback(
                new AppForegroundCallback.OnAppStatusListener() {
                    @Override
                    public void onAppForeground() { //应用在前台
                        isInBack = false;
                    }

                    @Override
                    public void onAppBackground() { //应用在后台
                        isInBack = true;
                    }
                }
        ));
        // Called only for its side effect at startup; the returned service is discarded.
        RetrofitManager.getInstance().getService();
        // getLoginInfo may return null when no account and token are stored. On launches where
        // both are stored, it also updates DemoCache and possibly logintime.
        NIMClient.config(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));
        // The SDKs start here once the first run has passed the welcome screen, which starts them itself the first time.
        if (SharedPreferencesUtil.getBooleanString("isFirst", this)) {
            initSdk();
        }
        // 初始化文件下载器
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                        .proxy(Proxy.NO_PROXY) // set proxy
                ))
                .commit();
        /**
         * 保存与恢复全局状态
         */
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                Log.v("Test", "Application_onActivityCreated=" + activity.getClass().getName());
                // Runs for every activity. On a fresh start the bundle is null and nothing is
                // restored. Each key is checked on its own, so a missing key keeps the value in
                // memory. A key saved with a null string still counts as present, and the field is
                // restored to null.
                if (savedInstanceState != null) {
                    if (savedInstanceState.containsKey("accountID")) {
                        getInstance().accountID = savedInstanceState.getString("accountID");
                    }
                    if (savedInstanceState.containsKey("accid")) {
                        getInstance().accid = savedInstanceState.getString("accid");
                    }
                    if (savedInstanceState.containsKey("hospitalMode")) {
                        getInstance().hospitalMode = savedInstanceState.getInt("hospitalMode");
                    }
                    if (savedInstanceState.containsKey("userName")) {
                        getInstance().userName = savedInstanceState.getString("userName");
                    }
                    if (savedInstanceState.containsKey("hospitalUserName")) {
                        getInstance().hospitalUserName = savedInstanceState.getString("hospitalUserName");
                    }
                    if (savedInstanceState.containsKey("mPublishTask")) {
                        // Read back with getParcelable, matching the putParcelable in
                        // onActivitySaveInstanceState.
                        ConsultActivity.mPublishTask = savedInstanceState.getParcelable("mPublishTask");
                    }
                    if (savedInstanceState.containsKey("datastr")) {
                        Config.DATESTR_NAME = savedInstanceState.getString("datastr");
                    }

                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                // Each activity's bundle carries the same global snapshot, so whichever activity
                // the system recreates first restores it.
                outState.putString("accountID", getInstance().accountID);
                outState.putString("accid", getInstance().accid);
                outState.putString("userName", getInstance().userName);
                outState.putString("hospitalUserName", getInstance().hospitalUserName);
                outState.putInt("hospitalMode", getInstance().hospitalMode);
                outState.putString("datastr", Config.DATESTR_NAME);
                // The task is written only when non-null. A null task leaves the key absent, and
                // the restore keeps whatever is in memory.
                if (ConsultActivity.mPublishTask != null) {
                    outState.putParcelable("mPublishTask", ConsultActivity.mPublishTask);
                }


            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        // Runs after both lifecycle callbacks are registered. The engine start is tied to the
        // first activity creation.
        initFlutterBoost();
        // Points the signing SDK at its public environment.
        BJCASDK.getInstance().setServerUrl(EnvType.PUBLIC);

    }
    //崩溃上报初始化
    public void initital() {
        // Crash reporting is set up only through this method; onCreate does not call it.
        iniCrashReport();

    }

    /**
     * 网易sdk初始化
     */
    public void initSdk() {
        // Called from onCreate after the first run, else by the welcome screen. This line runs in every process, and only the block
        // below is limited to the main process.
        NIMClient.init(MyApplication.this, getInstance().getLoginInfo(), NimSdkOptionConfig.getSDKOptions(MyApplication.this));
        // Uses the context that onCreate stored in DemoCache before it made any initSdk call. In
        // processes other than the main one, initSdk ends after this line.
        NimHttpClient.getInstance().init(DemoCache.getContext());
        if (NIMUtil.isMainProcess(MyApplication.this)) {
            // 注意：以下操作必须在主进程中进行
            ActivityMgr.INST.init(MyApplication.this);
            PinYin.init(this);
            PinYin.validate();
            // 云信Kit初始化
            com.netease.nim.uikit.NimUIKit.init(this);

            // 会话窗口的定制初始化
            SessionHelper.init();

            // 通讯录列表定制初始化
            ContactHelper.init();

            NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());

            // 开启消息提醒
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

            // 初始化消息提醒配置
            NIMInitManager.getInstance().init(true);
            //音视频通话
            AVChatOptions avChatOptions = new AVChatOptions() {
                @Override
                public void logout(Context context) {
                    MainActivity.logout(context, true);
                }
            };
            // The options are fully filled before AVChatKit.init receives them. Logout from a call
            // is delegated to MainActivity.logout.
            avChatOptions.entranceActivity = AppstartActivity.class;
            avChatOptions.notificationIconRes = R.drawable.ic_stat_notify_msg;
            com.gartaro.mingjiaonline_doctor.avchat.ActivityMgr.INST.init(this);
            AVChatKit.init(avChatOptions);

        }
    }

    //视频聊天界面结束通话
    public void showSaveDialog(Context context, String mTaskID, String channelId) {
        // NEW_TASK is needed because the activity is started from the Application context, not an
        // Activity. The type extra is "1" from AVChatActivity2 and "2" from AVChatActivity3; any
        // other caller sends no type extra, only taskId and channelId.
        Intent intent = new Intent(this, SaveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof AVChatActivity2) {
            intent.putExtra("type", "1");
        } else if (context instanceof AVChatActivity3) {
            intent.putExtra("type", "2");
        }
        intent.putExtra("taskId", mTaskID);
        intent.putExtra("channelId", channelId);
        startActivity(intent);
    }


    private void initFlutterBoost() {
        // Merges urlParams into the url, then passes both the merged url and the raw params to
        // PageRouter. requestCode and exts are not used.
        INativeRouter router = (context, url, urlParams, requestCode, exts) -> {
            String assembleUrl = Utils.assembleUrl(url, urlParams);
                    PageRouter.openPageByUrl(context, assembleUrl, urlParams);

        };
        // All four engine hooks are empty, so the listener adds no behaviour.
        FlutterBoost.BoostLifecycleListener boostLifecycleListener = new FlutterBoost.BoostLifecycleListener() {
            @Override
            public void beforeCreateEngine() {
            }

            @Override
            public void onEngineCreated() {
            }

            @Override
            public void onPluginsRegistered() {
            }

            @Override
            public void onEngineDestroy() {

            }
        };

        // The engine starts when any activity is created, and Flutter views render through a
        // texture.
        Platform platform = new FlutterBoost
                .ConfigBuilder(this, router)
                .isDebug(true)
                .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                .renderMode(FlutterView.RenderMode.texture)
                .lifecycleListener(boostLifecycleListener)
                .build();
        FlutterBoost.instance().init(platform);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // 保存系统当前语言
        LocalManageUtil.saveSystemCurrentLanguage(base);
        // The system language is read from the unwrapped base context before
        // LocalManageUtil.setLocal supplies the context the application actually attaches.
        super.attachBaseContext(LocalManageUtil.setLocal(base));
    }

    /**
     * Returns null if either the stored account or the token is empty. Otherwise DemoCache
     * receives the lowercased account while LoginInfo keeps the original. For example, "Doc01" is
     * cached as "doc01" but logs in as "Doc01". logintime is written once, only while it is still
     * empty.
     */
    public LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account.toLowerCase());
            if (TextUtils.isEmpty(SharedPreferencesUtil.getShareString("logintime", this))) {
                SharedPreferencesUtil.setShareString("logintime", System.currentTimeMillis() + "", this);
            }
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }


    /**
     * 百度地图
     */
    private void initBaiduLocSDk() {
        // 定位初始化
        locationService = new LocationService(getApplicationContext());
    }

    /**
     * 结束主页面
     */
    public void finishMainActivity() {
        // Finishes every tracked MainActivity instance; this method does not remove anything from
        // the list.
        for (Activity activity : activityList) {
            if (activity instanceof MainActivity) {
                activity.finish();
            }
        }
    }

    /**
     * 退出app
     */
    public void exit() {
        // Finishes only activities that were added through addActivity; untracked ones are left
        // running.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }


    /**
     * bugly 初始化
     */
    private void iniCrashReport() {
        // The third argument turns on Bugly's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }


    /**
     * Registered with Foreback in onCreate. After startup it is the only writer of isQianTai.
     */
    private Foreback.Listener mListener = new Foreback.Listener() {
        public void onApplicationEnterForeground(Activity activity) {
            isQianTai = true;
        }

        //后台调用
        public void onApplicationEnterBackground(Activity activity) {
            isQianTai = false;
        }
    };

    public boolean isBackground() {
        // A null process list is treated as foreground, so the method returns false. Otherwise it
        // returns true unless a process named exactly as the package has IMPORTANCE_FOREGROUND. A
        // secondary process such as "pkg:core" never matches.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }
        final String packageName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }
    private void disableAPIDialog() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package"); //通过反射去调用隐藏代码
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static currentActivityThread and sets
            // its mHiddenApiWarningShown flag to true. Any reflection failure is printed and
            // ignored, and startup continues.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String getTAG() {
        return TAG;
    }
}
