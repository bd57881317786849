/*
 * Predicate; a true result marks the message as excluded from revoking.
 */
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息撤回过滤：返回 true 的消息不可撤回
 */
public interface MsgRevokeFilter {
    boolean shouldIgnore(IMMessage message);
}
