/*
 * Callback for avatar taps and long presses inside a chat screen.
 */
package com.netease.nim.uikit.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天界面事件（头像点击）
 */
public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message, String position);

    void onAvatarLongClicked(Context context, IMMessage message);
}
