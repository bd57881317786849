package com.gartaro.mingjiaonline_doctor.loadmore;

import android.view.View;

/**
 *  用于添加加载更多和滑动到底部监听的处理器
 */
public interface LoadMoreHandler {
    /**
     * 注册一个监听器，用来监听【必须能够触发滑动到底部事件的View是否滑动到底部】
     * <b>子类处理</b>
     *
     * @param view                  能够触发滑动到底部事件的View
     * @param onScrollBottomListener 监听子类View滑动到底部的监听
     */
    void setOnScrollBottomListener(View view, OnScrollBottomListener onScrollBottomListener);

    /**
     * 设置适配器
     * <b>子类处理</b>
     *
     * @param view 设置的View
     * @param adapter               加载更多的视图
     * @param onLoadMoreListener    点击事件监听
     * @return View是否支持添加{@code adapter}.
     */
    boolean handleSetAdapter(View view, ILoadMoreViewFactory.ILoadMoreView adapter, View.OnClickListener onLoadMoreListener);

    /**
     * 加载一个底部View
     */
    void addFooter();

    /**
     * 移除底部View并不可见当前加载View
     */
    void removeFooter();

}
