/*
 * A countdown on the main thread. start records an end time on the elapsed-realtime clock and
 * posts tick. tick reports the time left and reschedules itself until that time passes, then calls
 * onFinish once. cancel sets a flag and removes pending ticks. start clears the flag, so the same
 * instance can be restarted.
 */
package com.netease.nim.uikit.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：每隔 interval 毫秒回调 onTick，到时回调 onFinish；可取消后重新开始
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countdownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private boolean cancelled;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public final synchronized CountDownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once on the caller's thread, with no
        // onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        // Removing pending ticks first keeps a restart from running two tick chains at the same
        // time.
        handler.removeCallbacks(tick);
        handler.post(tick);
        return this;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                // changes, so the end time stays stable.
                long left = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    onFinish();
                    return;
                }
                onTick(left);
                // Waits the smaller of the interval and the time left. Example: with a 1000 ms
                // interval and 2500 ms left it waits 1000 ms; with 400 ms left it waits 400 ms, so
                // the next run finishes near the end time.
                handler.postDelayed(this, Math.min(left, countdownInterval));
            }
        }
    };
}
