/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread shared by
 * the whole process; the thread is created with the instance and this class never shuts it down.
 */
package com.netease.nim.uikit.common.framework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程顺序执行后台任务
 */
public class NimSingleThreadExecutor {
    private static final NimSingleThreadExecutor instance = new NimSingleThreadExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static NimSingleThreadExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
