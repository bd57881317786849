// Stand-in for the NetEase IM SDK: user info kept by the IM server
package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

public interface NimUserInfo extends UserInfo {
    String getMobile();

    String getExtension();

    Map<String, Object> getExtensionMap();
}
