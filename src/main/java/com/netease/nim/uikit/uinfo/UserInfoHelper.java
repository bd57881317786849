/*
 * Resolves conversation titles from the user and team caches. It also fronts one shared
 * UserInfoObservable, through which account changes are broadcast to the registered observers.
 */
package com.netease.nim.uikit.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public class UserInfoHelper {
    /**
     * One instance for the process. It keeps strong references to observers until
     * unregisterObserver removes them.
     */
    private static final UserInfoObservable observable = new UserInfoObservable();

    /** 会话标题：单聊为对方昵称（自己为“我的电脑”），群聊为群名 */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        // Team sessions use the team name. Otherwise the logged-in account's own id maps to a
        // fixed "my computer" label, and any other id, including null, goes to the cached display
        // name.
        if (sessionType == SessionTypeEnum.Team) {
            return TeamDataCache.getInstance().getTeamName(id);
        }
        if (id != null && id.equals(NimUIKit.getAccount())) {
            return "我的电脑";
        }
        return NimUserInfoCache.getInstance().getUserDisplayName(id);
    }

    /** 患者会话标题：患者昵称，没有时为账号 */
    public static String getWoDeHuanZheTitleName(String id) {
        String name = NimUserInfoCache.getInstance().getUserDisplayName(id);
        // Falls back to the raw account id when the cache gives null or an empty name.
        return TextUtils.isEmpty(name) ? id : name;
    }

    public static void registerObserver(UserInfoObservable.UserInfoObserver observer) {
        observable.registerObserver(observer);
    }

    public static void unregisterObserver(UserInfoObservable.UserInfoObserver observer) {
        observable.unregisterObserver(observer);
    }

    public static void notifyChanged(List<String> accounts) {
        observable.notifyObservers(accounts);
    }
}
