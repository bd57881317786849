/*
 * Text lookups per account, one short and one detailed, supplied to NimUIKit by the app.
 */
package com.netease.nim.uikit;

/**
 * 在线状态文案提供者，由应用实现
 */
public interface OnlineStateContentProvider {
    String getSimpleDisplay(String account);

    String getDetailDisplay(String account);
}
