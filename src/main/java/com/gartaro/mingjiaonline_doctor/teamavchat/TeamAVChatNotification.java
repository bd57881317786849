/*
 * Team call notification: init stores the team name, and activeCallingNotification passes that
 * name plus a fixed suffix and the active flag to the inherited notify.
 */
package com.gartaro.mingjiaonline_doctor.teamavchat;

import android.content.Context;

import com.gartaro.mingjiaonline_doctor.avchat.AVChatNotification;

/**
 * 多人通话在后台时的通知栏提醒
 */
public class TeamAVChatNotification extends AVChatNotification {

    private static final int TEAM_CALLING_NOTIFY_ID = 113;

    public TeamAVChatNotification(Context context) {
        super(context);
    }

    public void init(String teamId, String teamName) {
        // Only the name is kept. Call init before activating, or the text uses whatever
        // displayName held before.
        displayName = teamName;
    }

    @Override
    public void activeCallingNotification(boolean active) {
        notify(TEAM_CALLING_NOTIFY_ID, displayName + " 多人通话中", active, context.getClass());
    }
}
