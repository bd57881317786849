/*
 * Callbacks the panels use to ask their host to send a message or to collapse the input.
 */
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 会话模块回调：发送消息、收起输入面板
 */
public interface ModuleProxy {
    boolean sendMessage(IMMessage msg);

    void shouldCollapseInputPanel();
}
