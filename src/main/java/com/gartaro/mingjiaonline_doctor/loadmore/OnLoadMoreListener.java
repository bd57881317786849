package com.gartaro.mingjiaonline_doctor.loadmore;

/**
 * 观察者，用于监听加载更多事件
 */
public interface OnLoadMoreListener {
    /**
     * 加载更多
     */
    void loadMore();
}
