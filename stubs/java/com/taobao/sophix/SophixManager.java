// Stand-in for Sophix hot-fix (com.taobao.sophix): no patch server, no patching.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every setter here except setPatchLoadStatusStub ignores its arguments and only returns this
     * for chaining; in Sophix they configure the patch query.
     */
    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enable) {
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Reports that no patch was loaded (code 0: neither loaded nor preloaded). */
    public void initialize() {
        if (listener != null) listener.onLoad(0, 0, "no patch", 0);
    }
}
