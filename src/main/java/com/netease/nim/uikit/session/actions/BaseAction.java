/*
 * Base for the entries of the input panel's "more" area. An action keeps its icon and title, and
 * gets its host screen through setContainer. Its slot number from setIndex is packed into request
 * codes so activity results can be routed back to it.
 */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * 输入面板“更多”里的操作项
 */
public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    /**
     * Transient, so neither field survives serialization. setContainer must be called again before
     * getActivity, getAccount, getSessionType or sendMessage, all of which read the container.
     */
    private transient int index;
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /** 高 8 位之上记录操作项序号，界面收到结果后据此转回本操作项 */
    protected int makeRequestCode(int requestCode) {
        // Only values 0–255 are accepted; for example 0x100 throws.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // The slot is stored as index + 1 so that slot 0 still sets a bit above the low 8.
        // Example: index 2, code 5 gives (3 << 8) + 5 = 773.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
