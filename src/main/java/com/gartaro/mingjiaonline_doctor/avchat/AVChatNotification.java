/*
 * Posts or cancels two notifications for a call, one while the call is running and one for a
 * missed call, both titled with the peer's display name. init must run before either is activated
 * so displayName is filled in. Both go through notify, which cancels when inactive and otherwise
 * posts an auto-cancelling notification whose tap opens the target activity. The missed-call tap
 * goes to the configured entrance activity when AVChatKit options exist, and the calling tap goes
 * back to the context's own class.
 */
package com.gartaro.mingjiaonline_doctor.avchat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gartaro.mingjiaonline_doctor.AVChatKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;

/**
 * 通话中、未接来电的通知栏提醒
 */
public class AVChatNotification {

    private static final String CHANNEL_ID = "avchat";
    /**
     * Fixed ids let a later call with the same id replace or cancel the same notification.
     */
    private static final int CALLING_NOTIFY_ID = 111;
    private static final int MISS_CALL_NOTIFY_ID = 112;

    protected final Context context;
    private final NotificationManager notificationManager;
    protected String displayName;

    public AVChatNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later drop notifications that have no channel, so the channel is created
        // before anything is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "音视频通话", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void init(String account) {
        displayName = NimUserInfoCache.getInstance().getUserDisplayName(account);
    }

    /**
     * 通话界面在后台时提示正在通话，点击回到通话界面
     */
    public void activeCallingNotification(boolean active) {
        // The target is the class of the context passed in, so a call screen passed as the context
        // brings itself back to the front.
        notify(CALLING_NOTIFY_ID, "正在与" + displayName + "通话", active, context.getClass());
    }

    public void activeMissCallNotification(boolean active) {
        notify(MISS_CALL_NOTIFY_ID, displayName + "：未接来电", active,
                AVChatKit.getAvChatOptions() == null ? context.getClass() : AVChatKit.getAvChatOptions().entranceActivity);
    }

    protected void notify(int id, String text, boolean active, Class<?> target) {
        // Passing false only removes the notification with that id.
        if (!active) {
            notificationManager.cancel(id);
            return;
        }
        Intent intent = new Intent(context, target);
        // SINGLE_TOP reuses the activity if it is already on top instead of stacking a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the notification id, so the two notifications keep separate
        // PendingIntents under FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Uses the icon configured in AVChatKit options, falling back to the app's icon when no
        // options are set.
        int icon = AVChatKit.getAvChatOptions() != null ? AVChatKit.getAvChatOptions().notificationIconRes : context.getApplicationInfo().icon;
        notificationManager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
