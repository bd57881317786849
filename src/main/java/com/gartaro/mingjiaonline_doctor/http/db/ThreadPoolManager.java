package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理，网络请求等耗时任务在此执行
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    private ThreadPoolManager() {
    }

    public void addTask(Runnable runnable) {
        executor.execute(runnable);
    }

    //延迟执行，单位毫秒
    public void addTaskDelay(Runnable runnable, int delay) {
        executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }
}
