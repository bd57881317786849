/*
 * Answers robot account lookups; getRobotByAccount returns null for every account, so callers
 * always take their non-robot path.
 */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 机器人账号缓存；本应用没有机器人账号
 */
public class RobotInfoCache {
    private static final RobotInfoCache instance = new RobotInfoCache();

    public static RobotInfoCache getInstance() {
        return instance;
    }

    public UserInfo getRobotByAccount(String account) {
        return null;
    }
}
