/*
 * Clears login-bound state in one call: the IM UI kit cache, the image loader's memory cache,
 * DemoCache and the login sync observer. A failure clearing the image cache is only printed, so
 * the later steps still run.
 */
package com.gartaro.mingjiaonline_doctor.login;

import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartaro.mingjiaonline_doctor.DemoCache;

/**
 * 注销帮助类
 */
public class LogoutHelper {

    /**
     * 注销
     */
    public static void logout() {
        // 清理缓存&注销监听
        NimUIKit.clearCache();

        try {
            ImageLoader.getInstance().getMemoryCache().clear();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        DemoCache.clear();
        LoginSyncDataStatusObserver.getInstance().reset();
    }
}
