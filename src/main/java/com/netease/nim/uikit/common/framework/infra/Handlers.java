/*
 * Lazily creates one process-wide Handler on the main looper; synchronized so concurrent first
 * calls create only one, and later calls ignore their context.
 */
package com.netease.nim.uikit.common.framework.infra;

import android.content.Context;
import android.os.Handler;

/**
 * 主线程共享的 Handler
 */
public class Handlers {
    private static Handler sharedHandler;

    public static synchronized Handler sharedHandler(Context context) {
        if (sharedHandler == null) {
            sharedHandler = new Handler(context.getMainLooper());
        }
        return sharedHandler;
    }
}
