/*
 * Per-session settings for the chat screen: background colour, extra input actions, toolbar
 * buttons, a sticker flag, and hooks for activity results and sticker attachments. It is
 * Serializable because BaseMessageActivity reads it back from an Intent extra.
 */
package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 聊天界面定制：背景、更多面板的操作项、标题栏按钮、贴图
 */
public class SessionCustomization implements Serializable {
    /** 聊天背景色，0 为默认 */
    public int backgroundColor;

    /** 加号展开的操作项 */
    public ArrayList<BaseAction> actions;

    /** 标题栏右侧按钮 */
    public ArrayList<OptionsButton> buttons;

    public boolean withSticker;

    /**
     * Must stay Serializable, together with anything it references, since it travels inside the
     * customization's Intent extra.
     */
    public static abstract class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId, String customData);
    }

    /** 界面收到的 onActivityResult 先交给这里 */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * The default produces no attachment; callers need to handle null.
     */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }
}
