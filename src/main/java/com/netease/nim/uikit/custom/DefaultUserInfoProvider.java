/*
 * Answers the SDK's user info lookups by account from NimUserInfoCache; the Context passed to the
 * constructor isn't kept.
 */
package com.netease.nim.uikit.custom;

import android.content.Context;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * SDK 通知栏等处使用的用户资料，取自用户资料缓存
 */
public class DefaultUserInfoProvider implements UserInfoProvider {
    public DefaultUserInfoProvider(Context context) {
    }

    @Override
    public UserInfo getUserInfo(String account) {
        return NimUserInfoCache.getInstance().getUserInfo(account);
    }
}
