/*
 * Predicate; a true result marks the message as excluded from forwarding.
 */
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息转发过滤：返回 true 的消息不可转发
 */
public interface MsgForwardFilter {
    boolean shouldIgnore(IMMessage message);
}
