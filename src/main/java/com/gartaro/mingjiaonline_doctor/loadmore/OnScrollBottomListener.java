package com.gartaro.mingjiaonline_doctor.loadmore;

/**
 *
 * 观察者，用户监听滑动底部事件
 */
public interface OnScrollBottomListener {
    /**
     * 滑动到底部事件回调
     */
    void onScorllBootom();
}
