/*
 * Looks up user profiles for chat screens: getUserInfo answers from the locally added map first
 * and otherwise asks the IM SDK's UserService, and the display-name and existence helpers build on
 * it. Remote fetches go through the list variant, which on success tells UserInfoHelper which
 * accounts changed before passing the list to the caller; the single-account variant wraps it. A
 * second map holds app-side profile records keyed by account, filled in bulk and read separately.
 * Both maps belong to one process-wide instance and are emptied together by clear.
 */
package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.http.db.SubeiNimUserinfo;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户资料缓存：先取本地补充的资料，再取 SDK 的用户资料
 */
public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();

    /**
     * Profiles put here through addUserInfo take precedence over the SDK's record for the same
     * account.
     */
    private final Map<String, NimUserInfo> added = new ConcurrentHashMap<>();
    private final Map<String, SubeiNimUserinfo> subeiUsers = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    public void clear() {
        added.clear();
        subeiUsers.clear();
    }

    /**
     * A null or empty account returns null without touching the SDK; otherwise a local hit wins,
     * and a miss falls through to the SDK lookup, which may itself return null.
     */
    public NimUserInfo getUserInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        NimUserInfo info = added.get(account);
        return info != null ? info : NIMClient.getService(UserService.class).getUserInfo(account);
    }

    public boolean hasUser(String account) {
        return getUserInfo(account) != null;
    }

    public String getUserDisplayName(String account) {
        NimUserInfo info = getUserInfo(account);
        // Falls back to the raw account when there is no profile or its name is empty, e.g.
        // account "a1" with name "" displays as "a1".
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
    }

    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        // Delegates to the list fetch with a one-element list and unwraps the result: a null or
        // empty list reaches the caller as onSuccess(null), not as a failure.
        getUserInfoFromRemote(new ArrayList<>(Collections.singletonList(account)), new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> users) {
                if (callback != null) {
                    callback.onSuccess(users == null || users.isEmpty() ? null : users.get(0));
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    public void getUserInfoFromRemote(List<String> accounts, final RequestCallback<List<NimUserInfo>> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> users) {
                List<String> changed = new ArrayList<>();
                // The changed accounts are taken from the returned profiles, not from the
                // requested list, so accounts the server did not return are not announced;
                // listeners are notified before the caller's callback runs.
                for (NimUserInfo u : users) {
                    changed.add(u.getAccount());
                }
                UserInfoHelper.notifyChanged(changed);
                if (callback != null) {
                    callback.onSuccess(users);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * Null info is ignored, and an existing entry for the same account is replaced; with notify
     * false the entry is stored without telling listeners.
     */
    public void addUserInfo(NimUserInfo info, boolean notify) {
        if (info == null) {
            return;
        }
        added.put(info.getAccount(), info);
        if (notify) {
            UserInfoHelper.notifyChanged(new ArrayList<>(Collections.singletonList(info.getAccount())));
        }
    }

    public void addSubeiUsers(List<SubeiNimUserinfo> users) {
        // A later record with a duplicate account overwrites the earlier one; the list itself must
        // not be null.
        for (SubeiNimUserinfo u : users) {
            subeiUsers.put(u.getAccount(), u);
        }
    }

    public SubeiNimUserinfo getsubeiUserInfo(String account) {
        // Null is checked here because ConcurrentHashMap.get throws on a null key.
        return account == null ? null : subeiUsers.get(account);
    }
}
