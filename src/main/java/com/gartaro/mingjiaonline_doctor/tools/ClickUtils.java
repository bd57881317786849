package com.gartaro.mingjiaonline_doctor.tools;

import android.view.View;

/**
 * description: 自动防止快速多次点击事件,默认间隔1s
 * 改变缓冲时间请使用
 * {@link #setGlobalClickListener(View, View.OnClickListener, long)}
 */
public class ClickUtils {

    private static final long DEFAULT_INTERVAL = 1000L;
    /**
     * Shared by every caller and every interval, so an accepted click on one view also blocks
     * clicks on other views until the window passes. It starts at 0, so the first click is always
     * accepted.
     */
    private static long lastClickTime;

    /**
     * 判断是否是快速点击.
     *
     * @return 是否是快速点击
     */
    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /**
     * 判断是否是快速点击.
     *
     * @param interval 间隔时间，单位是ms
     * @return 是否是快速点击
     */
    public static boolean isFastClick(long interval) {
        long time = System.currentTimeMillis();
        // The test is strictly greater, so a click exactly interval ms later still counts as fast.
        // Rejected clicks leave lastClickTime unchanged, so the window runs from the last accepted
        // click.
        if ((time - lastClickTime) > interval) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    /**
     * 给View设置全局的点击事件.
     * <p>此方法会自动设置点击间隔1000ms内，只响应第一次点击</p>
     *
     * @param view     需设置点击事件的View
     * @param listener 点击事件的监听
     */
    public static void setGlobalClickListener(View view, View.OnClickListener listener) {
        setGlobalClickListener(view, listener, DEFAULT_INTERVAL);
    }

    /**
     * 给View设置全局的点击事件.
     * <p>此方法会在设置的点击间隔内，只响应第一次点击</p>
     *
     * @param view     需设置点击事件的View
     * @param listener 点击事件的监听
     * @param interval 间隔时间，单位是ms
     */
    public static void setGlobalClickListener(View view, View.OnClickListener listener, long interval) {
        view.setOnClickListener(v -> {
            if (!ClickUtils.isFastClick(interval)) {
                listener.onClick(v);
            }
        });
    }
}
