package com.gartaro.mingjiaonline_doctor.loadmore;

import android.view.View;

/**
 * 对加载更多的View的封装接口
 */
public interface ILoadMoreViewFactory {

    /**
     * 制造一个加载更多视图
     * @return 加载更多视图的接口
     */
    ILoadMoreView madeLoadMoreView();

    /**
     * 视图增加接口
     */
    interface FootViewAdder{
        /**
         * 增加视图到FootViewContainer中
         * @param footView 视图
         * @return 当前传入的View
         */
        View addFootView(View footView);
        /**
         * 增加视图到FootViewContainer中
         * @param resId 资源id
         * @return 加载完成后的资源视图
         */
        View addFootView(int resId);
    }

    /**
     * 加载更多视图封装接口。对用户供其实现可见。
     */
    interface ILoadMoreView{
        /**
         * 初始化接口。如果 {@link ILoadMoreView} 的实现类需要依赖外部框架
         * 代码的帮助，则可以把外部框架代码提供给此接口
         *
         * @param footViewAdder 视图增加接口
         * @param onClickListener 点击事件监听
         */
        void init(FootViewAdder footViewAdder, View.OnClickListener onClickListener);

        /**
         * 告诉实现类当前应适配的状态为【加载中】
         */
        void showLoading();

        /**
         * 告诉实现类当前应适配的状态为【正常】
         */
        void showNormal();

        /**
         * 告诉实现类当前应适配的状态为【错误】
         */
        void showFail(Exception error);

        /**
         * 告诉实现类当前应适配的状态为【没有更多】
         */
        void showNomore();


        /**
         * 控制当前视图是否是显示
         * @param visible true为显示。否则隐藏
         */
        void setFooterVisibility(boolean visible);
    }


}
