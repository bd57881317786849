/*
 * Shows an OkDownload task's progress as an ongoing notification; when the task ends, it removes
 * the notification and runs an optional callback on the main thread. initNotification creates the
 * channel on Android O and later, then builds the builder; notify() builds it lazily, so taskStart
 * works without an explicit call. infoReady records the total length, progress updates the bar and
 * the speed text on each call, and taskEnd cancels the notification by task id. The title and the
 * optional action must be set before the builder is built, since they are read only then.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.gartaro.mingjiaonline_doctor.R;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.List;
import java.util.Map;

/**
 * 下载进度通知栏，下载结束后执行taskEndRunnable
 */
public class NotificationSampleListener extends DownloadListener4WithSpeed {

    private static final String CHANNEL_ID = "okdownload";
    protected final Context context;
    /**
     * Serves as both the channel name and the content title; subclasses overwrite it in their
     * constructor, before initNotification reads it.
     */
    protected String title = "安装包下载";
    private final NotificationManager manager;
    private NotificationCompat.Builder builder;
    private NotificationCompat.Action action;
    private Runnable taskEndRunnable;
    /**
     * Total bytes from infoReady, cast to int; zero or less switches the bar to indeterminate.
     */
    private int totalLength;

    public NotificationSampleListener(Context context) {
        // Keeps the application context so the listener does not hold on to an activity.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Callback that taskEnd posts to the main looper, whatever the end cause.
     */
    public void attachTaskEndRunnable(Runnable runnable) {
        taskEndRunnable = runnable;
    }

    public void releaseTaskEndRunnable() {
        taskEndRunnable = null;
    }

    public void setAction(NotificationCompat.Action action) {
        this.action = action;
    }

    public void initNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notify_msg)
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(0, 0, true);
        if (action != null) builder.addAction(action);
    }

    private void notify(DownloadTask task) {
        // Builds lazily, so the first callback can post even if initNotification was never called.
        if (builder == null) initNotification();
        // The task id serves as the notification id, so each task updates its own notification and
        // taskEnd can cancel it.
        manager.notify(task.getId(), builder.build());
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        notify(task);
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        totalLength = (int) info.getTotalLength();
        // With an unknown total (0 or less) the bar stays indeterminate; otherwise it starts at
        // the offset already on disk, e.g. when resuming from a breakpoint.
        builder.setProgress(totalLength, (int) info.getTotalOffset(), totalLength <= 0);
        notify(task);
    }

    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        builder.setContentText(taskSpeed.speed()).setProgress(totalLength, (int) currentOffset, totalLength <= 0);
        notify(task);
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
    }

    @Override
    public void taskEnd(@NonNull final DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        manager.cancel(task.getId());
        // Posting to the main looper runs the callback on the UI thread, whichever thread delivers
        // taskEnd; it runs for every end cause, including errors and cancellation.
        if (taskEndRunnable != null) new Handler(Looper.getMainLooper()).post(taskEndRunnable);
    }
}
