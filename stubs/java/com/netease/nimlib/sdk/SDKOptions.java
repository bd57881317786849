// Stand-in for the NetEase IM SDK: SDK options (kept; only sdkStorageRootPath is used)
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public String appKey, sdkStorageRootPath;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UserInfoProvider userInfoProvider;
    public MessageNotifierCustomization messageNotifierCustomization;
    public MixPushConfig mixPushConfig;
    public ServerAddresses serverConfig;
    public int thumbnailSize;
    public boolean preloadAttach, sessionReadAck, animatedImageThumbnailEnabled, asyncInitSDK, reducedIM, checkManifestConfig,
            enableTeamMsgAck, shouldConsiderRevokedMessageUnreadCount, disableAwake;
}
