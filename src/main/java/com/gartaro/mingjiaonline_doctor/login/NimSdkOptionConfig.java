/*
 * Builds the SDKOptions used to start the NIM SDK. getSDKOptions is the entry point: it merges
 * default notification settings with any stored user settings, puts SDK storage under the app
 * cache directory, installs custom notification text for custom attachments, and applies any
 * private appKey or server addresses. Several helpers read DemoCache.getContext(), so that context
 * must be set before getSDKOptions is called. Building the options also has side effects: the
 * merged notification config is written back to UserPreferences, and the default config is stored
 * in DemoCache.
 */
package com.gartaro.mingjiaonline_doctor.login;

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
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.config.preference.UserPreferences;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientInfoAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RemoteUltrasoundAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.TransferAttachment;

import java.io.IOException;

public class NimSdkOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        // Notification setup runs first, so the stored preferences are read and rewritten on every
        // options build.
        initStatusBarNotificationConfig(options);
        // The result is the canonical external cache path, or the external-storage fallback from
        // getAppCacheDir, with "/nim" appended.
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
        options.preloadAttach = true;
        // Thumbnails are sized to the same maximum edge that the thumbnail view holders use to
        // show images.
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        options.userInfoProvider = new DefaultUserInfoProvider(DemoCache.getContext());
        options.messageNotifierCustomization = messageNotifierCustomization;
        options.sessionReadAck = true;
        options.animatedImageThumbnailEnabled = true;
        options.asyncInitSDK = true;
        options.reducedIM = false;
        options.checkManifestConfig = false;
        options.enableTeamMsgAck = false;
        options.mixPushConfig = buildMixPushConfig();
        options.shouldConsiderRevokedMessageUnreadCount = true;
        // This runs last, and it only replaces appKey and serverConfig when PrivatizationConfig
        // returns a non-empty key or a non-null address set.
        configServerAddress(options);
        return options;
    }

    /**
     * Builds notification text only for custom messages. Any other message type returns null. A
     * custom attachment of none of the four listed types leaves msgType at its initial empty
     * string.
     */
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            MsgAttachment attachment;
            String msgType = "";
            if (message.getMsgType() == MsgTypeEnum.custom) {
                attachment = message.getAttachment();
                if (attachment instanceof TransferAttachment) {
                    msgType = DemoCache.getContext().getString(R.string.msg_constant_Transfer);
                } else if (attachment instanceof RemoteUltrasoundAttachment) {
                    RemoteUltrasoundAttachment attachment1 = (RemoteUltrasoundAttachment) attachment;
                    // Language value 1 picks getContent and any other value picks getContent_en.
                    // When the time is set, two spaces and TimeUtil.secToTime of the time, read as
                    // whole seconds, are appended. A time string that is not an integer makes
                    // Integer.parseInt throw.
                    if (TextUtils.isEmpty(attachment1.getTime())) {
                        msgType = (LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext())
                                == 1) ? attachment1.getContent() :
                                attachment1.getContent_en();
                    } else {
                        msgType = ((LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext())
                                == 1) ? attachment1.getContent() :
                                attachment1.getContent_en()) + "  " + TimeUtil.secToTime(Integer.parseInt(attachment1.getTime()));
                    }
                } else if (attachment instanceof PatientInfoAttachment) {
                    msgType = DemoCache.getContext().getString(R.string.msg_constant_Patient);
                } else if (attachment instanceof BusinessCardAttachment) {
                    msgType = DemoCache.getContext().getString(R.string.msg_constant_BusinessCard);
                }

            } else {
                return null;
            }
            return msgType;
        }

        // Both the ticker and the revoke tip return null for every message.
        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeRevokeMsgTip(String s, IMMessage imMessage) {
            return null;
        }
    };

    /**
     * Prefers the canonical path of the external cache directory. If that directory is null, or
     * canonicalising throws an IOException, the path falls back to the external storage root plus
     * "/" plus the package name. The fallback takes the package name from DemoCache's context, not
     * from the context parameter.
     */
    static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)，请根据APP对象资源重要性、资源大小等判断是否使用此目录
            if (context.getExternalCacheDir() != null)
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(storageRootPath) ? Environment.getExternalStorageDirectory() +
                "/" + DemoCache.getContext().getPackageName() : storageRootPath;
    }

    private static void configServerAddress(SDKOptions options) {
        // 配置私有化的 APPKEY 和 SERVER 地址
        String appKey = PrivatizationConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }
        ServerAddresses serverAddresses = PrivatizationConfig.getServerAddresses();
        if (serverAddresses != null) {
            options.serverConfig = serverAddresses;
        }
    }

    // 配置通知栏
    private static void initStatusBarNotificationConfig(SDKOptions options) {
        // load 用户的 StatusBarNotificationConfig 设置项
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        // When the user has stored settings, they win except for entrance, folding and colour,
        // which always come from the fresh defaults. With no stored settings, the defaults
        // themselves are used and saved.
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        if (userConfig != null) {
            userConfig.notificationEntrance = config.notificationEntrance;
            userConfig.notificationFolded = config.notificationFolded;
            userConfig.notificationColor = config.notificationColor;
            config = userConfig;
        }
        // 持久化用户的 StatusBarNotificationConfig 设置项
        UserPreferences.setStatusConfig(config);
        options.statusBarNotificationConfig = config;
    }

    /**
     * Builds the default notification config. It also stores that config in DemoCache, even when
     * initStatusBarNotificationConfig then replaces it with the user's merged config.
     */
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = AppstartActivity.class;
        config.notificationSmallIconId = R.drawable.ic_stat_notify_msg;
        config.notificationColor = DemoCache.getContext().getResources().getColor(R.color.tab_checked);
        // The sound URI points at the raw resource my_msg in the app's own package.
        config.notificationSound = "android.resource://com.gartaro.mingjiaonline_doctor/raw/my_msg";
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        config.notificationFolded = true;
        // The LED is on for 1000 ms and off for 1500 ms in each blink cycle.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.showBadge = true;
        DemoCache.setNotificationConfig(config);
        return config;
    }

    /**
     * Only hwAppId and hwCertificateName are set. Every other MixPushConfig field keeps its
     * constructor default.
     */
    private static MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();
        config.hwAppId = "YOUR_HW_APP_ID";
        config.hwCertificateName = "YOUR_HW_CERTIFICATE_NAME";
        return config;
    }
}
