/*
 * Runs background work through one shared instance: addTask hands a runnable straight to a cached
 * pool, while addTaskDelay waits on a single scheduler thread and then hands the runnable to that
 * same pool. The scheduler thread only keeps time and never runs the work itself. Both executors
 * create daemon threads named ThreadPoolManager.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理，网络请求等耗时任务在此执行
 */
public class ThreadPoolManager {

    //守护线程，不阻止进程退出
    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPoolManager");
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newCachedThreadPool(FACTORY);
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(FACTORY);

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    private ThreadPoolManager() {
    }

    public void addTask(Runnable runnable) {
        executor.execute(runnable);
    }

    //延迟执行，单位毫秒
    public void addTaskDelay(final Runnable runnable, int delay) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Only hands off to the pool, so a slow task cannot hold up other delayed tasks
                // waiting on the single scheduler thread.
                executor.execute(runnable);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
