/*
 * Treats a call as a repeated click when it comes within 500 ms of the previous call; one static
 * timestamp is shared app-wide.
 */
package com.gartaro.mingjiaonline_doctor;

/**
 * @类描述：根据两次点击的时间间隔，设置一个规则，防止多次点击带来 的问题(防止
 * 重复提交等问题)
 */
public class NoDoubleClickUtils {
    //两次点击间隔不超过500毫秒视为重复点击
    private static final int SPACE_TIME = 500;
    private static long lastClickTime;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    public synchronized static boolean isDoubleClick() {
        boolean isClick2;
        long currentTime = System.currentTimeMillis();//当前系统时间
        isClick2 = (currentTime - lastClickTime) <= SPACE_TIME;
        // Every call updates the timestamp, so clicks 400 ms apart keep reporting repeats
        // indefinitely.
        lastClickTime = currentTime;

        return isClick2;
    }

}
