/*
 * Implements the UI kit's online-state provider with both methods returning null for any account,
 * including a null one.
 */
package com.gartaro.mingjiaonline_doctor.event;

import com.netease.nim.uikit.OnlineStateContentProvider;

/**
 * 会话列表和聊天界面显示的在线状态文案；未订阅在线状态事件，不显示
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {

    @Override
    public String getSimpleDisplay(String account) {
        return null;
    }

    @Override
    public String getDetailDisplay(String account) {
        return null;
    }
}
