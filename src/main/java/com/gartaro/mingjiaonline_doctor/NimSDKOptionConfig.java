/*
 * Builds the options the IM SDK is started with: fixed feature flags, a storage root under the
 * app's cache directory, a notification config merged with the user's saved one, custom
 * notification text for custom-attachment messages, and optional private appKey and server
 * overrides. getSDKOptions is the single entry point and calls the helpers in sequence.
 * initStatusBarNotificationConfig has side effects: it writes the merged config back through
 * UserPreferences and caches the built defaults in DemoCache. configServerAddress runs after the
 * other assignments and leaves appKey and serverConfig untouched when PrivatizationConfig supplies
 * nothing.
 */
package com.gartaro.mingjiaonline_doctor;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.custom.DefaultUserInfoProvider;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.config.preference.UserPreferences;
import com.gartaro.mingjiaonline_doctor.login.AppstartActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientInfoAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RemoteUltrasoundAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.TransferAttachment;

import java.io.IOException;

/**
 * 网易云信SDK配置类
 */
class NimSDKOptionConfig {

    /**
     * 配置 SDK 的 options
     */
    static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();

        options.disableAwake = true;
        // 配置通知栏
        initStatusBarNotificationConfig(options);
        // 配置 APP 保存图片/语音/文件/log等数据的目录
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        // 用户信息提供者
        options.userInfoProvider = new DefaultUserInfoProvider(DemoCache.getContext());
        // 定制通知栏提醒文案（可选，如果不定制将采用SDK默认文案）
        options.messageNotifierCustomization = messageNotifierCustomization;

        options.sessionReadAck = true;

        options.animatedImageThumbnailEnabled = true;

        // 异步初始化SDK
        options.asyncInitSDK = true;

        options.reducedIM = false;

        // 如果设置为false，则不检查宿主在Manifest的配置
        options.checkManifestConfig = false;
        // 关闭群消息已读回执
        options.enableTeamMsgAck = false;

        // buildMixPushConfig returns an empty MixPushConfig with no vendor fields set.
        options.mixPushConfig = buildMixPushConfig();

        options.shouldConsiderRevokedMessageUnreadCount = true;

        // Only a non-empty appKey or a non-null ServerAddresses overwrites the options.
        // PrivatizationConfig currently returns null for both, so this step changes nothing.
        configServerAddress(options);

        return options;
    }

    /**
     * Prefers the canonical path of the external cache directory. If that directory is null,
     * getCanonicalPath throws, or the path is empty, it falls back to the external storage root
     * plus "/" plus the package name. The fallback takes the package name from
     * DemoCache.getContext() rather than the passed context. getSDKOptions then appends "/nim".
     */
    static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除)
            if (context.getExternalCacheDir() != null) {
                // getExternalCacheDir can return null when external storage is unavailable. It is
                // called a second time here, after the null check.
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This branch is also reached after an IOException, because storageRootPath is still null
        // then.
        if (TextUtils.isEmpty(storageRootPath)) {
            // SD卡公共存储区下以包名命名的目录
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + DemoCache.getContext().getPackageName();
        }
        return storageRootPath;
    }

    // 配置私有化服务器地址
    private static void configServerAddress(final SDKOptions options) {
        String appKey = PrivatizationConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }

        ServerAddresses serverAddresses = PrivatizationConfig.getServerAddresses();
        if (serverAddresses != null) {
            options.serverConfig = serverAddresses;
        }
    }

    /**
     * 配置通知栏相关的选项及通知栏样式
     */
    private static void initStatusBarNotificationConfig(final SDKOptions options) {
        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = loadStatusBarNotificationConfig();
        // 读取用户保存的配置
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        // With no saved config, the fresh defaults are used as they are. Otherwise the user's
        // saved toggles are kept, but entrance activity, folding and colour always come from the
        // defaults. The result is then persisted again.
        if (userConfig == null) {
            userConfig = statusBarNotificationConfig;
        } else {
            userConfig.notificationEntrance = statusBarNotificationConfig.notificationEntrance;
            userConfig.notificationFolded = statusBarNotificationConfig.notificationFolded;
            userConfig.notificationColor = statusBarNotificationConfig.notificationColor;
        }
        // 持久化
        UserPreferences.setStatusConfig(userConfig);
        // 更新配置
        options.statusBarNotificationConfig = userConfig;
    }

    /**
     * 状态栏配置
     */
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 点击通知需要跳转到的界面
        config.notificationEntrance = AppstartActivity.class;
        config.notificationSmallIconId = R.drawable.ic_stat_notify_msg;
        config.notificationColor = DemoCache.getContext().getResources().getColor(R.color.tab_checked);
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.gartaro.mingjiaonline_doctor/raw/my_msg";

        config.notificationFolded = true;
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED cycle is 1000 ms on and 1500 ms off, a 2.5 s blink period.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.showBadge = true;
        // 缓存配置
        DemoCache.setNotificationConfig(config);
        // DemoCache now holds these defaults, not the merged user config that ends up in the
        // options.
        return config;
    }

    /**
     * Static and created when the class loads. Only makeNotifyContent produces text, and only for
     * custom messages; every other case in this object returns null.
     */
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String sessionId, IMMessage message) {
            // A custom message whose attachment is none of the four listed types yields an empty
            // string rather than null.
            if (message.getMsgType() == MsgTypeEnum.custom) {
                String showContent = "";
                MsgAttachment attachment = message.getAttachment();
                if (attachment instanceof TransferAttachment) {
                    showContent = DemoCache.getContext().getString(R.string.msg_constant_Transfer);
                } else if(attachment instanceof RemoteUltrasoundAttachment){
                    RemoteUltrasoundAttachment ultrasoundAttachment = (RemoteUltrasoundAttachment) attachment;
                    String time = ultrasoundAttachment.getTime();
                    // A language code of 1 selects getContent; any other value selects
                    // getContent_en.
                    if (LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) == 1){
                        showContent = ultrasoundAttachment.getContent();
                    }else {
                        showContent = ultrasoundAttachment.getContent_en();
                    }
                    if (!TextUtils.isEmpty(time)){
                        // time must be a decimal integer because it is parsed with
                        // Integer.parseInt. For "90", the text becomes the content, two spaces,
                        // then TimeUtil.secToTime(90).
                        showContent += "  "+TimeUtil.secToTime(Integer.parseInt(time));
                    }
                }else if (attachment instanceof PatientInfoAttachment){
                    showContent = DemoCache.getContext().getString(R.string.msg_constant_Patient);
                }else if (attachment instanceof BusinessCardAttachment){
                    showContent = DemoCache.getContext().getString(R.string.msg_constant_BusinessCard);
                }

                return showContent;
            }
            return null;
        }

        @Override
        public String makeRevokeMsgTip(String s, IMMessage imMessage) {
            return null;
        }

        @Override
        public String makeTicker(String s, IMMessage imMessage) {
            return null;
        }
    };



    private static MixPushConfig buildMixPushConfig() {
        // 第三方推送配置
        return new MixPushConfig();
    }
}
