/*
 * Lets a screen drive a StatusLayout through default methods once it supplies getStatusLayout:
 * loading shows a hint with no retry, completion hides the layout, and error shows a hint with a
 * retry listener.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.action;

import com.gartaro.mingjiaonline_doctor.interalhospial.widget.StatusLayout;

/**
 * 状态布局意图：界面实现 getStatusLayout()，即可显示加载中、完成和加载失败
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    /** 显示加载中 */
    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        // Clears any retry listener left by showError, so taps during loading do not start a
        // retry.
        layout.setOnRetryListener(null);
        layout.setHint("加载中...");
    }

    /** 显示内容 */
    default void showComplete() {
        getStatusLayout().hide();
    }

    /** 显示加载失败，点击后重试 */
    default void showError(StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        layout.setHint("加载失败，点击重试");
        layout.setOnRetryListener(listener);
    }
}
